/*
 * Wraps the portal id of a setting so that it can be shown as an object with three attributes: its
 * tag, its source and its widget. The setting itself is loaded lazily by getObject the first time
 * an attribute is read. The result, or the access error raised while loading it, is cached in the
 * session's volatile properties under a key built from the id. Every later attribute read for the
 * same id in that session therefore reuses that setting or rethrows that error. Attribute
 * definitions come from the result model that the query services return for "CATSetting".
 */
package com.lanvebex.PPRNBregistry.services.query.model;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryResultModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRTabRenderingIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.adapter.PPRAdapterServices;
import com.lanvebex.PPRNBregistry.services.query.PPRQueryServices;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQuery;
import com.lanvebex.PPRNBregistry.services.query.PPRSettingQueryGroup;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

/**
 * Object Model for Settings.
 * Offers caching facilities.
 */
public class PPRObjectSettingModel implements PPRObjectModelIF {
	/** session */
	private CATSession 					_session = null;
	/** Id. */
	private PortalUID 					_id = null;
	/** Logger */
	private static CATIMonitor         _trace = CATMonitorManager.get("PPRNBregistry");

	// ----------------------------------------------------------------------
	/** Constructor. */
	public PPRObjectSettingModel(CATSession session, PortalUID id) {
		// Either argument may be null; getObject then skips the lookup and returns null.
		_session = session;
		_id = id;
	}

	// ----------------------------------------------------------------------
	/**
	 * Get referenced Setting (with caching management)
	 * @return a <code>PPRSettingQuery</code>.
	 * @exception CATPPRAccessError exception.
	 */
	private PPRSettingQuery getObject() throws CATPPRAccessError {
		PPRSettingQuery setting = null;
		if (_session != null && _id != null) {
			// The key depends only on the id, so separate instances built for the same id in one
			// session share a single cache entry.
			String cachename = "PPRObjectSettingModel.Object."+_id.getID();
			Object cachevalue = _session.getVolatileProperty(cachename);
			// Nothing is cached yet, so a lookup is done; only the type "QUERYAdmin" triggers one,
			// and any other type leaves setting null.
			if (cachevalue == null) {
				if (_trace.isTracing(1)) _trace.traceText("PPRObjectSettingModel.getObject("+_id+")");
				String type = (_id==null)?null:_id.getType();
				try {
					if ("QUERYAdmin".equals(type)) {
						setting = PPRSettingQuery.getSettingQuery(_id);
					}
				} catch (CATPPRAccessError error) {
					System.err.println("PPRObjectSettingModel.getObject "+_id+" "+error.getMessage());
					_trace.traceException("PPRObjectSettingModel.getObject("+_id+")",error);
					// The error is cached before being rethrown, so later calls for this id fail
					// at once with the same error instead of repeating the lookup.
					_session.setVolatileProperty(cachename, error);
					throw error;
				}
				// A null result is not cached, so the next call tries the lookup again.
				if (setting != null)
					_session.setVolatileProperty(cachename, setting);
			}
			else {
				// A cache entry holds either an earlier access error, which is rethrown, or the
				// loaded setting.
				if (cachevalue instanceof CATPPRAccessError)
					throw (CATPPRAccessError)cachevalue;
				else
					setting = (PPRSettingQuery)cachevalue;
			}
		}
		return setting;
	}
	// ----------------------------------------------------------------------
	/**
	 * Get Attributes Definition for a given Setting object
	 *
	 * @param session current session.
	 * @param settingName query parameter passed to the result model.
	 * @return an <code>PPRAttributesDefinitionIF</code>.
	 * @exception CATPPRAccessError exception.
	 */
	public PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String settingName) throws CATPPRAccessError {
		// Requires a non-null _id; the id's own environment and type are passed, and settingName
		// is forwarded as the query argument.
		PPRQueryResultModelIF setting_result_model = PPRQueryServices.getQueryResultModel(session, "CATSetting");
		return setting_result_model.getAttributesDefinition(session, _id.getEnvironment(), _id.getType(), settingName);
	}
	// ----------------------------------------------------------------------
	/** {@inheritDoc}*/
	public Object getObjectAttributeInternalValue(String attributeName) {
		String value = null;
		try {
			PPRSettingQuery setting = getObject();
			// These names are the ones that PPRQueryResultSettingModel declares for "QUERYAdmin";
			// any other name leaves value null.
			if ("AttrName".equals(attributeName)) {
				value = setting.getTag();
			}
			else {
				if ("AttrSource".equals(attributeName)) {
					// The source and widget are not returned raw but as display names resolved for
					// the current session.
					value = PPRAdapterServices.getAdapterNLSName(_session, setting.getAdapter());
				}
				else {
					if ("AttrWidget".equals(attributeName)) {
						value = PPRSettingQueryGroup.getQueryDefaultWidgetNlsName(_session, setting.getWidget());
					}
				}
			}
		} catch (CATPPRAccessError error) {
			// Access errors are traced and swallowed, so callers get null rather than an
			// exception.
			_trace.traceException("PPRObjectSettingModel.getObjectAttributeInternalValue",error);
		}
		return value;
	}
	// ----------------------------------------------------------------------
	/** {@inheritDoc}*/
	public Object getObjectAttributeValue(String attributeName) {
		// Display and internal values are the same here.
		return getObjectAttributeInternalValue(attributeName);
	}
	// ----------------------------------------------------------------------
	/** {@inheritDoc}*/
	public boolean isObjectValid() {
		return true;
	}
	// ----------------------------------------------------------------------
	/** {@inheritDoc}*/
	public String getObjectID() {
		// An empty string stands for a missing id.
		return (_id == null)?"":_id.toString();
	}
	// ----------------------------------------------------------------------
	/** {@inheritDoc}*/
	public PortalUID getPortalUID() {
		return _id;
	}
	// ----------------------------------------------------------------------
	/** {@inheritDoc}*/
	public PPRTabRenderingIF getTabRendering(CATSession session) {
		return null;
	}
	// ----------------------------------------------------------------------
}
