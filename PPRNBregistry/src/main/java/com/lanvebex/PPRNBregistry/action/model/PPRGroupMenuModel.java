package com.lanvebex.PPRNBregistry.action.model;

import com.lanvebex.PPRNBregistry.dialog.interfaces.CATGraphMenuProvider;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATIMenuProvider;
import com.lanvebex.catjdialog.CATIToolbarHolder;
import com.lanvebex.catjdialog.CATMenuModel;
import com.lanvebex.catjdialog.CATMenuModelDisabledEx;
import com.lanvebex.catjdialog.CATMenuNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATToolbar;
import com.lanvebex.catjdialog.CATToolbarCommandNotification;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class implements the callbacks that the containers may send for their menus/toolbars and sends a specific
 * notification.
 */
public class PPRGroupMenuModel implements CATMenuModel, CATMenuModelDisabledEx {

	/**
	 * This monitor name is the one TypeActionMenuModel also uses, so one trace setting covers both
	 * classes.
	 */
	private static final CATIMonitor _trace = CATMonitorManager.get("PPRActionMenuModel");
	/**
	 * Joins a menu id and a sub-command id, as in "Exp__Save". Splitting uses the first
	 * occurrence, so a menu id must not contain "__". A sub-command id may contain it, because
	 * everything after the first separator is kept.
	 */
	private static final String MENU_SEPARATOR = "__";
	/** Remind the widget on which are set callbacks. */
	private CATDialog _menuContainer = null;
	/** The Id list of the managed menus. */
	private Vector _registeredMenuIds = null;
	/** Map the menu Ids to the CATMenuModels. */
	private Hashtable _registeredMenuIds2Model = null;

	/**
	 * Constructor.
	 */
	public PPRGroupMenuModel(CATDialog iContainer) {
		// initialise members
		_registeredMenuIds = new Vector();
		// The Vector keeps the ids unique and in registration order, which the top-level item list
		// follows. The Hashtable holds the model last registered for each id.
		_registeredMenuIds2Model = new Hashtable();
		// set the container and the callbacks on it
		setInContainer(iContainer);
	}

	// ----------------------------------------------------------------------
	// New methods
	// ----------------------------------------------------------------------
	/**
	 * Sets the object in a container.
	 * 
	 * @param iContainer
	 *            - the container.
	 */
	public void setInContainer(CATDialog iContainer) {
		// The container is stored before the null check, so passing null clears it. Only the first
		// matching branch adds a callback. A container that is both a CATIMenuProvider and a
		// toolbar therefore gets onMenuCommand only.
		_menuContainer = iContainer;
		// Registers to CATIMenuProvider and sets its callback on the (graph)
		// menu...
		if (iContainer != null) {
			// Components
			if (iContainer instanceof CATIMenuProvider) {
				iContainer.addCallback(((CATIMenuProvider) iContainer).getMenuNotification(),
						this, "onMenuCommand", null);
			} else if (iContainer instanceof CATToolbar) {
				((CATToolbar) iContainer).addCallback(((CATToolbar) iContainer).getCommandNotification(), this,
						"onToolbarCommand", null);
			} else if (iContainer instanceof CATGraphMenuProvider) {
				iContainer.addCallback(
						((CATGraphMenuProvider) iContainer).getMenuNotification(), this, "onMenuCommand",
						null);
			}
			// Frames
			else if (iContainer instanceof CATIToolbarHolder) {
				iContainer.addCallback(((CATIToolbarHolder) iContainer).getToolbarNotification(),
						this, "onToolbarCommand", null);
			}

		}
	}

	/**
	 * Removes the object from a container.
	 * 
	 * @param iContainer
	 *            - the container
	 */
	public void removeFromContainer(CATDialog iContainer) {
		// The container is cleared first, so registerMenuModel adds no callbacks afterwards. The
		// branch order matches setInContainer, so the same notification and method pair added
		// there is removed.
		_menuContainer = null;
		if (iContainer != null) {
			// Registers to the notification of the menu
			// and sets its callback on the menu...
			// Components
			if (iContainer instanceof CATIMenuProvider) {
				iContainer.removeCallback(
						((CATIMenuProvider) iContainer).getMenuNotification(), this, "onMenuCommand", null);
			} else if (iContainer instanceof CATToolbar) {
				iContainer.removeCallback(
						((CATToolbar) iContainer).getCommandNotification(), this, "onToolbarCommand", null);
			} else if (iContainer instanceof CATGraphMenuProvider) {
				iContainer.removeCallback(
						((CATGraphMenuProvider) iContainer).getMenuNotification(), this, "onMenuCommand",
						null);
			}
			// Frames
			else if (iContainer instanceof CATIToolbarHolder) {
				iContainer.removeCallback(
						((CATIToolbarHolder) iContainer).getToolbarNotification(), this, "onToolbarCommand",
						null);
			}

		}

	}

