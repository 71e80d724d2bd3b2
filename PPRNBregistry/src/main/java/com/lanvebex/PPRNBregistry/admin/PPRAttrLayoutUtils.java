/*
 * Lays out an object's attributes in a dialog frame as label/value pairs, two attributes per row.
 * renderAttrsInFrame first looks up an object-specific layout by the object's UID and uses the
 * default grid only when none is found. The default path calls renderAttrInFrame for each
 * attribute, which builds a localized title and a string value. renderAttrValueInFrame then picks
 * the value widget by type: a navigable link for type 32 values that convert to a UID, a live
 * label for type 11, or long text otherwise. Clicking a link runs the nested handler, which stacks
 * a properties document for the referenced object.
 */
package com.lanvebex.PPRNBregistry.admin;

import com.lanvebex.PPRNBbase.interfaces.PPRAttributesDefinitionIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectLayoutIF;
import com.lanvebex.PPRNBbase.interfaces.PPRObjectModelIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.services.icon.PPRObjectIconServices;
import com.lanvebex.PPRNBregistry.services.layout.PPRObjectLayoutServices;
import com.lanvebex.PPRNBregistry.services.naming.PPRObjectNameServices;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATLink;
import com.lanvebex.catjdialog.CATLiveLabel;
import com.lanvebex.catjdialog.CATLongText;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATPrivate;
import com.lanvebex.catjdialog.GC;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATSession;

import java.text.MessageFormat;

public class PPRAttrLayoutUtils {
	
  public static void renderAttrsInFrame(CATSession                  i_session,
                                        PPRObjectModelIF            i_object,
                                        PPRAttributesDefinitionIF   i_attributesDefinition,
                                        CATFrame                    i_frame)
  {
    PPRObjectLayoutIF objectLayout = PPRObjectLayoutServices.getObjectLayout(i_session, i_object.getPortalUID());
    if (objectLayout != null)
      objectLayout.renderAttrsInFrame(i_session, i_object, i_attributesDefinition, i_frame);
    else
      defaultRenderAttrsInFrame(i_session, i_object, i_attributesDefinition, i_frame);
  }

  public static void defaultRenderAttrsInFrame(CATSession                  i_session,
                                                PPRObjectModelIF            i_object,
                                                PPRAttributesDefinitionIF   i_attributesDefinition,
                                                CATFrame                    i_frame)
  {
    // A null definition counts as having no attributes, so no widgets are added and the column
    // settings below are skipped.
    int attrCount = (i_attributesDefinition == null) ? 0 : i_attributesDefinition.getAttributesCount();
    if (attrCount > 0)
    {
      // This counts only attributes actually rendered, so skipped ones leave no empty slot. Counts
      // 0,1,2,3 go to (row 0, col 0), (row 0, col 1), (row 1, col 0), (row 1, col 1).
      int displayedAttrCount = 0;
      for (int iAttr=0; iAttr<attrCount; iAttr++)
      {
        if (renderAttrInFrame(i_session, i_object, i_attributesDefinition, i_frame, iAttr, displayedAttrCount/2, displayedAttrCount%2))
          displayedAttrCount++;
      }
      
      // Each attribute takes two grid columns, label then value, so two per row fill columns 0 to
      // 3; only the value columns 1 and 3 are made resizable.
      i_frame.setColumnResizable(1, 1);
      i_frame.setColumnResizable(3, 1);
    }
  }

