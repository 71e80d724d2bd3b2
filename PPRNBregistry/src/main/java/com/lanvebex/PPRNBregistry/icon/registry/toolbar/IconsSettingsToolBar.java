package com.lanvebex.PPRNBregistry.icon.registry.toolbar;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATMenuModel;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Menu model for the settings toolbar. Each item id is also the key used to find its icon and the
 * prefix of its NLS label key.
 */
public class IconsSettingsToolBar implements CATMenuModel
{

    /**
     * implements CATMenuModel: give the icon path for an id 
     */
	public String getItemIcon(String iItemName, Object iPopupParameters) {
		// Any id other than the two known commands gets no icon, so null is returned.
		
		 if ("bt_Delete".equals(iItemName)) 
		    {
			return "icons/small/I_CMD_JDGDel.gif";		
		    }
		 else if ("bt_Default".equals(iItemName)) 
		    {
			 return "icons/small/I_CMD_pprrefresh.gif";	  
		    }
	    
		return null;
	}
	
	/**
     * implements CATMenuModel: Gives the popup label for an id 
     */
	public String getItemLabel(String iItemName, Object iPopupParameters){
		 // A dialog parameter gives the label from its NLS catalog under "<id>.Title" and falls
		 // back to the raw id. Any other parameter, including null, gives the id unchanged.
		 if (iPopupParameters!=null && iPopupParameters instanceof CATDialog){
			 CATDialog dialog = (CATDialog)iPopupParameters;
			 return dialog.getNLS(iItemName+".Title",iItemName);
		 }
		 else 
			 return iItemName;
	}
	
	
	 private Vector lst_cmds = null;
	/**
     * implements CATMenuModel: Gives the popup command list
     */
	public Enumeration getItems(String iItemName, Object iPopupParameters) {
		// The list is built once on the first call and then reused. Every call returns a new
		// enumeration over it, and iItemName is ignored.
		if (lst_cmds == null)
        {
          lst_cmds = new Vector(3);
          lst_cmds.addElement("bt_Delete");	  
          lst_cmds.addElement("bt_Default");  
        }

        return(lst_cmds.elements());
	}
	
	
	 /**
     * implements CATMenuModel: Tells whether an id is a submenu
     */
	public boolean isSubMenu(String iItemName, Object iPopupParameters) {
		return false;
	}
	/**
     * implements CATMenuModel: Tells whether an id is a checkbox
     */
	public boolean isCheckBox(String iItemName, Object iPopupParameters) {
		return false;
	}
	/**
     * implements CATMenuModel: Initialize the checkbox for an id 
     */
	public boolean isChecked(String iItemName, Object iPopupParameters) {
		return false;
	}

}