	/**
	 * Called by the container since we register a callback with this function. Notifies that a menu has been selected,
	 * given its type.
	 * <p>
	 * The notified menu model is alerted with a PPRGroupMenuNotification containing the menu id and the sub-menu
	 * command id.
	 * </p>
	 * 
	 * @param iDialog
	 *            - Object associated with the callback
	 * @param iNotification
	 *            - Notification to respond to
	 * @param iUserData
	 *            - user's optional data
	 */
	public void onMenuCommand(CATDialog iDialog, CATNotification iNotification, Object iUserData) {
		// Menu notifications carry a context, which is forwarded as is.
		CATMenuNotification notif = (CATMenuNotification) iNotification;
		sendMenuNotification(iDialog, notif.getCommand(), notif.getContext());
	}

	/**
	 * Called by the container since we register a callback with this function. Notifies that a menu/toolbar command has
	 * been performed.
	 * <p>
	 * The notified menu model is alerted with a PPRGroupMenuNotification containing the menu id and the sub-menu
	 * command id.
	 * </p>
	 * 
	 * @param iDialog
	 *            - Object associated with the callback
	 * @param iNotification
	 *            - Notification to respond to
	 * @param iUserData
	 *            - user's optional data
	 */
	public void onToolbarCommand(CATDialog iDialog, CATNotification iNotification, Object iUserData) {
		// Toolbar command notifications carry no context, so null is forwarded.
		CATToolbarCommandNotification notif = (CATToolbarCommandNotification) iNotification;
		sendMenuNotification(iDialog, notif.getCommand(), null);
	}

	/**
	 * Splits the combined id and resends it as a PPRGroupMenuNotification keyed by menu id. It
	 * reaches only the callback registered for that id, because such notifications compare by menu
	 * id. For example, "Exp__Save" goes to menu "Exp" with command "Save". An id without "__"
	 * gives the whole id as both parts. Nothing is sent when iDialog is null.
	 */
	private void sendMenuNotification(CATDialog iDialog, String iCommandID, Object iContext) {
		if (_trace.isTracing(1)) {
			_trace.traceText("PPRGroupMenuModel.sendMenuNotification commandID=" + iCommandID);
		}
		// retrieve the menu id
		String menuId = getMenuIdFrom(iCommandID);
		// retrieve the menu command id
		String menuCmdId = getMenuCommandIdFrom(iCommandID);
		// send notification
		if (iDialog != null) {
			PPRGroupMenuNotification notif = new PPRGroupMenuNotification(menuId);
			notif.set(iContext, menuCmdId);
			iDialog.sendNotification(notif);
		}
	}

	/**
	 * Registers a menu model.
	 * <ul>
	 * <li>If a group menu model is already registered with that id, then the new one replaces it in the list.</li>
	 * <li>If a direct callback to registered menu model is set, it is unregistered.</li>
	 * <li>A callback from the container is set for receiving the notifications of the selected menus with the keyword
	 * command.</li>
	 * </ul>
	 * 
	 * @param iMenuId
	 *            - the menu id of the menu to register (Components\PPR\action\mymenuid,COMMANDID)
	 * @param iMenuModel
	 *            - the ActionMenuModel to register (Components\PPR\action\mymenuid,KEYWORD)
	 */
	public void registerMenuModel(String iMenuId, ActionMenuModel iMenuModel) {
		// Routes the group notifications to the onGroupMenuCommand callback of the ActionMenuModel
		registerMenuModel(iMenuId, iMenuModel, iMenuModel, "onGroupMenuCommand", null);
	}

