package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogContextIF;
import com.lanvebex.catjsystem.CATSession;

/**
 * This interface represents the context of the modification. It allows the developper to have access to the session and some contextual
 * information.
 */
public interface PPRActionContext
{
	/**
	 * To have the current session of the call.
	 * @return the session object.
	 */
	public CATSession getSession();
	/**
	 * To get the Portal ID scope.
	 * @return the ID.
	 */
	public String getPortalID();
	/**
	 * Tells if we are in portlet or in session modes.
	 * @return true if we are is portlet.
	 */
	public boolean isPortletMode();
	/**
	 * Return true if the system support a windowing system.
	 * @return true if it is.
	 */
	public boolean isMultipleViewSupported();
	/**
	 * To get the associated dialog context
	 * @return the {@link com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogContextIF} associated to the panel displayed
	 * in the current tab.
	 */
	public PPRWidgetDialogContextIF getContainerContext();
}
