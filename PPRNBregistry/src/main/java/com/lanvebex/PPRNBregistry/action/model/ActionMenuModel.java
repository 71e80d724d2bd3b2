package com.lanvebex.PPRNBregistry.action.model;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.action.PPRActionManager;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRow;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionRepIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionRepPathExtIF;
import com.lanvebex.PPRNBregistry.action.type.ActionList;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialogContext;
import com.lanvebex.PPRNBregistry.dialog.interfaces.CATGraphMenuProvider;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogContextIF;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF2;
import com.lanvebex.PPRNBregistry.services.query.PPRQueryServices;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATHookupNotification;
import com.lanvebex.catjdialog.CATIMenuProvider;
import com.lanvebex.catjdialog.CATIToolbarHolder;
import com.lanvebex.catjdialog.CATMenuModel;
import com.lanvebex.catjdialog.CATMenuModelDisabledEx;
import com.lanvebex.catjdialog.CATMenuNotification;
import com.lanvebex.catjdialog.CATMessage;
import com.lanvebex.catjdialog.CATMessageServices;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATSessionManager;
import com.lanvebex.catjdialog.CATSize;
import com.lanvebex.catjdialog.CATToolbar;
import com.lanvebex.catjdialog.CATToolbarCommandNotification;
import com.lanvebex.catjdialog.catjdgxml.CATXMLRenderer;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <b>Role:</b><br>
 * Generic Menu model class for koa Menu or Toolbar<br>
 * use the O2A services registry to display menubars, menues and toolbars
 */
public class ActionMenuModel implements CATMenuModel, CATMenuModelDisabledEx
{
    /**
     * Key of the volatile session property that holds the container while the menu content is
     * built.
     */
    public static final String  MENU_MODEL_CONTAINER_PROPERTY = "ActionMenuModel.Container";
    /**
     * Detail selectors for findCommand: label, icon and enablement.
     */
    public static final int COMMAND_LABEL                = 1;
    public static final int COMMAND_ICON                 = 2;
    public static final int COMMAND_ENABLEMENT           = 3;
    /**
     * Command strings given to the dialog are built from these prefixes. O2A rows use "_mainset_"
     * or "_subsetmenu_" + adapter + "_" + rep. O2W actions use "_main_" or "_submenu_" + listener
     * ID. Sub-menus use "_subset_" + path or "_sub_" + listener ID. No prefix starts with another
     * ("_mainset_" does not start with "_main_"), so the startsWith tests do not depend on their
     * order.
     */
    public static final String O2A_TOP_MENU       = "_mainset_";
    public static final String O2A_SUB_MENU_PATH  = "_subset_";
    public static final String O2A_SUB_MENU       = "_subsetmenu_";
    public static final String O2W_TOP_MENU       = "_main_";
    public static final String O2W_SUB_MENU_PATH  = "_sub_";
    public static final String O2W_SUB_MENU       = "_submenu_";
    private PortalUID[]             _uid                   = null; 
    protected ActionList[]          actionsList            = null;
    public ActionRepSet             actionsSet          = null;
    protected String                category               = null;
    protected CATSession            _session               = null;
    
    public static final int TOOLBAR = 2;
    public static final int CTXMENU = 1;
    public static final int BOTH = 3;
    
    protected boolean isContainedInToolbar = false;
    /**
     *  used to ask if an action should appear in a context menu, in the toolbar, or in both.
     *  possible values :<br>
     *<ul>
     * <li> 3 : means it can be displayed in both </li>
     * <li> 2 : only for toolbar </li>
     * <li> 1 : context menu only </li>
     *</ul>
     *
     */
    protected int inToolBar = ActionMenuModel.BOTH;
    /**
     * When true, the widgets of multi-widget lists appear as separate items instead of one
     * sub-menu; see getItems.
     */
    private boolean showAllCmdsInToolbar = false; 
    /**
     * this reference a parent Dialog or Widget
     **/
    protected PPRWidgetDialogContextIF _widgetContext = null;
    /** use to hold an eventual source dialog that contains the menuModel, <br>
     * in order to set and remove the context to the ActionManager
     */
    protected CATDialog _container = null;
    /** traceability services
     */
    static CATIMonitor _trace = CATMonitorManager.get("PPRActionMenuModel");

    /**
     * dummy construct
     * initialize the data members
     */
    public ActionMenuModel ()
    {
        if (_trace.isTracing(1)) _trace.traceText("init ActionMenuModel -");
        _session =  CATSession.getCurrentSession();
    }


    /**
     * Stores the source dialog and attaches it to a notification.
     * The dialog is set at the ActionManager for further retriever from each adapter.
     * @param dialog CATDialog containing the CATI menu or toolbar to use with the ActionMenuModel
     */
    public ActionMenuModel (CATDialog dialog)
    {
        if (_trace.isTracing(1)) _trace.traceText("init ActionMenuModel father="+dialog);
        if(dialog != null)
        {
            // The model uses the dialog's session and registers for its commands. Without a
            // dialog, the current session is used and no callback is registered.
            _session = dialog.getSession();
            setInContainer(dialog);
        }
        else
            _session = CATSession.getCurrentSession();
    }
    
    /**
     * @param father source dialog containing the CATI menu or toolbar to use with the ActionMenuModel
     *               can be used without defining the Source dialog to the root menu call
     * @param category category of the O2A actions subset of ActionRepSet
     * @param inToolBar see the documentation for the warning of this
     **/
    public ActionMenuModel (CATDialog father, String category, int inToolBar)
    {
        // The delegated constructor must run first: it sets _session and _container, which
        // setObjectUID reads when it builds the content.
        this(father);
        if (_trace.isTracing(1)) _trace.traceText("wwwww init ActionMenuModel category="+category+"  inToolBar"+inToolBar);
        this.category = category;
        this.inToolBar = inToolBar;
        // A null UID builds the content for an empty context; the query still runs.
        setObjectUID((PortalUID)null);
    }


    /**
     * @param father source dialog containing the CATI menu or toolbar to use with the ActionMenuModel
     * @param parent the widget of the parent in the current hierarchy payload
     *               can be used without defining the Source dialog to the root menu call
     */
    public ActionMenuModel (CATDialog father, PPRWidgetDialogIF parent)
    {
        this(father);
        if (_trace.isTracing(1)) _trace.traceText("init ActionMenuModel parent="+parent);

        if (parent != null)
        {
            // Reuses the context a PPRWidgetDialogIF2 already carries. A new context wrapping the
            // parent is created only when none is available.
            if ( parent instanceof PPRWidgetDialogIF2 )
                _widgetContext = ((PPRWidgetDialogIF2)parent).getWidgetContext();

            if ( _widgetContext == null )
                _widgetContext = new PPRWidgetDialogContext(parent);
        }
    }
    
    
    /**
     * Stores the source dialog and attaches it to a notification.
     * The dialog is set at the ActionManager for further retreval usage by each adapter.
     * @param father CATDialog containing the CATI menu or toolbar to use with the ActionMenuModel
     * @param parentContext the widget context of the parent in the current hierarchy payload
     */
    public ActionMenuModel (CATDialog father, PPRWidgetDialogContextIF parentContext)
    {
        this(father);
        if (_trace.isTracing(1)) _trace.traceText("init ActionMenuModel with context");

        // The given context is used as is and may be null.
        _widgetContext = parentContext;
    }