	/**
	 * Registers a menu model.
	 * <ul>
	 * <li>If a group menu model is already registered with that id, then the new one replaces it in the list.</li>
	 * <li>If a direct callback to registered menu model is set, it is unregistered.</li>
	 * <li>A callback from the container is set for receiving the notifications of the selected menus with the keyword
	 * command.</li>
	 * </ul>
	 * 
	 * @param iMenuId
	 *            - the menu id of the menu to register (Components\PPR\action\mymenuid,COMMANDID)
	 * @param iMenuModel
	 *            - the ActionMenuModel to register (Components\PPR\action\mymenuid,KEYWORD)
	 * @param iCallbackHolder
	 *            - The associated object.
	 * @param iCallbackMethodName
	 *            - The associated method.
	 * @param iUserData
	 *            - user's optional data.
	 * 
	 */
	public void registerMenuModel(String iMenuId, CATMenuModel iMenuModel, Object iCallbackHolder,
			String iCallbackMethodName, Object iUserData) {
		// -----------------
		if (_trace.isTracing(1)) {
			_trace.traceText("PPRGroupMenuModel.registerMenuModel iMenuId=" + iMenuId);
		}
		// A null id or null model is ignored without any message.
		if (iMenuId != null && iMenuModel != null) { // registers the model
			// check for its validity
			if (_registeredMenuIds.contains(iMenuId)) {
				// avoids having the same menu id twice
				System.err.println("WARNING! PPRGroupMenuModel already contains " + iMenuId);
				// A duplicate id keeps its first position in the item order. Only its model is
				// replaced below.
				_trace.traceText("WARNING! PPRGroupMenuModel already contains " + iMenuId);
			} else {
				_registeredMenuIds.addElement(iMenuId);
			}
			// Puts the menuModel on the list
			_registeredMenuIds2Model.put(iMenuId, iMenuModel);
			// removes the direct callback to the ActionMenuModel and register a
			// callback on the menu
			if (iMenuModel instanceof ActionMenuModel) { // removes the
															// existing direct
															// callback
				if (_trace.isTracing(1)) {
					// The direct container callback is removed so this model is reached through
					// the group notification rather than directly as well.
					_trace.traceText("PPRGroupMenuModel.registerMenuModel"
							+ " unregister direct callback for ActionMenuModel");
				}
				((ActionMenuModel) iMenuModel).removeFromContainer(_menuContainer);
			}
			// register a callback on the specific notification of the menu
			if (_menuContainer != null) {
				// The key is a fresh notification, which matches the ones built in
				// sendMenuNotification by menu id alone. A model registered while no container is
				// set gets no callback here, and setInContainer does not add it later.
				_menuContainer.addCallback(new PPRGroupMenuNotification(iMenuId), iCallbackHolder,
						iCallbackMethodName, iUserData);
			}
		}
	}

	/**
	 * Retrieves the menu model from the menu id. Returns null if the menu model does not exit.
	 * 
	 * @param iMenuId
	 * @return the menu model if any
	 */
	public CATMenuModel getMenuModelFromId(String iMenuId) {
		CATMenuModel menuModel = null;
		if (iMenuId != null) {
			// A null id returns null without a lookup.
			menuModel = (CATMenuModel) _registeredMenuIds2Model.get(iMenuId);
		}
		// returning
		return menuModel;
	}

	/**
	 * Retrieves the menu id embedded in the command id built with the menu id and the menu command id. Returns the
	 * input menu id String if the menu id is not embedded in the menu command id.
	 * <p>
	 * <table>
	 * <tr>
	 * <td>getMenuIdFrom("MyMenuId__MyCmdId")</td>
	 * <td>&rarr;</td>
	 * <td>"MyMenuId"</td>
	 * </tr>
	 * <tr>
	 * <td>getMenuIdFrom("MyMenuId")</td>
	 * <td>&rarr;</td>
	 * <td>"MyMenuId"</td>
	 * </tr>
	 * <tr>
	 * <td>getMenuIdFrom(null)</td>
	 * <td>&rarr;</td>
	 * <td>null</td>
	 * </tr>
	 * </table>
	 * </p>
	 * 
	 * @param iCommandID
	 * @return the menu id if any
	 */
	private String getMenuIdFrom(String iCommandID) {
		String menuId = iCommandID;
		if (iCommandID != null) {
			// Only the first "__" counts: "A__B__C" gives "A".
			int index = iCommandID.indexOf(MENU_SEPARATOR);
			if (index != -1) {
				menuId = iCommandID.substring(0, index);
			}
		}

		return menuId;
	}

	/**
	 * Retrieves the menu command id embedded in the command id built with the menu id and the menu command id. Returns
	 * the input command id String if the menu id is not embedded in the menu command id.
	 * <p>
	 * <table>
	 * <tr>
	 * <td>getMenuCommandIdFrom("MyMenuId__MyCmdId")</td>
	 * <td>&rarr;</td>
	 * <td>"MyCmdId"</td>
	 * </tr>
	 * <tr>
	 * <td>getMenuCommandIdFrom("MyMenuId")</td>
	 * <td>&rarr;</td>
	 * <td>"MyMenuId"</td>
	 * </tr>
	 * <tr>
	 * <td>getMenuCommandIdFrom(null)</td>
	 * <td>&rarr;</td>
	 * <td>null</td>
	 * </tr>
	 * </table>
	 * </p>
	 * 
	 * @param iCommandID
	 * @return the menu command id if any
	 */
	private String getMenuCommandIdFrom(String iCommandID) {
		String commandId = iCommandID;
		if (iCommandID != null) {
			int index = iCommandID.indexOf(MENU_SEPARATOR);
			if (index != -1) {
				// Everything after the first separator is kept: "A__B__C" gives "B__C".
				commandId = iCommandID.substring(index + MENU_SEPARATOR.length());
			}
		}
		return commandId;
	}

