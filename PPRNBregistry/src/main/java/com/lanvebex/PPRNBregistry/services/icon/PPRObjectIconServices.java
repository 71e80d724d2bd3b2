/*
 * Provides per-adapter icon model plugins and icon-name lookups for objects identified by
 * `PortalUID`. `getObjectIconModel` caches one model per adapter in the session under
 * "PPRObjectIconServices.ObjectIconModel." plus the adapter name, or caches the creation error. On
 * a miss it reads the "iconmodel" class name from `WSRegisterManager`, falling back to
 * `PPRFileBasedIconModelImpl`, and sets an icon prefix on the new instance. The `getIconName` and
 * `getListIconName` methods convert the uid, obtain the model for the uid's adapter and delegate
 * to it, returning null when any exception occurs. `isListIconSupported` reads the "listicon"
 * registry property separately.
 */
package com.lanvebex.PPRNBregistry.services.icon;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectIconModelIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

public class PPRObjectIconServices
{
	public static CATIMonitor _trace = CATMonitorManager.get("PPRNBregistry");

	private static final void assertSession(CATSession session) throws CATPPRAccessError
	{
		if (session == null)
		{
			CATPPRAccessError error = new CATPPRAccessError(new Exception("PPRObjectIconServices.assertSession"),"PPRNBregistry", "no_session_error");
			_trace.traceException("PPRObjectIconServices.assertSession", error);
			throw error;
		}
	}

	private static final void assertAdapter(String adapter) throws CATPPRAccessError
	{
		if (adapter == null)
		{
			CATPPRAccessError error = new CATPPRAccessError(new Exception("PPRObjectIconServices.assertAdapter"), "PPRNBregistry", "no_adapter_error");
			_trace.traceException("PPRObjectIconServices.assertAdapter", error);
			throw error;
		}
	}

	/**
	 * The error carries the raw adapter name as parameter 1 and the property type as parameter 2.
	 */
	private static final void assertClassName(String type, String adapter, String className) throws CATPPRAccessError
	{
		if (className == null)
		{
			CATPPRAccessError error = new CATPPRAccessError(new Exception("PPRObjectIconServices.assertClassName"), "PPRNBregistry", "no_adapter_info_error");
			error.setParameter(1, adapter);
			error.setParameter(2, type);
			_trace.traceException("PPRObjectIconServices.assertClassName", error);
			throw error;
		}
	}

	public static final PPRObjectIconModelIF getObjectIconModel(CATSession session, String adapter) throws CATPPRAccessError
	{
		PPRObjectIconModelIF objectIconModel = null;

		// we must have a session and adapter name
		assertSession(session);
		assertAdapter(adapter);

		// From the session, we try to retrieve a previously loaded plugin which handles Icons
		// for the entity.
		Object cachedEntry = session.getVolatileProperty("PPRObjectIconServices.ObjectIconModel." + adapter);

		// No registered plugin yet => we have to create the plugin.
		if (cachedEntry == null)
		{
			String pluginName = WSRegisterManager.getRegisterManager(session).getImplPropertyForAdapter(session, adapter, "iconmodel");

			if (_trace.isTracing(1))
				_trace.traceText("PPRObjectIconServices.getObjectIconModel(" + adapter + ")=" + pluginName);

			if (pluginName == null)
			{
				pluginName = "com.lanvebex.PPRNBregistry.services.implementation.PPRFileBasedIconModelImpl";

				if (_trace.isTracing(1))
					_trace.traceText("PPRObjectIconServices.getObjectIconModel(" + adapter + ") defaulted to " + pluginName);
			}

			assertClassName("iconmodel", adapter, pluginName);

			// The icon prefix defaults to the adapter name.
			String prefix = WSRegisterManager.getRegisterManager(session).getImplPropertyForAdapter(session, adapter, "objecticonprefix");
			if (prefix == null)
				prefix = adapter;

			prefix = prefix.replace(' ', '_');

			try
			{
				// The prefix is set before the model is cached, so every cached model already has
				// it; exceptions from `setObjectIconPrefix` are handled like instantiation
				// failures.
				objectIconModel = (PPRObjectIconModelIF) Class.forName(pluginName).newInstance();
				objectIconModel.setObjectIconPrefix(prefix);
			}
			catch (Exception e)
			{
				System.err.println("PPRObjectIconServices.getObjectIconModel " + pluginName + " " + e.getMessage());
				_trace.traceException("PPRObjectIconServices.getObjectIconModel(" + adapter + ")", e);

				CATPPRAccessError error = new CATPPRAccessError(e, "PPRNBregistry", "adapter_info_error");
				error.setParameter(1, adapter);
				error.setParameter(2, pluginName);

				// A failed creation is cached, so later calls for this adapter rethrow this error
				// without touching the registry.
				session.setVolatileProperty("PPRObjectIconServices.ObjectIconModel." + adapter, error);
				throw error;
			}
			session.setVolatileProperty("PPRObjectIconServices.ObjectIconModel." + adapter, objectIconModel);
		}
		else
		{
			if (cachedEntry instanceof CATPPRAccessError)
				throw ((CATPPRAccessError) cachedEntry);
			objectIconModel = (PPRObjectIconModelIF) cachedEntry;
		}
		return objectIconModel;
	}

	/**
	 * Only values other than null or "false" (in any case) are cached, and a cache hit returns
	 * true. A false result is not cached, so the registry is queried again on every call. The
	 * lookup uses `CATSession.getCurrentSession()`, while the cache uses the session argument,
	 * which must be non-null.
	 */
	public static boolean isListIconSupported(CATSession session, String adapter)
	{
		// From the session, we try to retrieve a previously cached list icon setting
		// for the entity.
		String cachedEntry = (String) session.getVolatileProperty("PPRObjectIconServices.IistIcon." + adapter);

		boolean status = true;
		if (cachedEntry == null)
		{
			String listIcon = WSRegisterManager.getRegisterManager(CATSession.getCurrentSession()).getImplPropertyForAdapter(CATSession.getCurrentSession(), adapter, "listicon");
			if ((listIcon == null) || (listIcon.equalsIgnoreCase("FALSE")))
				status = false;
			else
				session.setVolatileProperty("PPRObjectIconServices.IistIcon." + adapter, listIcon);
		}
		return status;
	}

	/**
	 * Exceptions raised while resolving the model or asking it for a name, including a null uid,
	 * yield null. The 1 is passed through to the model unchanged.
	 */
	public static String getIconName(CATSession session, PortalUID uid)
	{
		String iconName = null;

		try
		{
			PPRObjectIconModelIF objectIconModel = getObjectIconModel(session, uid.getAdapter());
			iconName = objectIconModel.getIconName(session, uid, 1);
		}
		catch (Exception e)
		{
		}
		return iconName;
	}

	/**
	 * Converts the string form with `PortalUIDServices.convertToUID` and reuses the `PortalUID`
	 * overload.
	 */
	public static String getIconName(CATSession session, String uid)
	{
		return getIconName(session, PortalUIDServices.convertToUID(uid));
	}

	/**
	 * Follows the same conversion, lookup and null-on-exception path as `getIconName`, but asks
	 * the model for its list icon.
	 */
	public static String getListIconName(CATSession session, String uid)
	{
		String iconName = null;

		try
		{
			PortalUID pUID = PortalUIDServices.convertToUID(uid);
			PPRObjectIconModelIF objectIconModel = getObjectIconModel(session, pUID.getAdapter());
			iconName = objectIconModel.getListIconName(session, pUID);
		}
		catch (Exception e)
		{
		}
		return iconName;
	}
}