    /**
     * @param father source dialog containing the CATI menu or toolbar to use with the ActionMenuModel
     * @param parent the widget of the parent in the current hierarchy payload
     * @param category category of the O2A actions subset of ActionRepSet
     * @param inToolBar see the documentation for the warning of this
     * can be used without defining the Source dialog to the root menu call
     */
    public ActionMenuModel (CATDialog father, PPRWidgetDialogIF parent, String category, int inToolBar)
    {
        // this(father, parent) sets _widgetContext before setObjectUID runs below, so the lists
        // are built for that widget context.
        this(father,parent);
        if (_trace.isTracing(1)) _trace.traceText("init ActionMenuModel category="+category+"  inToolBar"+inToolBar);
        this.category = category;
        this.inToolBar = inToolBar;
        setObjectUID((PortalUID)null);
    }

    /**
     * @return an ActionDescription[] corresponding to the Actions supported for the PortalUIDs specified.
     * For the moment this method only returns null !!
     *
     * @param uids  PortalUIDs for which to retrieve the supported actions
     */
    public ActionDescription[] getSupportedActions(PortalUID[] uids) {return null;}

    /**
     * Stores the source dialog and attaches it to a notification.
     * The dialog is set at the ActionManager for further retrever from each adapter.
     * @param father CATDialog containing the CATI menu or toolbar to use with the ActionMenuModel
     */
    public void setInContainer(CATDialog father)
    {
        _container = father;
        // The order of the tests decides the callback when a dialog implements several of these
        // types. For example, a CATIMenuProvider is always treated as a menu. Only a CATToolbar
        // marks the model as contained in a toolbar. Other dialog types are stored but get no
        // callback.
        if (father instanceof CATIMenuProvider)
            father.addCallback(((CATIMenuProvider)father).getMenuNotification(),
                                     this, "OnMenuCommand", null);
        else if(father instanceof CATToolbar)
        {
            isContainedInToolbar = true;
            father.addCallback(((CATToolbar)father).getCommandNotification(),
                                     this, "OnToolBarCommand", null);
        }
        else if (father instanceof CATGraphMenuProvider)
            father.addCallback(((CATGraphMenuProvider)father).getMenuNotification(),
                                     this, "OnMenuCommand", null);
        else if (father instanceof CATIToolbarHolder)
            father.addCallback(((CATIToolbarHolder)father).getToolbarNotification(),
                                     this, "OnToolBarCommand", null);
    }

    /**
       * use to remove the source dialog from the container and remove the attached notification
     * @param father CATDialog containing the CATI menu or toolbar to use with the ActionMenuModel
     */
    public void removeFromContainer(CATDialog father)
    {
        // The container is cleared even when father is null.
        _container = null;
        if(father!=null)
        {
            // The branches and handler names must mirror setInContainer, or the callback
            // registered there stays in place.
            if (father instanceof CATIMenuProvider)
                father.removeCallback(((CATIMenuProvider)father).getMenuNotification(),
                                      this, "OnMenuCommand", null);
            else if (father instanceof CATToolbar){
                isContainedInToolbar = false;
                father.removeCallback(((CATToolbar)father).getCommandNotification(),
                                      this, "OnToolBarCommand", null);
            }
            else if (father instanceof CATGraphMenuProvider)
                father.removeCallback(((CATGraphMenuProvider)father).getMenuNotification(),
                                       this, "OnMenuCommand", null);
            else if (father instanceof CATIToolbarHolder)
                father.removeCallback(((CATIToolbarHolder)father).getToolbarNotification(),
                                       this, "OnToolBarCommand", null);
        }
    }


    /**
     * Sets where the actions may appear (context menu, toolbar or both).
     * @param inToolBar see method showAllCommandsInToolbar(boolean)
     */
    public void setInToolBar(int inToolBar)
    {
        this.inToolBar = inToolBar;
    }

    /**
     * @param showAllCmds if { @link ActionMenuModel#inToolBar} is ActionMenuModel.TOOLBAR, <br>
     *  	-if showAllCmds=true, all actions wil
     * be set in the toolbar<br>
     *      -if showAllCmds=false, the first action in a menu group (ie with submenus) will be set in the toolbar<br>
     */
    public void showAllCommandsInToolbar(boolean showAllCmds)
    {
    	showAllCmdsInToolbar = showAllCmds;
    	// Choosing this mode also resets inToolBar to BOTH, overriding an earlier setInToolBar.
    	// Call setInToolBar afterwards to restrict placement again.
    	inToolBar = ActionMenuModel.BOTH;
    }

    /**
     * Associated to a single context a set of Actions and fills the relative
     * content of the ActionMenuModel : a context is one PortalUID input.
     * This method will set the UIDs for later retrievial access by each adapter.
     * PRE : setInContainer must have been called previously to store the menu container
     * @param uid  PortalUID for which to retrieve the contextual Actions
     **/
    public void setObjectUID (PortalUID uid)
    {
        PortalUID[] uidArray = null;
        // A null UID becomes an empty array rather than null, because setMenuContentFor reads
        // uids.length.
        if (uid != null) {
            uidArray = new PortalUID[1];
            uidArray[0] = uid;
        }
        else {
            uidArray = new PortalUID[0];
        }
        setObjectUID(uidArray);
    }