	private CATMenuModel getMenuModelFromCommand(String iCommandID) {
		CATMenuModel menuModel = null;
		String menuId = getMenuIdFrom(iCommandID);
		if (menuId != null) {
			menuModel = (CATMenuModel) _registeredMenuIds2Model.get(menuId);
		}
		return menuModel;
	}

	/**
	 * Called to the callback set in the menu model to determine whether an item needs an icon. Returns the name of the
	 * icon (see CATPixmaps) if the command expected needs one, otherwise, return null.
	 * <p>
	 * Overridden method.
	 * </p>
	 * 
	 * @param iCommandID
	 *            - the menu/toolbar command Id
	 * @param iContext
	 * @return The icon name, or null if no icon is needed.
	 */
	public String getItemIcon(String iCommandID, Object iContext) {
		String iconName = null;
		if (iCommandID != null) {
			// The registered model is asked about its own unprefixed id, so "Exp__Save" asks model
			// "Exp" about "Save". An unknown menu id yields null.
			CATMenuModel menuModelObj = getMenuModelFromId(getMenuIdFrom(iCommandID));
			String menuCmdId = getMenuCommandIdFrom(iCommandID);
			if (menuModelObj != null) {
				iconName = menuModelObj.getItemIcon(menuCmdId, iContext);
			}
		}
		return iconName;
	}

	/**
	 * Called by the CATMenuModel(s) to determine which label to use for the menu/toolbar key. Returns the String to use
	 * as the key's label/tooltip. Return null if the label has to be no changed.
	 * <p>
	 * Overridden method.
	 * </p>
	 * 
	 * @param iCommandID
	 *            - the menu command Id
	 * @param iContext
	 * @return The String to use as the key's label. null if no change
	 */
	public String getItemLabel(String iCommandID, Object iContext) {
		String itemLabel = null;
		if (iCommandID != null) {
			// Same routing as getItemIcon. An unknown menu id yields null, meaning the label is
			// left unchanged.
			CATMenuModel menuModelObj = getMenuModelFromId(getMenuIdFrom(iCommandID));
			String menuCmdId = getMenuCommandIdFrom(iCommandID);
			if (menuModelObj != null) {
				itemLabel = menuModelObj.getItemLabel(menuCmdId, iContext);
			}
		}
		return itemLabel;
	}

	/**
	 * Called by the callback set in the menu model to obtain the list of menu items to display. Returns the list of
	 * menu items.
	 * <ul>
	 * <li>If iMenuID is null, the methods returns the concatenation of the menu item ids for each menu model registered
	 * in this group menu model.</li>
	 * <li>Otherwise iMenuID is the menu id embedded in the menu command id. If iMenuID corresponds to one of the menu
	 * model registered in this group menu model, return the submenu item ids corresponding to that menu model.</li>
	 * <ul>
	 * <p>
	 * Overridden method.
	 * </p>
	 * 
	 * @param iMenuID
	 *            - the menu command Id
	 * @param iContext
	 * @return The list of item entries as an Enumeration.
	 */
	public Enumeration getItems(String iMenuID, Object iContext) {
		Vector items = new Vector();
		if (iMenuID != null) {
			// Sub-Menu
			String menuId = getMenuIdFrom(iMenuID);
			CATMenuModel menuModelObj = getMenuModelFromId(menuId);
			String subMenuCmdId = getMenuCommandIdFrom(iMenuID);
			if (menuModelObj != null) {
				Enumeration subMenuItems = menuModelObj.getItems(subMenuCmdId, iContext);
				while (subMenuItems.hasMoreElements()) {
					items.addElement(menuId + MENU_SEPARATOR + subMenuItems.nextElement());
				}
			}
		} else {
			// Menu
			// Top-level case, walked in registration order. A separator goes before a model's
			// first item only if items already exist. So there is no leading separator, and empty
			// models add none. For example, A gives [x, y], B gives [] and C gives [z], which
			// yields A__x, A__y, $$$separator$$$, C__z.
			int size = _registeredMenuIds.size();
			for (int i = 0; i < size; i++) {
				String menuId = (String) _registeredMenuIds.elementAt(i);
				CATMenuModel menuModelObj = getMenuModelFromId(menuId);
				boolean is1stpart = true;
				// Every id in the Vector has a non-null model, since registerMenuModel adds an id
				// only together with a non-null model.
				Enumeration subMenuItems = menuModelObj.getItems(null, iContext);
				while (subMenuItems.hasMoreElements()) {
					if (is1stpart) {
						is1stpart = false;
						if (!items.isEmpty()) {
							// The separator entry is added without a menu prefix.
							items.addElement("$$$separator$$$");
						}
					}
					// sets items with "menuid__submenucmdid"
					items.addElement(menuId + MENU_SEPARATOR + subMenuItems.nextElement());
				}
			}
		}
		// The result is empty when the menu id is unknown or no models are registered.
		return items.elements();
	}

