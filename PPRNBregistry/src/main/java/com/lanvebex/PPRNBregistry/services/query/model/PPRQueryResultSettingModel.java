/*
 * Serves as the query result model for settings of type "QUERYAdmin". For that type it declares
 * three attribute columns, "AttrName", "AttrSource" and "AttrWidget", labelled from the message
 * catalog of the "CATSetting" adapter. It turns string ids into PPRObjectSettingModel instances,
 * which load the actual setting only when an attribute is first read. Listing and counting are not
 * supported: they return null and -1.
 */
package com.lanvebex.PPRNBregistry.services.query.model;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryObjectsIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryResultModelIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRAttributeDefinition;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRAttributesDefinition;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRMsgString;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.services.adapter.PPRAdapterServices;
import com.lanvebex.catjsystem.CATSession;

/** Setting Query Result Model */
public class PPRQueryResultSettingModel implements PPRQueryResultModelIF {

	// ----------------------------------------------------------------------
	/** Default (empty) Constructor. */
	public PPRQueryResultSettingModel() {
	}

	// ----------------------------------------------------------------------
	/** {@inheritDoc}*/
	public PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String environment, String type, String query) throws CATPPRAccessError {
		PPRAttributesDefinition attribs = null;
		// Any other type gets null instead of an empty definition.
		if ("QUERYAdmin".equals(type)) {
			// The capacity matches the three definitions added below.
			int attribsize = 3;
			attribs = new PPRAttributesDefinition(attribsize);
			// All three labels are looked up in the one catalog that belongs to the "CATSetting"
			// adapter.
			String catalog = PPRAdapterServices.getMessageCatalogNameForAdapter(session, "CATSetting");
			attribs.add(new PPRAttributeDefinition(new PPRMsgString("AttrName", catalog), 0));
			attribs.add(new PPRAttributeDefinition(new PPRMsgString("AttrSource", catalog), 0));
			attribs.add(new PPRAttributeDefinition(new PPRMsgString("AttrWidget", catalog), 0));
		}
		return attribs;
	}
	// ----------------------------------------------------------------------
	/** {@inheritDoc}*/
	public PPRObjectModelIF getObject(CATSession session, String id) throws CATPPRAccessError {
		PPRObjectSettingModel setting = null;
		// An id that fails conversion, or one of another type, yields null.
		PortalUID portaluid = PortalUIDServices.convertToUID(id);
		String type = (portaluid==null)?null:portaluid.getType();
		if ("QUERYAdmin".equals(type)) {
			// Only the id is stored here; no setting is fetched until an attribute is requested.
			setting = new PPRObjectSettingModel(session, portaluid);
		}
		return setting;
	}
	// ----------------------------------------------------------------------
	/** {@inheritDoc}*/
	public PPRQueryObjectsIF getQueryObjects(CATSession session, PPRCriteria query, int index, int length) throws CATPPRAccessError {
		return null;
	}
	// ----------------------------------------------------------------------
	/** {@inheritDoc}*/
	public int getQueryObjectsCount(CATSession session, PPRCriteria query) throws CATPPRAccessError {
		return -1;
	}

}