    /**
     * Associates to a single context a set of Actions and stores the relative
     * content of the ActionMenuModel : a context is one PortalUID input.
     * This method will set the UIDs for later retrievial access by each adapter.
     * PRE : setInContainer must have been called previously to store the menu container
     * @param session CATSession in which the UID is defined
     * @param uid PortalUID for which to retrieve the contextual Actions
     **/
    public void setObjectUID (CATSession session, PortalUID uid)
    {
       // Same null-to-empty conversion as in setObjectUID(PortalUID).
       PortalUID[] uidArray = null;
        if (uid != null) {
            uidArray = new PortalUID[1];
            uidArray[0] = uid;
        }
        else {
            uidArray = new PortalUID[0];
        }
        setObjectUID(session, uidArray);
    }

    
    /**
     * Associates to set of contexts a set of Actions and stores the relative
     * content of the ActionMenuModel : a context is one PortalUID input.
     * This method will set the UIDs for later retrievial access by each adapter.
     * PRE : setInContainer must have been called previously to store the menu container
     * @param uids PortalUIDs for which to retrieve the contextual Actions
     **/
    public void setObjectUID (CATSession session, PortalUID[] uids)
    {
        if (_trace.isTracing(1)) _trace.traceText("ActionMenuModel.setObjectUID category="+category);
        _uid = uids;
        setMenuContentFor(session, uids);
    }

    
     /**
     * Associates to a single context a set of Actions and stores the relative
     * content of the ActionMenuModel : a context is one PortalUID input.
     * PRE : setInContainer must have been called previously to store the menu container
     * @param session CATSession in which the UIDs are defined
     * @param uids PortalUID for which to retrieve the contextual Actions
     **/
    protected void setMenuContentFor(CATSession session, PortalUID[] uids)
    {
        if (_trace.isTracing(1)) _trace.traceText("ActionMenuModel.setMenuContentFor category="+category+" inToolBar="+inToolBar);
        PPRActionManager.startPPRActionManager(session);
        PPRActionManager actionManager  = (PPRActionManager)session.getProperty("PPR.ActionManager");
        // Without an action manager on the session, the previous lists are kept unchanged.
        if( actionManager != null)
        {
            if( _session != null)
            {
                //store the topmost dialog as container
                if (_container!= null)
                {    
                    // The container is published on the session under this key before the lists
                    // are built, so the adapters queried below can reach it. Without a container,
                    // any value left by an earlier model is removed.
                    session.setVolatileProperty(MENU_MODEL_CONTAINER_PROPERTY, 
                                                     _container);
                }    
                else 
                    session.removeVolatileProperty(MENU_MODEL_CONTAINER_PROPERTY);
            }

            boolean queryValid = true;
            // Only a single-UID context is validated. An invalid object leaves both lists null, so
            // the menu comes out empty. Empty and multi-UID contexts are always queried.
            if (uids.length == 1 )
                queryValid = PPRQueryServices.isObjectValid(session, uids[0]);

            this.actionsList = queryValid ?actionManager.getActionsList(uids, _widgetContext, this, inToolBar):null;
            // Both the O2W list and the O2A set are rebuilt on each call with the same UIDs,
            // widget context and placement. The category is passed only to the O2A query.
            this.actionsSet  = queryValid ?actionManager.getExternalActionsList(session, uids, _widgetContext, this.category, this.inToolBar):null;
        }
    }

    /**
     * Associates to set of contexts a set of Actions and stores the relative
     * content of the ActionMenuModel : a context is one PortalUID input.
     * This method will set the UIDs for later retrievial access by each adapter.
     * PRE : setInContainer must have been called previously to store the menu container
     * @param uids PortalUIDs for which to retrieve the contextual Actions
     **/
    public void setObjectUID (PortalUID[] uids)
    {
        // Uses the session captured by the constructor: the dialog's own session, or the current
        // session when no dialog was given.
        setObjectUID( _session, uids);
    }

    /**
     * Associates to a single context (provided as a String UID) a set of Actions and stores the relative
     * content of the ActionMenuModel : a context is one PortalUID input.
     * PRE : setInContainer must have been called previously to store the menu container
     * @param uid PortalUID for which to retrieve the contextual Actions
     **/
    public void setObjectUID (String uid)
    {
        PortalUID uidToProcess = PortalUIDServices.convertToUID(uid);
        // A string that does not convert leaves the previous UIDs and menu content in place.
        if (uidToProcess != null)
        {
          PortalUID[] uids = new PortalUID[1];
          uids[0] = uidToProcess;
          setObjectUID(uids);
        }
    }

    /**
     * Returns the contexts uids
     * @see setObjectUID (String uid)
     */
    public PortalUID[] getObjectUID ()
    {
        // The stored array itself is returned, so callers share it with the model.
        return this._uid;
    }

    /**
     * receive notification from a group menu and launch it locally
     * @param iSource the dialog emitting the PPRGroupMenuNotification
     * @param iNotification the message that describe the performed action <br>
     * the object is a PPRGroupMenuNotification and contains the command string
     * @param iUserData no used, null in our case
     */
    public void onGroupMenuCommand (CATDialog iSource, CATNotification iNotification, Object iUserData)
    {
        // The notification must be a PPRGroupMenuNotification. Its command is launched with the
        // current context UIDs.
        launchAction ( iSource, ((PPRGroupMenuNotification)iNotification).getCommand(), getObjectUID());
    }


    /**
     * receive notification from a Portal menu and launch it
     * using a callable resources declared at the O2A services
     * @param iSource the menu emitting a commandNotification (CATMenuNotification)
     * @param iNotification the message that describe the performed action <br>
     * the object is a CATMenuNotification and contains the command string
     * @param iUserData no used, null in our case
     */
    public void OnMenuCommand (CATDialog iSource, CATNotification iNotification, Object iUserData)
    {
        launchAction ( iSource, ((CATMenuNotification)iNotification).getCommand(),getObjectUID());
    }

    /**
     * receive notification from a Portal toolbar if this menuModel is contained in.
     * @param iSource the toolbar emitting a commandNotification (CATToolbarCommandNotification)
     * @param iNotification the message that describe the performed action <br>
     * the object is a CATToolbarCommandNotification and contains the command string
     * @param iUserData no used, null in our case
     */
    public void OnToolBarCommand (CATDialog iSource, CATNotification iNotification, Object iUserData)
    {
        CATToolbarCommandNotification notif = (CATToolbarCommandNotification)iNotification;
        if (_trace.isTracing(1)) _trace.traceText("OnToolBarCommand notification iSource="+iSource+" notif.getCommand()="+notif.getCommand());

        launchAction ( iSource, notif.getCommand(),getObjectUID());
    }


