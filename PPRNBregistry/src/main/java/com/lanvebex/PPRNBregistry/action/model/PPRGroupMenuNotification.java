package com.lanvebex.PPRNBregistry.action.model;

import com.lanvebex.catjdialog.CATMenuNotification;

/**
 * This is to differentiate the CATMenuNotification types to be able to dispatch them to the right
 * *ActionMenuModel of the *GroupMenuModel. Contains the menu Id.
 */
public class PPRGroupMenuNotification extends CATMenuNotification {

    /**
     * Every instance has the same description, so only the menu id tells them apart.
     */
    private static final String DESCR = "Group Menu Notification";

    private String _menuId = null;

    /**
     * Creates a new empty notification.
     * 
     * @param iMenuId
     *            - the menu to apply the notification to
     */
    public PPRGroupMenuNotification(String iMenuId) {
	super(DESCR);
	_menuId = iMenuId;
    }

    /**
     * Gets the group menu description menu ID.
     * 
     * @return the menu ID.
     */
    public String getMenuId() {
	return _menuId;
    }

    /**
     * Sets the associated menu ID.
     * 
     * @param iMenuId
     *            - The menu ID.
     */
    public void setMenuId(String iMenuId) {
	// Changing the id changes hashCode. It must not change while the notification is held as a
	// callback key.
	_menuId = iMenuId;
    }

    /**
     * Compares two equal notifications (same class and same group menu ID).
     * 
     * @param iToComp
     *            - the object to compare to
     * @return true if equal.
     */
    public boolean equals(Object iToComp) {
	boolean result = false;
	// The exact class is required, so a subclass never equals this class. Matching by menu id lets
	// a freshly built notification find the callback registered with another instance.
	if (iToComp != null && iToComp.getClass() == this.getClass()) {
	    String menuId = ((PPRGroupMenuNotification) iToComp).getMenuId();
	    result = (_menuId == null ? menuId == null : _menuId.equals(menuId));
	}
	return result;
    }

    /**
     * Gets the hash code (position of the object in the cache of notifications) calculated from the menu ID.
     * 
     * @return the hash code
     */
    public int hashCode() {
	// Consistent with equals. All instances with a null id share the class hash.
	return (_menuId == null ? this.getClass().hashCode() : _menuId.hashCode());
    }

}
