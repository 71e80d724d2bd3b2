/*
 * Declares one adapter object as the navigator sees it: attribute definitions per tab, attribute
 * values by name in internal and display form, its validity, its two identifiers and its tab
 * rendering.
 */
package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

/** One object of an adapter, with its attribute values. */
public interface PPRObjectModelIF {
	PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String tab) throws CATPPRAccessError;
	Object getObjectAttributeInternalValue(String name);
	Object getObjectAttributeValue(String name);
	boolean isObjectValid();
	String getObjectID();
	PortalUID getPortalUID();
	PPRTabRenderingIF getTabRendering(CATSession session);
}