    /**
     * Launch an action either in the ActionList or in the ActionRepSet of O2A services
     * @param iSource the container of this notification
     * @param iCmd the command String identifying the resources to launch (menu or action)
     * @param uids the contextual uids attached to this dialog
     */
     public void launchAction(CATDialog iSource, String iCmd, PortalUID[] uids)
    {
        PPRActionManager actionManager  = (PPRActionManager)iSource.getSession().getProperty("PPR.ActionManager");
        if (_trace.isTracing(1)) _trace.traceText("!!!!! ActionMenuModel launchAction cmd="+ iCmd + " actions="+this.actionsList+" actionManager="+ actionManager );
        if (_trace.isTracing(1)) _trace.traceText("!!!!! ActionMenuModel iSource="+ iSource );
        if( iSource!= null && _session != null)
        {
            // The source dialog is stored as "ActiveDialog" on the model's session before any
            // action is dispatched.
            _session.setVolatileProperty("ActiveDialog",iSource);
        }
        int idx_action = -1;
        int idx_sub = 0;

        if (iCmd!= null && this.actionsList!= null && actionManager != null)
        {
            if (iCmd.startsWith(O2A_TOP_MENU) || iCmd.startsWith(O2A_SUB_MENU))
                idx_action = getActionRepIdx(iCmd.substring(iCmd.indexOf('_',1)+1));
            // An unknown O2A command also reaches the else branch, where none of the O2W prefixes
            // match, so it is ignored.
            if ( idx_action != -1)
            {
                if (actionsSet.fetch(idx_action))
                {
                    ActionRow rep = (ActionRow)actionsSet.getRow();
                    String adapter = rep.getAdapterID();
                    ActionRepIF action = rep.getRep();
                    ActionCtrlIF[] actionCtrls = getActionController(iSource, adapter, action, uids);
                    _trace.traceText("!!!!! ActionMenuModel launchActions="+actionCtrls);

                    launchActions(iSource,actionCtrls, uids);
                }
            }
            else
            {
                String listenerID = "";
                // "_main_" commands always fire widget 0 of the matched list, since idx_sub stays
                // 0. "_submenu_" commands look up the widget index of the listener within its
                // list.
                if (iCmd.startsWith(O2W_TOP_MENU))
                    idx_action = getActionListIndex(iCmd.substring(iCmd.indexOf('_',1)+1));
                else if (iCmd.startsWith(O2W_SUB_MENU))
                {
                    listenerID = iCmd.substring(iCmd.indexOf('_',1)+1);
                    idx_action = getActionListIndex(listenerID);
                    if (idx_action != -1)
                        idx_sub = getActionListWidgetIndex(this.actionsList[idx_action],listenerID);
                }
                if (_trace.isTracing(1)) _trace.traceText("^^^^^^^^^^^^^ ActionMenuModel _main_ or _submenu_ idx="+idx_action);

                if (idx_action != -1 && this.actionsList[idx_action]!= null)
                activateAction ( iSource,idx_sub, idx_action, uids);
            }
        }

    }
    
    
    /**
     * Runs each action controller according to its type
     * (document stacking, hookup notification, document activation, URL window,
     * XML renderer message, message box, command window or status line message).
     * @param iSource the calling dialog
     * @param iActionCtrls the action controllers to be run
     * @param uids the contextual UIDs
     */
    protected void launchActions(CATDialog iSource, ActionCtrlIF[]iActionCtrls, PortalUID[] uids)
    {
        if (iActionCtrls!= null)
        {
            for (int i = 0; i < iActionCtrls.length; i++)
            {
                _trace.traceText("iActionCtrls["+i+"]="+iActionCtrls[i]);
                if (iActionCtrls[i] != null)
                {
                    if (_trace.isTracing(1)) _trace.traceText("ActionMenuModel.launchActions["+i+"]="+iActionCtrls[i]+" type="+iActionCtrls[i].getType());

                    // Controller types handled here: 2 stacks a document, 3 sends a hookup
                    // notification, 4 activates a document, 5 opens a URL window, 6 sends an XML
                    // renderer message, 7 shows a message box, 8 runs a command window and 9
                    // displays a message. Any other type is ignored.
                    switch(iActionCtrls[i].getType()) {
                    case ActionCtrlIF.JHookupAction:
                        {
                            try {
                                Class[] typeList = new Class[2];
                                typeList[0] = Object.class;
                                typeList[1] = String[].class;
                                // The class named by the controller ID must be a
                                // CATHookupNotification with a public constructor taking (Object,
                                // String[]). It receives the source dialog and the controller
                                // inputs. Any failure is traced and printed, and the remaining
                                // controllers still run.
                                Constructor constructor = Class.forName(iActionCtrls[i].getID()).getConstructor(typeList);
                                if (constructor != null)
                                {
                                    Object[] params = new Object[2];
                                    params[0] = iSource;
                                    params[1] = iActionCtrls[i].getInputs();
                                    CATHookupNotification notification = (CATHookupNotification)constructor.newInstance( params );
                                    CATHookup.getHookup( iSource.getSession() ).sendNotification (notification);
                            
                                } 
                            }
                            catch (Exception e)
                            {
                                _trace.traceException("ActionMenuModel.launchActions", e);
                                System.err.println("ActionMenuModel.launchActions"+e.getMessage());
                            }
                        }break;
                    case ActionCtrlIF.JAction:
                        {
                            CATDocumentManager docMgr = CATDocumentManager.getDocumentManager(iSource);
                            String[] params = iActionCtrls[i].getInputs();
                            StringBuffer buf = new StringBuffer("");
                            if ( params!= null)
                            {
                                // Inputs are joined with '&' and no trailing separator:
                                // {"a=1","b=2"} gives "a=1&b=2", and null inputs give "".
                                for ( int k=0; k<params.length; k++)
                                {
                                    buf.append(params[k]);
                                    if (k<params.length-1)
                                        buf.append("&");
                                }
                            }
                            if (_trace.isTracing(1)) _trace.traceText("ActionMenuModel.launchAction "+iActionCtrls[i].getID()+" with doc="+buf.toString());
                            docMgr.stack(iActionCtrls[i].getID(), buf.toString());
                        }break;
                    case ActionCtrlIF.JCommand:
                        {
                            CATDocumentManager docMgr = CATDocumentManager.getDocumentManager(iSource);
                            String[] params = iActionCtrls[i].getInputs();
                            StringBuffer buf = new StringBuffer("");
                            if ( params!= null)
                            {
                                // Same joining as type 2, but the document is activated instead of
                                // stacked.
                                for ( int k=0; k<params.length; k++)
                                {
                                    buf.append(params[k]);
                                    if (k<params.length-1)
                                        buf.append("&");
                                }
                            }
                            docMgr.activate(iActionCtrls[i].getID(), buf.toString());
                            
                        }break;
                    case ActionCtrlIF.JURL:
                        {
                            CATSessionManager manager = CATSessionManager.getSessionManager(iSource.getSession());
                            String url =  iActionCtrls[i].getID();
                            String[] inputs = iActionCtrls[i].getInputs();
                            // create the correct full URL with any inputs
                            StringBuffer query = new StringBuffer("");
                            if ( inputs!= null)
                            {
                                int count = inputs.length;
                                for ( int k=0; k<count; k++)
                                {
                                    query.append(inputs[k]);
                                    if (k<count-1)
                                        query.append("&");
                                }
                                // The query is appended only when there is at least one input, so
                                // an empty or null input array leaves the URL as given.
                                if (count > 0)
                                    url += "?" + query.toString();
                            }
                            if (_trace.isTracing(1)) _trace.traceText("ActionMenuModel.launchActions openURL="+url);
                            // The URL window always opens at a fixed 800x600 size.
                            manager.newURLWindow(null,url, new CATSize(800,600));

                        }break;
                        case ActionCtrlIF.JXMLCommand:
                            {
                                byte[] messageData = null;
                                if(iActionCtrls[i].getInputs()  != null) {
                                    String message = iActionCtrls[i].getInputs()[0];
                                    if(message != null) {
                                        // Only the first input is sent, encoded with the platform
                                        // default charset. Without inputs, an empty byte array is
                                        // sent.
                                        messageData = message.getBytes();
                                    }
                                }
                                if(messageData == null) {
                                    messageData = new byte[0];
                                }
                                CATXMLRenderer.sendMessage(iSource, iActionCtrls[i].getID(), messageData);
                            }break;
                    case ActionCtrlIF.JMessageBox:
                        {
                            CATDocumentManager docMgr = CATDocumentManager.getDocumentManager(iSource);
                            String[] params = iActionCtrls[i].getInputs();
                            // Exactly three inputs are required, otherwise nothing is shown. The
                            // third is the numeric message type, and a non-numeric value keeps the
                            // default 1 after tracing.
                            if (params!= null && params.length == 3)
                            {
                                int messageType = 1; // default value
                                try
                                {
                                    messageType = Integer.parseInt(params[2]);
                                }
                                catch(NumberFormatException e)
                                {
                                     _trace.traceException("ActionMenuModel.launchActions", e);
                                     System.err.println("ActionMenuModel.launchActions"+e.getMessage());
                                }
                                docMgr.MessageBox(params[0], params[1], messageType);
                            }
                        }break;
                    case ActionCtrlIF.JCommandInNewWindow:
                        {
                            // no interpretation of the data, the single input is passed to the named command
                            CATDocumentManager docMgr = CATSessionManager.getSessionManager(iSource.getSession()).newCommandWindow(null, true);
                            String controls = "";
                            String[] inputs = iActionCtrls[i].getInputs();
                            // The command receives the single input unchanged. Any other input
                            // count sends an empty string.
                            if ( inputs != null && inputs.length == 1 )
                                    controls = inputs[0];
                            docMgr.activate( iActionCtrls[i].getID(), controls);
                        }
                        break;
                    case ActionCtrlIF.JStatusMessage:
                        {
                            String[] inputs = iActionCtrls[i].getInputs();
                            // Exactly two inputs are required, otherwise nothing is shown. The
                            // first is the message, the second its numeric type, and a non-numeric
                            // type falls back to 0.
                            if ( inputs != null && inputs.length == 2 )
                            {
                                int type = 0;
                                try
                                {
                                    type = Integer.parseInt(inputs[1]);
                                }
                                catch(NumberFormatException e)
                                {
                                     _trace.traceException("ActionMenuModel.launchActions", e);
                                     System.err.println("ActionMenuModel.launchActions"+e.getMessage());
                                }
                                CATMessage statusMsg = new CATMessage( inputs[0]);
                                if (_trace.isTracing(1))
                                    _trace.traceText("ActionMenuModel.launchActions statusMsg="+statusMsg);
                                if (_trace.isTracing(1))
                                    _trace.traceText("ActionMenuModel.launchActions statusMsg="+statusMsg.getNLSMessage(iSource.getSession()));
                                CATMessageServices.displayMessage( iSource,  type,  statusMsg);
                            }
                        }
                        break;
                    default:
                    }
                }
            }
        }
    }
    
 
    /**
     * from the adapter and the actionRep passed in argument, the method gets the action controller to perform the task
     * @param iSource the calling source dialog to use for this dialog collaboration with the actionCtrls
     * @param adapter the adapter id of the actionRep
     * @param actionRep the actionRep to work with
     * @param uids the contextual UIDs attached to the CATI which invoked this command
     * @return an array of ActionCtrlIF instances describing the action controller
     * to be used, null if the adapter is null or no action manager is available
     */
    protected ActionCtrlIF[] getActionController(CATDialog iSource, String adapter, ActionRepIF actionRep, PortalUID[] uids)
    {
        ActionCtrlIF[] actionCtrls = null;
        // A null adapter returns null after tracing, so launchActions does nothing for that row.
        if ( adapter == null)
        {
            if (_trace.isTracing(1)) _trace.traceText("ActionMenuModel.getActionController iActionAdapter="+adapter);
            if (_trace.isTracing(1)) _trace.traceText("ActionMenuModel.getActionController actionRep="+actionRep);
        }
        else
        {
            // The manager is read from the source dialog's session, not from the session captured
            // by the constructor.
            PPRActionManager actionManager = (PPRActionManager) iSource.getSession().getProperty("PPR.ActionManager");
            if (actionManager != null) {
                _trace.traceText("actionManager.getActionController("+adapter+"iSource.getSession(), _widgetContext, actionRep.getID(),"+uids+")");
                actionCtrls = actionManager.getActionController( adapter, iSource.getSession(), _widgetContext, actionRep.getID(), uids);
            }
        }
        return actionCtrls;
    }

