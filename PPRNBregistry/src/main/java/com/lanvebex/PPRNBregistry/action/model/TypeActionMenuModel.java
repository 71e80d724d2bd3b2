package com.lanvebex.PPRNBregistry.action.model;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.PPRActionManager;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATMenuNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATToolbarCommandNotification;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

/**
 * This specification of the ActionMenuModel provides a utility method to initialize the type of the data managed by
 * the menu and to develop methods for retrieving the portal UIDs of the data (@see retrievePortalUIDList)
 */
public abstract class TypeActionMenuModel extends ActionMenuModel {

    /** the type */
    protected String[] _type = null;
    /** the Adapter app name */
    protected String[] _adapter = null;
    /** the Environment */
    protected String[] _envrmnt = null;

    /**
     * Package-visible and named like PPRGroupMenuModel's monitor, so one trace setting covers
     * both.
     */
    static CATIMonitor _trace = CATMonitorManager.get("PPRActionMenuModel");

    /**
     * Constructor.
     */
    public TypeActionMenuModel() {
        super();
    }

    /**
     * Constructor for associating a category of menu and setting the container and the callbacks
     * {@link ActionMenuModel#onMenuCommand} in order to retrieve the notifications which will be sent with a specified
     * command Id.
     * 
     * @param iContainer
     *            - the container to listen to (a CATDialog having the CATIMenuProvider interface or a CATToolbar.)
     */
    public TypeActionMenuModel(CATDialog iContainer) {
        super(iContainer);
    }

    /**
     * Constructor for associating a category of menu and setting the container and the callbacks
     * {@link ActionMenuModel#onMenuCommand} in order to retrieve the notifications which will be sent with a specified
     * command Id.
     * 
     * @param iContainer
     *            - the container to listen to (a CATDialog having the CATIMenuProvider interface or a CATToolbar.)
     * @param iCategory
     *            - the category to be used
     */
    public TypeActionMenuModel(CATDialog iContainer, String iCategory) {
        super(iContainer, iCategory, ActionMenuModel.BOTH);
    }

    /**
     * Constructor for associating a category of menu and setting the container and the callbacks
     * {@link ActionMenuModel#onMenuCommand} in order to retrieve the notifications which will be sent with a specified
     * command Id.
     * 
     * @param iContainer
     *            - the container to listen to (a CATDialog having the CATIMenuProvider interface or a CATToolbar.)
     * @param iWidgetContext
     *            - the context where the model will be put in.
     */
    public TypeActionMenuModel(CATDialog iContainer, PPRWidgetDialogIF iWidgetContext) {
        super(iContainer, iWidgetContext);
    }

    /**
     * Constructor for associating a category of menu and setting the container and the callbacks
     * {@link ActionMenuModel#onMenuCommand} in order to retrieve the notifications which will be sent with a specified
     * command Id.
     * 
     * @param iContainer
     *            - the container to listen to (a CATDialog having the CATIMenuProvider interface or a CATToolbar.)
     * @param iWidgetContext
     *            - the context where the model will be put in.
     * @param iCategory
     *            - the category to be used
     */
    public TypeActionMenuModel(CATDialog iContainer, PPRWidgetDialogIF iWidgetContext, String iCategory) {
        super(iContainer, iWidgetContext, iCategory, ActionMenuModel.BOTH);
    }