  public static boolean renderAttrInFrame(CATSession                i_session,
                                           PPRObjectModelIF          i_object,
                                           PPRAttributesDefinitionIF i_attributesDefinition,
                                           CATFrame                  i_frame,
                                           int                       i_attrIndex,
                                           int                       i_attrRow,
                                           int                       i_attrColumn)
  {
    // Returns false without adding widgets when the attribute has no name or no internal name,
    // which keeps the caller's slot counter from advancing.
    PPRNLSStringIF nlsAttrName = i_attributesDefinition.getAttributeName(i_attrIndex);
  	if (nlsAttrName == null)
	    return false;
    String attrName = nlsAttrName.getInternalName();
	  if (attrName == null)
	    return false;

	  CATMessageCatalog messageCatalog = i_session.getMessageCatalog();
	  String defaultAttrLabel = (messageCatalog == null) ? null : messageCatalog.get("PPRAttributesCriteriaView", "AttrTitle");

	  // When the CATNlsTest environment value is "1", or the catalog yields no AttrTitle template,
	  // the plain "{0}:" template is used, so an attribute named Weight gets the title "Weight:".
	  String nlsTest = i_session.getEnv().getValue("CATNlsTest", "0");
	  boolean isNlsTest  = nlsTest.trim().equals("1");
	  String   attrLabel = (defaultAttrLabel == null || isNlsTest) ? "{0}:" : defaultAttrLabel;
	  
    String nlsAttrNameStr = nlsAttrName.getNLSName(i_session);
    // Falls back to the internal name when no localized name is available.
    if (nlsAttrNameStr == null)
      nlsAttrNameStr = attrName;
    MessageFormat messageFormat = new MessageFormat(attrLabel);
    Object[] messageArguments  = { nlsAttrNameStr };
    String attrTitle = messageFormat.format(messageArguments);

    Object attr = null;
    // Translatable attributes read the display value and the others read the internal value; both
    // lookups use the internal name.
    if (i_attributesDefinition.isAttributeValueTranslatable(i_attrIndex))
      attr = i_object.getObjectAttributeValue(attrName);
    else
      attr = i_object.getObjectAttributeInternalValue(attrName);
    
    int attrType = i_attributesDefinition.getAttributeType(i_attrIndex);
    String attrValue = PPRAttrValueUtils.getAttrStringValue(i_session, attrType, attr);
    // An empty string replaces a null conversion result so the value widget always receives a
    // title.
    if (attrValue == null)
      attrValue = "";

    // Grid columns are derived from the slot column: slot column 1 on row 2 puts the label at
    // column 2 and the value at column 3, both on row 2.
    GC labelConstraints = new GC(i_attrColumn*2+0, i_attrRow, 1, 1, 1, 0);
    GC valueConstraints = new GC(i_attrColumn*2+1, i_attrRow, 1, 1, 1, 1);
    
    // The label's name comes from the attribute index, not from the displayed slot.
    CATLabel attrTitleView = new CATLabel(i_frame, "Label"+i_attrIndex, 3);
    attrTitleView.setTitle(attrTitle);
    i_frame.setConstraints(attrTitleView, labelConstraints);

    renderAttrValueInFrame(i_session, i_frame, valueConstraints, attrType, attrValue);
    return true;
  }

  public static CATDialog renderAttrValueInFrame(CATSession i_session, CATFrame i_frame, GC i_constraints, int i_attrType, String i_attrValue)
  {
    // The child name comes from getFreeChildrenName with the prefix "Value", asked of the frame at
    // call time.
    String childName = CATPrivate.getFreeChildrenName(i_frame, "Value");
    CATDialog attrValueView = null;
    
    PortalUID attrUIDValue = null;
    // Only type 32 values are tried as UIDs; if conversion returns null, the value falls through
    // to the text branches and, since 32 is not 11, is shown as long text.
    if (i_attrType == 32)
      attrUIDValue = PortalUIDServices.convertToUID(i_attrValue);

    if (attrUIDValue != null)
    {
      CATLink attrUIDView = new CATLink(i_frame, childName);
      String name  = PPRObjectNameServices.getObjectName(i_session, attrUIDValue);
      // An icon is looked up only when the UID's adapter supports list icons; otherwise null is
      // passed to setImage.
      String icon  = PPRObjectIconServices.isListIconSupported(i_session, attrUIDValue.getAdapter()) ? PPRObjectIconServices.getIconName(i_session, attrUIDValue) : null;
      String type  = PPRObjectNameServices.getTypeName(i_session, attrUIDValue);
      // Uses the UID's type when no object name is found, and an empty tooltip when no type name
      // is found.
      attrUIDView.setTitle((name != null) ? name : attrUIDValue.getType());
      attrUIDView.setImage(icon);
      attrUIDView.setTooltip((type != null) ? type : "");
      // The UID is registered as user data, so the handler receives this exact reference when the
      // link is navigated.
      attrUIDView.addCallback(attrUIDView.getNavigateNotification(), new ObjectRefCallbackHandler(), "onObjectNavigation", attrUIDValue);
      
      attrValueView = attrUIDView;
    }
    else
    {
      if (i_attrType == 11)
      {
    	  CATLiveLabel attrUrlView = new CATLiveLabel(i_frame, childName);
    	  attrUrlView.setTitle(i_attrValue);
    	  // For type 11, the same string serves as both the visible title and the key.
    	  attrUrlView.setKey(i_attrValue);
    	  
    	  attrValueView = attrUrlView;
      }
      else
      {
        CATLongText attrValueLabel = new CATLongText(i_frame, childName);
        attrValueLabel.setTitle(i_attrValue);
        
        attrValueView = attrValueLabel;
      }
    }  

    i_frame.setConstraints(attrValueView, i_constraints);
    return attrValueView;
  }
  
    
  public static class ObjectRefCallbackHandler
  {
    // Callback when user clicks on a reference.
    public void onObjectNavigation(CATDialog iDialog, CATNotification iSource, Object iUserData)
    {
      // The property is set before stack is called, and stack receives the property name
      // "PortalUIDs"; the array always holds just the clicked UID.
      iDialog.getSession().setVolatileProperty("PortalUIDs", new PortalUID[] { (PortalUID)iUserData });
      CATDocumentManager.getDocumentManager(iDialog).stack("pprPropertiesOpen", "PortalUIDs"); 
    }
  }
}