      /**
       * Returns the listener ID of widget idx_sub in action list idx_action. Both indexes must be
       * valid.
       */
      protected String getActionListenerID(int idx_sub, int idx_action)
    {
        return this.actionsList[idx_action].getListenerID(idx_sub);
    }

     protected String getMethodActionListener(int idx_sub,int idx_action)
    {
        String toRet = null;
        String listenerID  = this.actionsList[idx_action].getListenerID(idx_sub);
        // Returns the text between the first and the last dot, or null with fewer than two dots.
        // "a.b.c" gives "b", and "p.Cls.run.x" gives "Cls.run".
        int start  = listenerID.indexOf(".");
        int end    = listenerID.lastIndexOf(".");
        if ( ( start != -1 ) && (end != -1) && ( start != end))
            toRet = listenerID.substring(start+1, end);
        return toRet;
    }

    /**
     * Fires the listener selected by idx_sub and idx_action with the source dialog's document
     * manager. Nothing happens without an action manager on that session.
     */
    protected void activateAction(CATDialog iSource,int idx_sub, int idx_action, PortalUID[] uids)
    {
        PPRActionManager actionManager  = (PPRActionManager)iSource.getSession().getProperty("PPR.ActionManager");
        if (actionManager != null)
        {
            String listenerID = getActionListenerID(idx_sub, idx_action );
            actionManager.fireAction(CATDocumentManager.getDocumentManager(iSource), this,listenerID , uids);
        }
    }

