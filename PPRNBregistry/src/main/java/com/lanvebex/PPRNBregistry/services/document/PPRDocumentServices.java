/*
 * Resolves, per adapter, the plugin object that implements document file opening, and derives
 * extensions from file names. `getDocumentFileOpenModel` first checks a session volatile property
 * keyed "PPRDocumentServices.FileOpen." plus the adapter. On a miss it asks `WSRegisterManager`
 * for the "documentfileopenmodel" class name, falls back to a default class, and instantiates it
 * by reflection. Both the created plugin and a creation error are stored under that key. Later
 * calls for the same adapter in the same session therefore return the same instance or rethrow the
 * same error without retrying.
 */
package com.lanvebex.PPRNBregistry.services.document;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRDocumentFileOpenIF;
import com.lanvebex.PPRNBregistry.services.adapter.PPRAdapterServices;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.lang.reflect.Method;

public class PPRDocumentServices
{
	public static CATIMonitor _trace = CATMonitorManager.get("PPRNBregistry");

	/**
	 * Returns the text after the last dot, unless that text is all digits; then it reaches back
	 * one more dot. For example "report.doc.12" gives "doc.12", "file.txt" gives "txt" and
	 * "file.3" gives "3". A name with no dot, a leading-dot name such as ".hidden", or a trailing
	 * dot as in "name." gives "". The filename must be non-null.
	 */
	public final static String getDocumentExtension(String filename)
	{
		String extension = "";
		int i = filename.lastIndexOf(".");
		if (i < filename.length() - 1 && i != -1 && i != 0)
		{
			String suffix = filename.substring(i + 1);
			boolean bNewExtension = false;
			for (int j = 0; j < suffix.length(); j++)
			{
				if (!Character.isDigit(suffix.charAt(j)))
				{
					bNewExtension = true;
					break;
				}
			}
			if (bNewExtension)
				return suffix;
			else
			{
				// Searching from i - 1 finds the dot before the numeric suffix; i is at least 1
				// here because i == 0 was excluded above.
				i = filename.lastIndexOf(".", i - 1);
				if (i < filename.length() - 1 && i != -1 && i != 0)
				{
					return filename.substring(i + 1);
				}
				else
				{
					return suffix;
				}
			}
		}
		else
		{
			return extension;
		}
	}

	private static final void assertSession(CATSession session) throws CATPPRAccessError
	{
		if (session == null)
		{
			CATPPRAccessError error = new CATPPRAccessError(new Exception("PPRDocumentServices.assertSession"),"PPRNBregistry", "no_session_error");
			_trace.traceException("PPRDocumentServices.assertSession", error);
			throw error;
		}
	}

	private static final void assertAdapter(String adapter) throws CATPPRAccessError
	{
		if (adapter == null)
		{
			CATPPRAccessError error = new CATPPRAccessError(new Exception("PPRDocumentServices.assertAdapter"), "PPRNBregistry", "no_adapter_error");
			_trace.traceException("PPRDocumentServices.assertAdapter", error);
			throw error;
		}
	}

	/**
	 * The error's first parameter is the adapter's display name from `PPRAdapterServices` and the
	 * second is the property type being looked up.
	 */
	private static final void assertClassName(CATSession session, String type, String adapter, String className) throws CATPPRAccessError
	{
		if (className == null)
		{
			CATPPRAccessError error = new CATPPRAccessError(new Exception("PPRDocumentServices.assertClassName"), "PPRNBregistry", "no_adapter_info_error");
			String adapterName = PPRAdapterServices.getAdapterNLSName(session, adapter);
			error.setParameter(1, adapterName);
			error.setParameter(2, type);
			_trace.traceException("PPRQueryServices.assertClassName", error);
			throw error;
		}
	}

	public static final PPRDocumentFileOpenIF getDocumentFileOpenModel(CATSession session, String adapter) throws CATPPRAccessError
	{
		PPRDocumentFileOpenIF documentFileOpenModel = null;

		// we must have a session and adapter name
		assertSession(session);
		assertAdapter(adapter);

		// From the session, we try to retrieve a previously loaded plugin which handles Document
		// File Open
		// for the entity.
		Object cachedEntry = session.getVolatileProperty("PPRDocumentServices.FileOpen." + adapter);

		// No registered plugin yet => we have to create the plugin.
		if (cachedEntry == null)
		{
			String pluginName = WSRegisterManager.getRegisterManager(session).getImplPropertyForAdapter(session, adapter, "documentfileopenmodel");

			if (_trace.isTracing(1))
				_trace.traceText("PPRDocumentServices.getDocumentFileOpenModel(" + adapter + ")=" + pluginName);

			boolean useDefault = false;
			if (pluginName == null)
			{
				if (_trace.isTracing(1))
					_trace.traceText("PPRDocumentServices.getDocumentFileOpenModel(" + adapter + ") Use Default!!!!");
				pluginName = "com.lanvebex.PPRNPEWSImpl.documentmodel.PPRWSDocumentFileOpenModel";
				useDefault = true;
			}

			assertClassName(session, "documentfileopenmodel", adapter, pluginName);
			try
			{
				Class pluginClass = Class.forName(pluginName);
				// `newInstance` requires a public no-argument constructor; a missing class, a
				// failed constructor or a class that does not implement `PPRDocumentFileOpenIF`
				// all land in the catch below.
				documentFileOpenModel = (PPRDocumentFileOpenIF) pluginClass.newInstance();

				// The default plugin has to be told which adapter it serves.
				if (useDefault)
				{
					// Only the default class receives the adapter, through a public
					// `setAdapter(String)` found by reflection; classes named in the registry are
					// used as constructed.
					Class paramType[] =
					{ classForName("java.lang.String") };
					Method method = pluginClass.getMethod("setAdapter", paramType);
					method.invoke(documentFileOpenModel, new Object[]
					{ adapter });
				}
			}
			catch (Exception e)
			{
				System.err.println("PPRDocumentServices.getDocumentFileOpenModel " + pluginName + " " + e.getMessage());
				_trace.traceException("PPRDocumentServices.getDocumentFileOpenModel(" + adapter + ")", e);

				CATPPRAccessError error = new CATPPRAccessError(e, "PPRNBregistry", "adapter_info_error");
				error.setParameter(1, adapter);
				error.setParameter(2, pluginName);

				// The error is cached before it is thrown, so a broken plugin is not looked up or
				// loaded again in this session.
				session.setVolatileProperty("PPRDocumentServices.FileOpen." + adapter, error);
				throw (error);
			}
			session.setVolatileProperty("PPRDocumentServices.FileOpen." + adapter, documentFileOpenModel);
		}
		else
		{
			// A cached failure is rethrown as the same error object.
			if (cachedEntry instanceof CATPPRAccessError)
				throw ((CATPPRAccessError) cachedEntry);
			documentFileOpenModel = (PPRDocumentFileOpenIF) cachedEntry;
		}
		return (documentFileOpenModel);
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, which is an Error and so
	 * is not caught by `catch (Exception)` blocks.
	 */
	static Class classForName(String pClassName)
	{
		try
		{
			return Class.forName(pClassName);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