	/**
	 * Called by the callback set in the menu model to determine whether a menu item is a CheckBox.
	 * <p>
	 * Overridden method
	 * </p>
	 * 
	 * @param iCommandID
	 *            - the menu/toolbar command Id
	 * @return true if the command corresponds to a CheckBox controller
	 */
	public boolean isCheckBox(String iCommandID, Object iContext) {
		boolean result = false;
		if (iCommandID != null) {
			CATMenuModel menuModelObj = getMenuModelFromId(getMenuIdFrom(iCommandID));
			String menuCmdId = getMenuCommandIdFrom(iCommandID);
			if (menuModelObj != null) {
				// Unknown menu ids are never check boxes.
				result = menuModelObj.isCheckBox(menuCmdId, iContext);
			}
		}
		return result;
	}

	/**
	 * Called by the callback set in the menu model to determine whether a menu item is set for displaying a CheckBox
	 * checked or not.
	 * <UL>
	 * <LI><EM>iCommand isCheckBox</em><BR>
	 * If iCommandID is a CheckBox controller, returns "true" if the command is checked, returns "false" otherwise.
	 * <LI><EM>! iCommand isCheckBox</em><BR>
	 * If iCommandId is not a CheckBox controller, returns false.
	 * </UL>
	 * Overridden method.
	 * 
	 * @param iCommandID
	 *            - the command Id
	 * @return true if the command is checked
	 */
	public boolean isChecked(String iCommandID, Object iContext) {
		boolean result = false;
		if (iCommandID != null) {
			CATMenuModel menuModelObj = getMenuModelFromId(getMenuIdFrom(iCommandID));
			String menuCmdId = getMenuCommandIdFrom(iCommandID);
			if (menuModelObj != null) {
				result = menuModelObj.isChecked(menuCmdId, iContext);
			}
		}
		return result;
	}

	/**
	 * Called to know if an item is a sub-menu or not when updating the menu/toolbar.
	 * <p>
	 * Overridden method
	 * </p>
	 * 
	 * @param iCommandID
	 *            - the menu/toolbar command Id
	 * @return true if it is a sub-menu.
	 */
	public boolean isSubMenu(String iCommandID, Object iContext) {
		boolean result = false;
		if (iCommandID != null) {
			CATMenuModel menuModelObj = getMenuModelFromId(getMenuIdFrom(iCommandID));
			String menuCmdId = getMenuCommandIdFrom(iCommandID);
			if (menuModelObj != null) {
				result = menuModelObj.isSubMenu(menuCmdId, iContext);
			}
		}
		return result;
	}

	/**
	 * Called to determine whether a menu item is to be disabled. Return "true" it it is the case.
	 * <p>
	 * Overridden method
	 * </p>
	 * 
	 * @param iCommandID
	 *            - the menu/toolbar command Id
	 * @param iContext
	 * @return true if it needs to be disabled
	 */
	public boolean isDisabled(String iCommandID, Object iContext) {
		boolean result = false;
		if (iCommandID != null) {
			CATMenuModel menuModelObj = getMenuModelFromId(getMenuIdFrom(iCommandID));
			String menuCmdId = getMenuCommandIdFrom(iCommandID);
			// Models that do not implement CATMenuModelDisabledEx are never disabled. The
			// instanceof test is also false for null.
			if (menuModelObj != null && menuModelObj instanceof CATMenuModelDisabledEx) {
				result = ((CATMenuModelDisabledEx) menuModelObj).isDisabled(menuCmdId, iContext);
			}
		}
		return result;
	}

}