    /**
     * judge if a menu in the Portal Menu or Toolbar is disabled or not
     * @param command the String command to evaluate
     * @param userData object just not used
     * @return boolean in the concatenation of each enablement of each commad provide by its
     * listener resources
     */
    public boolean isDisabled(String command,Object userData)
    {
        Object obj = findCommand(command,COMMAND_ENABLEMENT);
        // Commands with no enablement value, such as the separator, are reported as enabled.
        if (obj != null) return !((Boolean)obj).booleanValue();
        return false;
    }

    /**
     * return the name of an icon for the command specified
     * @param command the String command to evaluate
     * @param userData object just not used
     * @return String is the toKen of the icon and is dependent on
     * the session language and PortalExpertDlg settings...
     */
    public String getItemIcon(String command,Object userData)
    {
        if (_trace.isTracing(1)) _trace.traceText(">>>> getItemIcon arg0="+command+" arg1="+userData);
        return getFullIconName((String)findCommand(command,COMMAND_ICON));
    }

    /**
     * give the translated Label for the String command given in argument
     * @param command the String command to evaluate
     * @param userData object just not used
     * @return String is the trasnlated label for this menu item
     * the session language and PortalExpertDlg settings...
     */
    public String getItemLabel(String command,Object userData)
    {
        if (_trace.isTracing(1)) _trace.traceText(">>>> getItemLabel arg0="+command+" arg1="+userData);
        Object obj = findCommand(command,COMMAND_LABEL);
        if (_trace.isTracing(1)) _trace.traceText(">>>> getItemLabel arg0="+command+" arg1="+userData+" alias="+obj);
        if ( obj != null)
            return (String)obj;
        // With no label found, the command string itself is shown.
        if (command != null)
            return command;
        return "not defined";
    }

    protected final int getMenuIndex(String indexString)
    {
        // Returns the parsed integer, or -1 when the argument is null or not a number. A parse
        // failure is traced and printed.
        Integer menuIdx = null; int pos = -1;
        if( indexString != null )
            try { menuIdx = new Integer(indexString); } catch( Exception e ) {
                _trace.traceException("ActionMenuModel.getMenuIndex("+indexString+")", e);
                System.err.println("ActionMenuModel.getMenuIndex("+indexString+")"+e.getMessage());
                pos = -1; }
        if( menuIdx != null ) pos = menuIdx.intValue();
        return pos;
    }

    protected final int getActionRepIdx(String adapterAndRep)
    {
        int idxForActionRep = -1;
        if( this.actionsSet != null && adapterAndRep != null )
        {
            int actionCount = actionsSet.getRowCount();
            // Only the first underscore separates adapter and rep, so adapter IDs cannot contain
            // '_' while rep IDs can: "ADP_open_doc" gives adapter "ADP" and rep "open_doc". A
            // leading underscore or no underscore at all yields -1. Both parts match
            // case-insensitively, and the first matching row wins.
            int pos = adapterAndRep.indexOf("_");
            if (pos > 0)
            {
                String adapter = adapterAndRep.substring(0,pos);
                String rep = adapterAndRep.substring(pos+1);
                for (int i = 0; i < actionCount && idxForActionRep == -1; i++)
                {
                    if (actionsSet.fetch(i))
                    {
                        ActionRow row = (ActionRow)actionsSet.getRow();
                        ActionRepIF actionRep =   row.getRep();
                        if (row.getAdapterID().equalsIgnoreCase(adapter) && actionRep.getID().equalsIgnoreCase(rep))
                            idxForActionRep = i;
                    }
                }
            }
        }
        return idxForActionRep;
    }

    protected final int getActionListIndex(String listenerID)
    {
        int idxForListener = -1;
        if( this.actionsList != null && listenerID != null )
        {
            int actionCount = actionsList.length;
            for(int i=0; i < actionCount && idxForListener == -1; i++)
            {
                // Lists with several widgets are matched against every listener ID, single-widget
                // lists only against listener 0. The search stops at the first matching list and
                // returns -1 when none matches or there is no list.
                if (this.actionsList[i].getNumberOfWidget() > 1)
                {
                    for (int j=0;j<this.actionsList[i].getNumberOfWidget();j++)
                    {
                        if (listenerID.equals(this.actionsList[i].getListenerID(j)))
                           idxForListener = i;
                    }
                }
                else if ( listenerID.equals(this.actionsList[i].getListenerID(0)) )
                    idxForListener = i;
            }
        }
        return idxForListener;
    }

    protected final int getActionListWidgetIndex(ActionList menuAction, String listenerID)
    {
        int idxForListener = -1;
        if( menuAction != null && listenerID != null )
        {
            int actionsNb = menuAction.getNumberOfWidget();
            if ( actionsNb > 1)
            {
                // When the ID occurs more than once, the last matching widget index is returned;
                // -1 when it is absent.
                for (int j=0;j<actionsNb;j++)
                {
                    if (listenerID.equals(menuAction.getListenerID(j)))
                       idxForListener = j;
                }
            }
            else if (listenerID.equals(menuAction.getListenerID(0)))
                idxForListener = 0;
        }
        return idxForListener;
    }
    
