/*
 * Describes WEC objects to the query layer. It declares a Name attribute that allows only "=" as
 * its operator, and adds a Description attribute when the space argument is "READ". Display labels
 * come from the message catalog and fall back to the logical names. Object lookup turns an id
 * string into a PortalUID and wraps it in WECObjectModelImpl, while counting and querying return 0
 * and null.
 */
package com.lanvebex.PPRNBregistry.wec.adapter;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryObjectsIF;
import com.lanvebex.PPRNBbase.interfaces.PPRQueryResultModelIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRAttributeDefinition;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRAttributesDefinition;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSString;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSStringArray;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATSession;

/**
 * WEC query result model. This implementation is used to retrieve the WEC attributes names.  
 */
public class WECQueryResultModelImpl implements PPRQueryResultModelIF
{
  /**
   * Get the attributes of the WEC object.
   */
  public PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String environment, String objectType, String spaceIsAdministration) throws CATPPRAccessError
  {
    CATMessageCatalog nls = session.getMessageCatalog();

    // A capacity of 2 matches the most attributes this method can add.
    PPRAttributesDefinition attributes = new PPRAttributesDefinition(2);
    PPRAttributeDefinition nameDefinition = new PPRAttributeDefinition(getAttributeNLSName(nls, "Name"), 0);
    nameDefinition.setOperators(new PPRNLSStringArray(new String[]{"="}));
    attributes.add(nameDefinition);
    // The comparison is exact and case-sensitive, so a null or "read" argument leaves Description
    // out, while Name is always present.
    if ("READ".equals(spaceIsAdministration))
    {
      attributes.add(new PPRAttributeDefinition(getAttributeNLSName(nls, "Description"), 0));
    }
    return attributes;
  }

  /**
   * Always 0; no WEC objects are counted through this model.
   */
  public int getQueryObjectsCount(CATSession session, PPRCriteria criteria) throws CATPPRAccessError
  {
    return 0;
  }

  
  /**
   * Query the WEC objects. Not implemented; always returns null. 
   */
  public PPRQueryObjectsIF getQueryObjects(CATSession session, PPRCriteria criteria, int start, int count) throws CATPPRAccessError
  {
    return null;
  }

  public PPRObjectModelIF getObject(CATSession session, String objectID) throws CATPPRAccessError
  {
    PortalUID uid = PortalUID.getPortalUID(objectID);
    // A failed restore does not throw here; the returned model is just invalid, so callers should
    // check isObjectValid() before reading attributes.
    return new WECObjectModelImpl(session, uid);
  }
  
  /**
   * Retrieves the NLS name of the attribute.
   * 
   * @param nls the MessageCatalog
   * @param name the attribute logical name
   */
  private PPRNLSString getAttributeNLSName(CATMessageCatalog nls, String name)
  {
    // Looks up the key "attribute." plus the logical name in the PPRAccess_WEC catalog, for
    // example "attribute.Name".
    String nlsName = nls.get("PPRAccess_WEC", "attribute."+name);
    
    // With no catalog entry the logical name doubles as the label, so "Description" is shown as
    // "Description".
    if (nlsName == null)
    {
      nlsName = name;
    }
    
    return new PPRNLSString(name, nlsName);
  }
  
}
