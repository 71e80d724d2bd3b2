package com.lanvebex.PPRNBregistry.wec.adapter;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBbase.interfaces.PPRTabRenderingIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.query.PPRQueryServices;
import com.lanvebex.PPRNBregistry.wec.WEC;
import com.lanvebex.PPRNBregistry.wec.WECException;
import com.lanvebex.PPRNBregistry.wec.WECServices;
import com.lanvebex.catjsystem.CATSession;

/**
 * WEC Object model implementation.
 */
public class WECObjectModelImpl implements PPRObjectModelIF
{
  /**
   * Stays null when the restore fails; isObjectValid and the attribute getters depend on that.
   */
  private WEC          wec  = null;
  private PortalUID    uid  = null;
  
  /**
   * The uid is kept even if the restore fails, so getObjectID and getPortalUID still answer for an
   * invalid object. A null uid is not checked here and makes getObjectID throw a
   * NullPointerException.
   */
  public WECObjectModelImpl(CATSession session, PortalUID uid)
  {
    this.uid = uid;
    try
    {
      // restore WEC object
      wec = WECServices.restoreWEC(session, uid);
    }
    catch (WECException e)
    {
      // Ignore. Leave the wec object to null
    }
  }
  
  /**
   * Indicate if this object is valid.
   * @return a boolean which equals true if the object is valid, false otherwise.
   */
  public boolean isObjectValid()
  {
    // True only when WECServices.restoreWEC returned without a WECException.
    return wec != null;
  }
  
  /**
   * Return the unique identifier associated to this object.
   * To get the adapter of the object use {@link #getPortalUID()}.
   * @return the unique identifier
   */
  public String getObjectID()
  {
    return uid.toString();
  }

  /**
   * Returns object's UID
   * @return object's UID 
   */
  public PortalUID getPortalUID()
  {
    return uid;
  }

  /**
   * Get the attributes definition of the object.
   */
  public PPRAttributesDefinitionIF getAttributesDefinition(CATSession session, String spaceIsAdministration)
                                                                                                           throws CATPPRAccessError
  {
    // delegate to the resultModel object
    return PPRQueryServices.getQueryResultModel(session, uid.getAdapter()).getAttributesDefinition(session,
                                                                                                   uid.getEnvironment(),
                                                                                                   uid.getType(),
                                                                                                   spaceIsAdministration);
  }

  /**
   * Return the internal value of a given attribute.
   * @param attributeName the attribute logical name
   * @return the internal value
   */
  public Object getObjectAttributeInternalValue(String attributeName)
  {
    // Null for an invalid object and for any attribute other than "Name" or "Description".
    Object result = null;

    if (wec != null)
    {
      // Names are matched exactly and case-sensitively, so "name" yields null.
      if ("Name".equals(attributeName))
      {
        result = wec.getName();
      }
      else if ("Description".equals(attributeName))
      {
        result = wec.getDescription();
      }
    }

    return result;
  }
  
  /**
   * Return the value of a given attribute.
   * @param attributeName the attribute logical name
   * @return the value
   */
  public Object getObjectAttributeValue(String attributeName)
  {
    // No conversion is applied: the displayed value is the internal value.
    return getObjectAttributeInternalValue(attributeName);
  }

  /**
   * Returns the tab rendering to apply on the property sheet of that object.
   * @param session The CATSession associated to the query
   * @return always <tt>null</tt>
   */
  public PPRTabRenderingIF getTabRendering(CATSession session)
  {
    return null;
  }
 
}