    /**
     * give an enumerate of elements of resuources actions that are build from a call of the O2A
     * actions services by all the Listener of the ActionManager service
     * @param command the String command to evaluate
     * @See the ActionServices and Adapters services docs for more details 
     * @param userData object just not used
     * @return Enumeration elements of resource actions if the template string defined
     *         or enumeration of Resuource if noone defined
     */ 
    public Enumeration getItems(String command,Object userData)
    {
        if (_trace.isTracing(1)) _trace.traceText(">>>> getItems arg0="+command+" arg1="+userData+" actions="+this.actionsList);
        Vector v_actions = null;
        // Request "_sub_" + first listener ID: each widget of the matching list becomes a
        // "_submenu_" + listener ID leaf.
        if (command != null && command.startsWith(O2W_SUB_MENU_PATH) && this.actionsList != null)
        {
            //a submenu is requested to populate the Widget
            //feed the elements with _submenu_label
            int idx_action = getActionListIndex(command.substring(command.indexOf('_',1)+1));
            if (_trace.isTracing(1)) _trace.traceText(">>>> getItems submenu index="+idx_action);
            // A listener no longer in the lists gives an empty sub-menu.
            if (idx_action == -1)
                return (new Vector()).elements();

            ActionList subMenuList = this.actionsList[idx_action];
            int actionCount = subMenuList.getNumberOfWidget();

            Vector v_sub = new Vector(actionCount);
            for(int j=0; j<actionCount; j++)
            {
                v_sub.addElement(O2W_SUB_MENU+subMenuList.getListenerID(j));
            }
            return v_sub.elements();
        }
        else if (command != null && command.startsWith(O2A_SUB_MENU_PATH) && this.actionsSet != null)
        {
            // Request "_subset_" + path: each row the action set reports for that path becomes a
            // "_subsetmenu_" + adapter + "_" + rep leaf.
            String path = command.substring(command.indexOf('_',1)+1); 
            int[] subMenuIdx = this.actionsSet.getSubMenuIndex(path);
            if ( subMenuIdx != null)
            {
                if (v_actions == null)
                    v_actions = new Vector();
                for (int i=0; i< subMenuIdx.length; i++)
                {
                    if (this.actionsSet.fetch(subMenuIdx[i]))
                    {
                        ActionRow rep = (ActionRow)this.actionsSet.getRow();
                        ActionRepIF actionRep = rep.getRep();
                        v_actions.addElement(O2A_SUB_MENU + rep.getAdapterID()+"_"+actionRep.getID()); // O2A_SUB_MENU + "adapter"_"action"
                    }
                }
            }
            // A path the action set does not know gives an empty sub-menu.
            return (v_actions != null ? v_actions : new Vector()).elements();
        }
        else
        {
            // At top level, O2W entries come first, then O2A entries, each in list or row order.
            if (this.actionsList != null)
            {
                v_actions = new Vector(this.actionsList.length);
                for(int i=0; i<this.actionsList.length; i++)
                {
                    // A multi-widget list appears as one sub-menu keyed by its first listener ID,
                    // unless showAllCmdsInToolbar spreads its widgets out as separate leaves.
                    if (this.actionsList[i].getNumberOfWidget() > 1)
                    {
                        // create a submenu cmd
                    	if(showAllCmdsInToolbar)
                    	{
	                    	int actionCount = this.actionsList[i].getNumberOfWidget();
	                        for(int j=0; j<actionCount; j++)
	                            v_actions.addElement(O2W_SUB_MENU+this.actionsList[i].getListenerID(j));
                    	}
                        else
                        	v_actions.addElement(O2W_SUB_MENU_PATH+this.actionsList[i].getListenerID(0)); // O2W_SUB_MENU_PATH "action1"
                    }
                    else
                        v_actions.addElement(O2W_TOP_MENU+this.actionsList[i].getListenerID(0));
                }
                _trace.traceText(">>>> O2W actions size="+this.actionsList.length+" v_actions size="+v_actions.size());
            }

            if( this.actionsSet != null)
            {
                if (v_actions == null)
                    v_actions = new Vector();
                int actionCount = this.actionsSet.getRowCount();
                Vector v_paths = new Vector(5);
                Vector v_subpath = new Vector(5);
                String path = null;
                for (int i = 0; i < actionCount; i++)
                {
                    if (this.actionsSet.fetch(i))
                    {
                        ActionRow rep = (ActionRow)this.actionsSet.getRow();
                        ActionRepIF actionRep =   rep.getRep();
                        path = actionRep.getPath();
                        // A path containing '/' becomes a sub-menu only on its second occurrence.
                        // The first sighting parks it in v_paths, the second moves it to
                        // v_subpath, and later ones are skipped. Example: paths "Tools/Export",
                        // "Tools/Export" and "File/Open" give v_subpath {"Tools/Export"}, while
                        // "File/Open" stays a top-level item.
                        if (path != null && path.lastIndexOf("/") != -1 && ( !v_subpath.contains(path)))
                        {
                            if(v_paths.contains(path))
                            {
                                // this is the 2nd item to check in the path, then add it as to the vector of path
                                v_subpath.addElement(path);
                                v_paths.removeElement(path);
                            }
                            else
                                v_paths.addElement(path);
                        }
                    }
                }
                for (int i = 0; i < actionCount; i++)
                {
                    if (this.actionsSet.fetch(i))
                    {
                        ActionRow rep = (ActionRow)this.actionsSet.getRow();
                        ActionRepIF actionRep =   rep.getRep();
                        path = actionRep.getPath();
                        if ( v_subpath.contains(path))
                        {
                            // The sub-menu entry is named after the path minus its last segment,
                            // so "Tools/Export" yields "_subset_Tools". Several promoted paths
                            // with the same parent collapse into that one entry through the
                            // contains check below.
                            String curPath = path.substring(0, path.lastIndexOf("/"));
                            if (_trace.isTracing(1)) _trace.traceText(">>O2ASubMenu<< "+curPath);
                            if ( ! v_actions.contains(O2A_SUB_MENU_PATH + curPath))
                                v_actions.addElement(O2A_SUB_MENU_PATH + curPath);
                        }
                        else
                            v_actions.addElement(O2A_TOP_MENU + rep.getAdapterID()+"_"+actionRep.getID()); // O2A_TOP_MENU + "adapter"_"action"
                    }
                }
                _trace.traceText(">>>> O2A actions size="+actionCount+" v_actions size="+v_actions.size());
            }
            // With neither list set, an empty enumeration is returned rather than null.
            if (v_actions != null)
                return v_actions.elements();
            else
                return (new Vector()).elements(); //the enumeration is empty
        }
    }

    /** 
     * @return boolean true if the corresponding item is a submenu<br>
     *  		   false otherwise
     */
    public boolean isSubMenu(String command,Object userData)
    {
        if (_trace.isTracing(1)) _trace.traceText(">>>> isSubMenu arg0="+command+" arg1="+userData);
        // Only the "_sub_" and "_subset_" prefixes denote sub-menus. "_submenu_" and
        // "_subsetmenu_" entries are leaf items inside them and do not match these prefixes.
        if (command != null && ( command.startsWith(O2W_SUB_MENU_PATH) || command.startsWith(O2A_SUB_MENU_PATH)))
            return true;
        else
            return false;
    }

    /**
     * @return boolean true if the corresponding item is a check box<br>
     *         false otherwise
     */

    public boolean isCheckBox(String command,Object userData)
    {
        return false; // no item is a check box
    }
    
    /** 
     * @param command command for the item checked 
     * @param userData unused : object user data 
     */
    public boolean isChecked(String command,Object userData)
    {
        // no item is ever checked
        return false;
    }

