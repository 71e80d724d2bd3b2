package com.lanvebex.PPRNBregistry.dialog.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.catjdialog.CATDialog;

/**
 * This interface describe a C++ PPR dialog widget once created in the PPR Navigator page.
 */
public interface PPRWidgetDialogIF 
{
	/**
	 * get name of the widget factory declared in D. The tag is ctrlName in the XML, or the the name of the page in the NLS file.
	 * @return widget name
	 */
	public String getCtrlName();
	
	/**
	 * get the name of the widget, once created, stored in the NLS file. 
	 * @return widget NLS name
	 */
	public String getNLSName();
	
	/**
	 * get the actions that can be launched with this context.
	 * @return the list of the actions that support this widget context.
	 */
	ActionDescription[] getSupportedActions();
	
	/**
	 * get the actions that can be launched with this context and some selected objects in the 3D
	 * @param selection the selection of objects in the 3D
	 * @return the list of the actions that support this widget context and the selection.
	 */
	ActionDescription[] getSupportedActions( PortalUID[] selection );
	
	/**
	 * @return the "Local Actions" declared in the XML for this widget.
	 */
	ActionDescription[] getLocalActions();

	/**
	 * This method return title/id provided by D in the XML file of the PPR widget.
	 * @return widget id
	 */
	public String getWidgetID();
	
	/**
	 * This method returns the container widget/page of the PPR widget. 
	 * It is the Source Code window in the C++ PPR COMPONENTS structure.
	 * @return the container dialog
	 */
	public CATDialog getContainerWdg();
}