    /**
     * Initializes the type of the objects manipulated by this menu model to use for retrieving the appropriate list of
     * controller actions from the configuration file. This method also retrieves from the PPRActionsDescriptionManager
     * the lists of actionGroup and a list of actionSet associated with the type.
     * <p>
     * The initialized type is to be used when retrieving the portal Uids on which to apply the action of the item
     * selected from the menu.
     * </p>
     * 
     * @param iAdapter
     *            - the adapter of the env app
     * @param iEnvrmnt
     *            - the environment where the business obj known
     * @param iType
     *            - the type of the business obj
     */
    public void setType2Action(String[] iAdapter, String[] iEnvrmnt, String[] iType) {
        // The three arrays are parallel. iType must be non-null, and iAdapter and iEnvrmnt must be
        // at least as long as iType.
        if (_trace.isTracing(1)) {
            _trace.traceText("setType2Action TypeActionMenuModel category=" + category);
        }
        // stores properties
        _type = iType;
        // The arrays are kept by reference, not copied.
        _adapter = iAdapter;
        _envrmnt = iEnvrmnt;
        // retrieves the groups of actions from the associated type
        PPRActionManager.startPPRActionManager(_session);
        // _session must be non-null here, because it is dereferenced before the null check further
        // down. The manager is started first so that this property can be read.
        PPRActionManager prfActMgr = (PPRActionManager) _session.getProperty("PPR.ActionManager");

        // creates UIDs specialised in adapter/environment/type
        PortalUID typesUID[] = new PortalUID[iType.length];
        for (int i = 0; i < iType.length; i++) {
            // Builds one UID per index from adapter[i], envrmnt[i] and type[i].
            typesUID[i] = PortalUID.getPortalUID(iAdapter[i], iEnvrmnt[i], "", iType[i]);
        }

        // Without a manager, actionsList and actionsSet keep their previous values.
        if (prfActMgr != null) {
            // requests products + controller action descriptions to the manager
            if (_trace.isTracing(1)) {
                _trace.traceText("### \nTypeActionMenuModel setType2Action  ");
            }

            // Forces the current container if any
            if (_session != null) {
                // The current container is published as a volatile session property before the
                // manager is queried. When there is none it is removed, so a container left by an
                // earlier call is not picked up.
                if (_container != null) {
                    _session.setVolatileProperty(MENU_MODEL_CONTAINER_PROPERTY, _container);
                } else {
                    _session.removeVolatileProperty(MENU_MODEL_CONTAINER_PROPERTY);
                }
            }

            // retrieves the list of actions for the widget
            actionsList = prfActMgr.getActionsList(typesUID, _widgetContext, this, ActionMenuModel.BOTH);
            // Both lists are replaced on every call.
            actionsSet = prfActMgr.getExternalActionsList(_session, typesUID, _widgetContext, category, ActionMenuModel.BOTH);
        }

    }

    /**
     * Retrieve current objects selection for this context.
     * 
     * @return an array of portal UID
     */
    public abstract PortalUID[] retrievePortalUIDList();

    // ----------------------------------------------------------------------
    // Callbacks connected with Notifications
    // ----------------------------------------------------------------------
    /**
     * Called when a group menu is selected through the container since we register a callback with this function.
     * 
     * @param iDialog
     *            - Object associated with the callback.
     * @param iNotification
     *            - Notification to respond to.
     * @param iUserData
     *            - User's optional data.
     */
    public void onGroupMenuCommand(CATDialog iDialog, CATNotification iNotification, Object iUserData) {
        // The cast requires the group notification sent by PPRGroupMenuModel. Its command holds
        // the part after the menu prefix. The selection is read when the command fires and may be
        // null.
        PPRGroupMenuNotification notif = (PPRGroupMenuNotification) iNotification;
        PortalUID[] uidArray = retrievePortalUIDList();
        launchAction(iDialog, notif.getCommand(), uidArray);
    }

    /**
     * Called when a command is selected through the menu since we register a callback with this function.
     * 
     * @param iDialog
     *            - Object associated with the callback.
     * @param iNotification
     *            - Notification to respond to.
     * @param iUserData
     *            - User's optional data.
     */
    public void OnMenuCommand(CATDialog iDialog, CATNotification iNotification, Object iUserData) {
        // The selection is read when the command fires. The command id is passed without any
        // splitting.
        CATMenuNotification notif = (CATMenuNotification) iNotification;
        PortalUID[] uidArray = retrievePortalUIDList();
        launchAction(iDialog, notif.getCommand(), uidArray);
    }

    /**
     * Called when a command is selected through the toolbar since we register a callback with this function.
     * 
     * @param iDialog
     *            - Object associated with the callback.
     * @param iNotification
     *            - Notification to respond to.
     * @param iUserData
     *            - User's optional data.
     */
    public void OnToolBarCommand(CATDialog iDialog, CATNotification iNotification, Object iUserData) {
        // Same as the menu path. Toolbar commands also read the selection at the time of the
        // command.
        CATToolbarCommandNotification notif = (CATToolbarCommandNotification) iNotification;
        PortalUID[] uidArray = retrievePortalUIDList();
        launchAction(iDialog, notif.getCommand(), uidArray);
    }
}