    /** 
     * @param commandString String the command to use for getting the item type specified
     * in the flag value
     * @param detailFiltering gives the type of property to return<br>
     * COMMAND_LABEL                = 1;<br> 
     * COMMAND_ICON                 = 2;<br> 
     * COMMAND_ENABLEMENT           = 3;
     * @return the Object specified depending on the flag value 
     */
    protected Object findCommand(String commandString,int detailFiltering)
    {
        Object value = null;
        // The separator command has no label, icon or enablement, so every detail is null.
        if ("$$$separator$$$".equals(commandString))
        {
            value = null; 
        }
        else if( commandString.startsWith(O2A_TOP_MENU) ||  commandString.startsWith(O2A_SUB_MENU)) // O2A_TOP_MENU + "adapter"_"action"
        {
            int idx_action = getActionRepIdx(commandString.substring(commandString.indexOf('_',1)+1));
            if (this.actionsSet.fetch(idx_action))
            {
                ActionRow row = (ActionRow)this.actionsSet.getRow();
                ActionRepIF actionRep = row.getRep();
                switch (detailFiltering)
                {
                    case COMMAND_LABEL:
                        value =  actionRep.getAlias();
                        break;
    
                    case COMMAND_ICON:
                        value =  actionRep.getIcon();
                        break;
    
                    case COMMAND_ENABLEMENT:
                        value = new Boolean(actionRep.isEnabled());
                        break;
                    
                    default:
                        // unknown param type passed!!!
                        value = null; break;
                }
            }
        }

        else if (commandString.startsWith(O2W_TOP_MENU))
        {
            int idx_action = getActionListIndex(commandString.substring(commandString.indexOf('_',1)+1));
            if (idx_action != -1)
            {
                switch (detailFiltering){
                case COMMAND_LABEL:
                    value =  this.actionsList[idx_action].getName();
                    break;

                case COMMAND_ICON:
                    value =  this.actionsList[idx_action].getIcon();
                    break;

                case COMMAND_ENABLEMENT:
                    value = new Boolean(true);
                    break;

                default:
                    // unknown param type passed!!!
                    value = null; break;
                }
            }
        }
        else if (commandString.startsWith(O2W_SUB_MENU))
        {
            String listenerID = commandString.substring(commandString.indexOf('_',1)+1);
            if (_trace.isTracing(1)) _trace.traceText(">>>> getItemLabel s_submenu="+ listenerID);
            int idx_action = getActionListIndex(listenerID);
            // A listener no longer in the lists has no label, icon or enablement.
            if (idx_action == -1)
                return null;
            int idx_sub = getActionListWidgetIndex(this.actionsList[idx_action],listenerID);
            if (_trace.isTracing(1)) _trace.traceText(">>>> getItemLabel idx_action="+idx_action+" idx_sub="+idx_sub );

            switch (detailFiltering){
            case COMMAND_LABEL:
                value = this.actionsList[idx_action].getListenerNLSName(idx_sub);
                break;

            case COMMAND_ICON:
                value = this.actionsList[idx_action].getIcon(idx_sub);
                break;

            case COMMAND_ENABLEMENT:
                 value = new Boolean(true); // TODO: check the enablement
                 break;

            default:
                // unknown param type passed!
                value = null;
            }
        }
        // prefixed commands with a SUB for a submenu
        else if (commandString.startsWith(O2A_SUB_MENU_PATH))
        {
            // A sub-menu takes its label and icon from the first row under its path. It uses the
            // path alias and path icon when the rep supports ActionRepPathExtIF, otherwise the
            // rep's own alias and icon.
            int repIdx[] = this.actionsSet.getSubMenuIndex(commandString.substring(commandString.indexOf('_',1)+1));
            int idx_action = (repIdx == null || repIdx.length == 0) ? -1 : repIdx[0];
            if (this.actionsSet.fetch(idx_action))
            {
                ActionRow row = (ActionRow)this.actionsSet.getRow();
                ActionRepIF tempRep = row.getRep();
                if (tempRep instanceof ActionRepPathExtIF)
                {
                    ActionRepPathExtIF actionRep = (ActionRepPathExtIF) tempRep;
                    switch (detailFiltering)
                    {
                        case COMMAND_LABEL:
                            value =  actionRep.getPathAlias();
                            break;
        
                        case COMMAND_ICON:
                            value =  actionRep.getPathIcon();
                            break;
        
                        case COMMAND_ENABLEMENT:
                            value = new Boolean(true);
                            break;
                        
                        default:
                            // unknown param type passed!!!
                            value = null; break;
                    }
                }
                else
                {
                    switch (detailFiltering)
                    {
                        case COMMAND_LABEL:
                            value =  tempRep.getAlias();
                            break;
        
                        case COMMAND_ICON:
                            value =  tempRep.getIcon();
                            break;
        
                        case COMMAND_ENABLEMENT:
                            value = new Boolean(true);
                            break;
                        
                        default:
                            // unknown param type passed!!!
                            value = null; break;
                    }
                }
            }
        }
        // prefixed commands with a SUB for a submenu
        else if (commandString.startsWith(O2W_SUB_MENU_PATH))
        {
            int idx_action = getActionListIndex(commandString.substring(commandString.indexOf('_',1)+1));
            if (idx_action != -1)
            {
                switch (detailFiltering)
                {
                case COMMAND_LABEL:
                    value =  this.actionsList[idx_action].getName();
                    break;

                case COMMAND_ICON:
                    value =  this.actionsList[idx_action].getIcon();
                    break;

                case COMMAND_ENABLEMENT:
                    value = new Boolean(true);
                    break;

                default:
                    // unknown param type passed!!!
                    value = null; break;
                }
            }
        }
        return value;
    }

    /**
     * This method gets a full icon name with the context and language of a session<br>
     * small and normal are defined in the PortalExpertdlg user settings
     * @param iconToken the icon name to transcode
     * @return the full icon token given the session language and portal context (normal or small)
     */
    public String getFullIconName(String iconToken)
    {
        String iconFullToken = null;
        String  settingName = "JDialogPrefs";
        try
        {
            // Only tokens starting with "$/" are converted; any other token, including null,
            // returns null. Example: "$/Open.png" becomes "icons/small/Open.png".
            if (iconToken != null && iconToken.startsWith("$/") )
            {
                iconFullToken = iconToken;
                // Inside a non-toolbar container the small icon set is always used. For a toolbar,
                // or with no container, the "Small" flag of the "JDialogPrefs" setting decides,
                // defaulting to small.
                if (this._container != null && !(this._container instanceof CATToolbar))
                    iconFullToken = "icons/small"+iconToken.substring(1);
                else
                {
                    CATSetting setting = new CATSetting(this._session.getEnv(), false);
                    iconFullToken = setting.getBoolean(settingName,"Small", true) ? "icons/small" : "icons/normal";
                    iconFullToken +=iconToken.substring(1);
                }

            }
        }
        catch (CATSettingException e)
        {
            e.printStackTrace();
        }
        return iconFullToken;
    }

}
