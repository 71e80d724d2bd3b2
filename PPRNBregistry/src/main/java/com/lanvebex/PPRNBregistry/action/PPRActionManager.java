package com.lanvebex.PPRNBregistry.action;

import com.lanvebex.PPRNBbase.convertor.ConvertorIF;
import com.lanvebex.PPRNBbase.favorites.PPRHistoryAccessFactory;
import com.lanvebex.PPRNBbase.favorites.PPRHistoryIF;
import com.lanvebex.PPRNBbase.resource.JExtProperties;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.action.model.ActionMenuModel;
import com.lanvebex.PPRNBregistry.action.type.ActionList;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogContextIF;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATHookupNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATPrivate;
import com.lanvebex.catjsystem.CATISessionListener;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjwsinfra.SessionToken;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * Action Manager
 *
 *
 */
public class PPRActionManager implements CATISessionListener {

    /**
     * Hashtable: "type","hashtable"
     * <pre>
     *   hashtable: "action name","ActionList"
     * </pre>
     *
     */
	private Hashtable ActionsOnType = null;

    /**
     * Hashtable: "Widget controller name","hashtable"
     * <pre>
     *   hashtable: "widget id","widget"
     * </pre>
     *
     */
	private Hashtable provider = null;

    /**
     * Registered widgets.
     *
     */
	private Vector i_widget = null;

	/**
     * Handles Action Manager traces.
     * <br><b>Role</b>:To trace method that has connected and functional.
     *
     */
	static CATIMonitor _trace ;

	static {
        _trace = CATMonitorManager.get("PPRActionManager");
    }

	public static CATHookupNotification _WRegisterNotification  = new CATHookupNotification ("RegisterWidget");

	/**
     * Creates an <code>PPRActionManager</code> object.
     *
     */
    protected PPRActionManager (CATSession iSession) {
	   	if (_trace.isTracing(1)) {_trace.traceText("PPRActionManager add callback on hookup");}
	    CATHookup hookup = CATHookup.getHookup(iSession) ;
	    // The callback is bound by method name, so renaming or changing the signature of the
	    // public registerWidget(CATDialog, CATNotification, Object) silently stops widget
	    // registration.
	    hookup.addCallback (_WRegisterNotification, this, "registerWidget", null) ;
	    iSession.addSessionListener(this);
	}

    public synchronized void close (CATSession iSession){
    	if (_trace.isTracing(1)) {_trace.traceText("PPRActionManager close session");}
		ActionsOnType = null;
		if (iSession != null){
			CATHookup hookup = CATHookup.getHookup(iSession) ;
	  		hookup.removeCallback (_WRegisterNotification, this, "registerWidget", null) ;
		}
		// Close callbacks are detached before the widgets are dropped, so a later dialog close
		// does not call back into this closed manager.
		Enumeration enu = i_widget == null ? null : i_widget.elements();
	    if (enu != null) {
	         while (enu.hasMoreElements()){
	         	Object obj =  enu.nextElement();
	         	if (obj instanceof PPRWidgetDialog){
	         	((PPRWidgetDialog)obj).removeCallback (((PPRWidgetDialog)obj).getCloseNotification(), this, "unregisterWidget", null) ;
	         	}
	         	removeProvider((PPRWidgetDialogIF)obj);
	         }
		   i_widget = null;
		}
    }

	/**
	 * Gets the action manager associated to the specified session.
	 *<br><b>Role</b>:Provides session from CATJDialogFramesession and returns PPRActionManager properties.
     * @param iSession
     *	      specified session
     * @return the action manager associated to the session.
	 */
	public static PPRActionManager getPPRActionManager (CATSession iSession) {
		return (PPRActionManager)iSession.getProperty("PPR.ActionManager");
		}

	/**
     * @see PPRActionManager#startPPRActionManager
	 * <br><b>Role</b>:Starts the action manager for the current session.
	 */
	public static synchronized void startPPRActionManager (CATSession iSession) {
	   	if (_trace.isTracing(1)) {_trace.traceText("PPRActionManager startPPRActionManager in session");}
		// There is at most one manager per session, and it is stored under the same property that
		// getPPRActionManager reads. Before this call, getPPRActionManager returns null.
		if (((PPRActionManager)iSession.getProperty("PPR.ActionManager") )==null)
			iSession.setProperty("PPR.ActionManager",  new PPRActionManager(iSession));
	}

	/**
	 * Register a widget.
	 * <br><b>Role</b>:To register a widget.
	 * @param iDialog
	 * 		A CATDialog object that called the method.
	 * @param iNotification
	 * 		A CATNotification object that called the method.
	 * @param iObj
	 * 		not used
	 */
	public synchronized void registerWidget (CATDialog iDialog, CATNotification iNotification, Object iObj) {
	   	if (_trace.isTracing(1)) {_trace.traceText("registerWidget notification="+iDialog+" iNotification="+iNotification);}
	    // The notification is cast without a check. Only objects implementing PPRWidgetDialogIF
	    // are kept.
	    if (((CATHookupNotification)iNotification).getObject() != null && ((CATHookupNotification)iNotification).getObject() instanceof PPRWidgetDialogIF) {
			PPRWidgetDialogIF wpIF = (PPRWidgetDialogIF)((CATHookupNotification)iNotification).getObject();
	        // A PPRWidgetDialog is tracked through its close notification, so it unregisters
	        // itself when closed.
	        if ( wpIF instanceof PPRWidgetDialog){
	        	((PPRWidgetDialog)wpIF).addCallback(((PPRWidgetDialog)wpIF).getCloseNotification(),this, "unregisterWidget",null);
	        }
			if (i_widget == null) i_widget = new Vector();
			if (_trace.isTracing(1)) {_trace.traceText("registerWidget widget="+wpIF+" isContain widget="+i_widget.contains(wpIF));}
				i_widget.addElement(wpIF);
		}
	}

	/**
	 * Registers the actions of a widget for the given objects.
	 * <br><b>Role</b>:Supply actions to register.
	 * @param iWidget 
     *        	object of PPRWidgetDialogIF
     * @param descriptor 
     *        	ActionMenuModel
     * @param iPortalUID
     *        	selected objects
     * @param iForCtxMenu 
     *        	description of mode
	 */
	private synchronized void registerWidget (PPRWidgetDialogIF iWidget, ActionMenuModel descriptor, PortalUID [] iPortalUID, boolean isMultiUID, int iForCtxMenu) {
		if(_trace.isTracing(1)) _trace.traceText("registerWidget : ");
		ActionDescription[] actions1 = null;
		ActionDescription[] actions2 = null;
		ActionDescription [] actions = null;


		if(descriptor == null) {
			actions1 = iWidget.getSupportedActions() ;
			actions2 = iWidget.getSupportedActions(iPortalUID);
			if (actions1 == null) actions1=new ActionDescription[0];
			if (actions2 == null) actions2=new ActionDescription[0];
			if (_trace.isTracing(1)) {_trace.traceText(">>>>PPRActionManager actions1="+actions1+" actions2="+actions2 );}
			
			// Without a descriptor, the widget's generic actions come first and its
			// selection-specific ones follow. For example, 2 and 3 actions give a 5-slot array,
			// with the generic ones at indexes 0 and 1. A null array from either call counts as
			// empty.
			actions = new ActionDescription[actions1.length+actions2.length] ;
			for (int i=0; i<actions1.length; i++){actions[i]=actions1[i];}
			for (int i=0; i<actions2.length; i++){actions[i+actions1.length]=actions2[i];}
		}
		else {
			// With a descriptor, only its actions are used, and a null result falls into the "No
			// Action" branch below.
			actions = descriptor.getSupportedActions(iPortalUID);
		}

		if (ActionsOnType==null) ActionsOnType = new Hashtable();
		if (provider==null ) provider = new Hashtable();



		if (_trace.isTracing(1)) _trace.traceText(">>PPRActionManager registerWidget<<");
		if (_trace.isTracing(1)) {_trace.traceText(">>>>PPRActionManager Widget Name="+iWidget.getCtrlName()+" Id="+iWidget.getWidgetID()+" actions="+actions);}

		// A widget with an empty controller name is not added to provider either, so fireAction
		// cannot reach it through the table.
		if (actions == null || iWidget.getCtrlName().length()== 0) {
			if (_trace.isTracing(1)) {_trace.traceText(">>>>PPRActionManager No Action");}
		}
		else {
			String widgetId = iWidget.getWidgetID();

			// provider is keyed by controller name, then by widget id. Several widgets may share
			// one controller name.
			if (! provider.containsKey(iWidget.getCtrlName()))
			{	Hashtable hWidget = new Hashtable ();
				hWidget.put(widgetId, iWidget);
				provider.put(iWidget.getCtrlName(), hWidget);
			}
			else {
				Hashtable hWidget = (Hashtable) provider.get(iWidget.getCtrlName());
				if (! hWidget.containsKey(widgetId))
					hWidget.put(widgetId, iWidget);
			}

			if (_trace.isTracing(1)) {_trace.traceText(">>>>>>PPRActionManager actions length="+actions.length);}
			String type     = null;
			Hashtable hActionsName = null;
			int bc =0;

			for ( bc=0; bc<actions.length; bc++){
				if (_trace.isTracing(1)) {_trace.traceText(">>>>>>PPRActionManager actions["+bc+"] actions[bc].addInCtxMenu()="+actions[bc].addInCtxMenu()+" actions[bc].addInToolBar()="+actions[bc].addInToolBar() + " forCtxMenu="+iForCtxMenu);}
				if (actions[bc].addInCtxMenu() || actions[bc].addInToolBar()){
					boolean actionApplied = false;
					// 3: all actions, 1: context menu, 2: toolbar
					if (iForCtxMenu == ActionMenuModel.BOTH) actionApplied = true;
					if (iForCtxMenu == ActionMenuModel.CTXMENU && actions[bc].addInCtxMenu()) actionApplied = true;
					if (iForCtxMenu == ActionMenuModel.TOOLBAR && actions[bc].addInToolBar()) actionApplied = true;
					// Any mode other than 1, 2 or 3 registers nothing.
					if (!actionApplied) continue;

					// An input type of 10 or more is accepted for any selection; below 10 it
					// applies only to a single object. For example, input type 2 with three
					// selected objects is skipped.
					if (actions[bc].getInputType()>9 || (actions[bc].getInputType()<10 && !isMultiUID)){
						String[] inputType = actions[bc].getAssociatedType();
						String[] excludedType = actions[bc].getExcludedType();
						boolean accept = false;
						Vector findTypes = null;
						// An action with no associated types never gets accept = true, so it is
						// not registered under any type.
						if (inputType != null){
							findTypes = new Vector ();
							if (excludedType != null ){
								// With true, a single selected object whose type or extension is
								// excluded rejects the whole action. Associated types are checked
								// only when nothing is excluded.
								if (isTypeInList(iPortalUID, excludedType, true, findTypes))
								accept = false;
								else
									// collect matching associated types in findTypes
									accept = isTypeInList(iPortalUID, inputType, false, findTypes);
							}
							else
								// collect matching associated types in findTypes
								accept = isTypeInList(iPortalUID, inputType, false, findTypes);
						}
						// Check type.
						if (accept) {
							// The action is filed under every lower-cased type or extension that
							// matched. It is therefore found from each of them in
							// getHashtableAction.
							int iFindTypes = findTypes.size();
							for (int tBc=0; tBc<iFindTypes; tBc++) {
								type =  (String)findTypes.elementAt(tBc) ;
								if (_trace.isTracing(1)) {_trace.traceText(">>>>>>PPRActionManager type="+type+" action="+actions[bc].getActionName()) ;}

								// Each type maps action names to one ActionList. When several
								// widgets supply the same action name, they are appended to that
								// list instead of replacing it.
								if (! ActionsOnType.containsKey(type)){
									hActionsName = new Hashtable() ;
									hActionsName.put(actions[bc].getActionName(), new ActionList(iWidget, actions[bc])) ;
								}
								else {
									hActionsName = getActionsOnType(type) ;
									if (! hActionsName.containsKey(actions[bc].getActionName()))
										hActionsName.put(actions[bc].getActionName(), new ActionList(iWidget, actions[bc])) ;
									else {
										ActionList aList = (ActionList) hActionsName.get(actions[bc].getActionName());
										aList.addAction(iWidget, actions[bc]);
									}
								}
								ActionsOnType.put(type.intern(), hActionsName) ;
							}
							type =  null ;
						}
					}
					
				}
				
			}
		}
    }

	/**
	 * Checks for the type in the list.
	 * <br><b>Role</b>:To check whether the type associated to actions
	 * present in the list of current excludedType.
	 * @param iPortalUID 
     *	      PortalUID specified 
     * @param inputType
     *        array of input type.
     * @param bResult
     *        boolean for result
	 */
	private boolean isTypeInList(PortalUID [] iPortalUID, String[] inputType, boolean bResult, Vector findTypes){
        
		boolean bReturn = true;
		int nbInputType = 0;

		int iPortalUID_size = iPortalUID.length;
		if (iPortalUID_size == 0 ) bReturn = false;
		// With bResult true this returns at the first matching object, which is the "any" test.
		// With false the loop keeps running only while every non-null object has matched, which is
		// the "all" test, and matched types collect in findTypes.
		for (int tBc=0; tBc<iPortalUID_size  && (bReturn || bResult); tBc++) {
			if (iPortalUID[tBc] != null){
				String type = iPortalUID[tBc].getType();
				// Add type.
				if (type!=null){
					type = type.toLowerCase();
					nbInputType =inputType.length;
					// A type already collected counts as a match without checking the patterns
					// again, so findTypes never gets duplicates.
					bReturn  = findTypes.contains(type.toLowerCase());
					for (int iBc=0; iBc<nbInputType  && !bReturn; iBc++) {
						if (inputType[iBc] != null ) {
							String inTypeCurrent = inputType[iBc].toLowerCase();
							if (inTypeCurrent.equals("all")) bReturn = true;
							else {
								if ( inTypeCurrent.equals(type)){
									bReturn = true;
								} else {
									bReturn = isSubType(type, inTypeCurrent);
								}
							}

						}
						if (bReturn && !bResult) {
							findTypes.addElement(type);
						}
					}
					
				}

				// Add extension.
				if (!bReturn) {
					// The "Extension" parameter is tried only when the object's own type matched
					// no pattern.
					Hashtable ht = iPortalUID[tBc].extractParameters();
					if (ht != null && ht.containsKey("Extension")) {
						String extension = (String)ht.get("Extension");
						extension = extension.toLowerCase();
						if (_trace.isTracing(1)) {_trace.traceText(">>>>PPRActionManager isTypeInList Extension="+extension);}
						nbInputType =inputType.length;
						bReturn = findTypes.contains(extension.toLowerCase());

						for (int iBc=0; iBc<nbInputType  && !bReturn; iBc++) {
							if (inputType[iBc] == null) continue;
							String inTypeCurrent = inputType[iBc].toLowerCase();
							if ( inTypeCurrent.equals("all")) bReturn = true;
							else if ( inTypeCurrent.equals(extension)){
								bReturn = true;
							} else {
								bReturn = isSubType(extension, inTypeCurrent);
							}
							if (bReturn && !bResult) findTypes.addElement(extension);
						}
						if (_trace.isTracing(1)) {_trace.traceText(">>>>PPRActionManager isTypeInList Extension="+extension + " findTypes="+bReturn);}
					}
				}
				// Only the "any" mode (bResult true) returns early. The "all" mode has to look at
				// every object.
				if (bResult && bReturn) return bReturn;
			}
		}
		return bReturn;
	}

	/**
	 * Checks subtype.
	 *
	 * @param type  
     *            first type 
     * @param inTypeCurrent
     *             second input 
	 */



	private boolean isSubType(String type, String inTypeCurrent){
		boolean isASubType = false;
		// Only a trailing "*" makes a prefix pattern. For example, "doc*" matches "doc" and
		// "document", and "*" alone matches every type. Both strings arrive lower-cased from the
		// caller.
		if (inTypeCurrent.endsWith("*")){
			String baseType = inTypeCurrent.substring(0, inTypeCurrent.lastIndexOf("*"));
			if (type.startsWith(baseType)) isASubType = true;
		}
		return isASubType;
	}

	/**
	 * unregisterWidget.
     * <br><b>Role</b>:To unregister the widget ,
     * it unregisters the notification that is first created in registerWidget method.
     *
     * @param dialog
     *        the dialog object
     * @param notifier
     *         the present notifier
     * @param obj
     *        void object is passed
     */
	public synchronized void unregisterWidget (CATDialog dialog, CATNotification notifier, Object obj){
	   	if (_trace.isTracing(1)) {_trace.traceText(">>>>PPRActionManager unregisterWidget notification ("+dialog+")");}

	    // The close callback is removed first, so one widget cannot be unregistered twice through
	    // its close notification.
	    if ( dialog instanceof PPRWidgetDialog)
	        	dialog.removeCallback(((PPRWidgetDialog)dialog).getCloseNotification(),this, "unregisterWidget",null);
		if ((dialog instanceof PPRWidgetDialogIF)) {
			unregisterWidget((PPRWidgetDialog)dialog) ;
		}
	}

	/**
	 * unregisterWidget
	 * <br><b>Role</b>:To unregister the widget.
	 * @param iWidget
	 * 		the widget implementing PPRWidgetDialogIF.
	 */
	public synchronized void unregisterWidget (PPRWidgetDialogIF iWidget){
		if (_trace.isTracing(1)) {_trace.traceText(">>>>PPRActionManager unregisterWidget ("+iWidget+")");}
		// Only the widget table is updated here. Its entries in ActionsOnType remain until
		// registerActionList rebuilds them.
		removeProvider(iWidget);
		i_widget.removeElement(iWidget);
	}

	/**
	 * removeProvider
	 * <br><b>Role</b>:To remove all the providers from the given widget.
	 * @param iWidget
	 * 		the widget implementing PPRWidgetDialogIF.
	 */
	private void removeProvider(PPRWidgetDialogIF iWidget) {
		if (_trace.isTracing(1)) {_trace.traceText(">>>>PPRActionManager removeProvider ("+iWidget+")");}
		if (provider != null){
			if (_trace.isTracing(1)) {_trace.traceText(">>>>PPRActionManager removeProvider [containsKey]="+provider.containsKey(iWidget.getCtrlName()));}
			if (provider.containsKey(iWidget.getCtrlName())){

				Hashtable instance = (Hashtable)provider.get(iWidget.getCtrlName());
				if (instance != null){
					if (_trace.isTracing(1)) {_trace.traceText(">>>>PPRActionManager removeProvider instance.remove");}
					instance.remove(iWidget.getWidgetID());
					// An emptied controller entry is dropped, so getWidget then falls back to
					// scanning the registered widgets.
					if (instance.size() == 0){
						provider.remove(iWidget.getCtrlName());
					}
				}
			}
		}
	}

	/**
	 * registerActionList
	 * <br><b>Role</b>:To register the list of actions supported by the PortalUID array.
     * @param iPPRWDCtxt
     *        PPRWidgetDialogContextIF object
     * @param descriptor
     *        ActionMenuModel object
     * @param iUid
     *        PortalUID array
     * @param isMultiUID
     *        boolean flag
     * @param iForCtxMenu
     *        integer value
     * @return
     *        boolean flag
	 */
	private boolean registerActionList(PPRWidgetDialogContextIF iPPRWDCtxt, ActionMenuModel descriptor,PortalUID[] iUid, boolean isMultiUID, int iForCtxMenu){
		if (_trace.isTracing(1)) {_trace.traceText("<<registerActionList>> PPRWidgetDialogContext="+iPPRWDCtxt);}
		
		// Both tables are rebuilt from scratch on every call, so they only reflect the latest
		// selection. It returns false, leaving the tables untouched, when no widget has ever
		// registered.
		if (i_widget != null){

			if (ActionsOnType!=null) ActionsOnType.clear();
			if (provider!=null) provider.clear();
			Enumeration e = null;
			PPRWidgetDialogIF             catwdg = null;
			String widgetId = null;
			if (iPPRWDCtxt == null) {
				widgetId = null;
			} else {
				widgetId = iPPRWDCtxt.getWidgetID();
			}
			CATDialog iContent = null;
			if (widgetId != null)
				iContent = getCATDialogWidget(widgetId) ;

			// Register the list of action.

			e = i_widget.elements();
			while (e.hasMoreElements())
			{
				catwdg     = (PPRWidgetDialogIF) e.nextElement();
				// Only the widget named by the context uses the caller's descriptor. Every other
				// widget contributes its own actions, and only when it is on the same page.
				if (widgetId != null && widgetId.equals(catwdg.getWidgetID())){
				    registerWidget(catwdg, descriptor, iUid, isMultiUID, iForCtxMenu);
				}
				else
					if (areWidgetAvailable(widgetId, iContent,catwdg) ){
						registerWidget(catwdg,null, iUid, isMultiUID, iForCtxMenu) ;
					}
			}
            return true;
		}
        return false;
	}

	/**
	 * isControllerAvailable
	 * <br><b>Role</b>:Is the controller available?
     * @param iCtrlName
     *        String for controller name
     * @param iPPRWDCtxt
     *        PPRWidgetDialogContextIF object
     * @return
     *        boolean flag
	 */
	public boolean isControllerAvailable(String iCtrlName,PPRWidgetDialogContextIF iPPRWDCtxt){
		PPRWidgetDialogIF             catwdg = null;
		boolean result = false;
		Enumeration e = i_widget.elements();
		while (e.hasMoreElements() && !result)
		{
			catwdg     = (PPRWidgetDialogIF) e.nextElement();
		    System.out.println("isControllerAvailable "+iCtrlName+" "+catwdg.getCtrlName());
			if (iCtrlName.equals(catwdg.getCtrlName())){
				String widgetId = null;
				if (iPPRWDCtxt == null) {
					widgetId = null;
				} else {
					widgetId = iPPRWDCtxt.getWidgetID();
				}

				CATDialog iContent = null;
				if (widgetId != null)
					iContent = getCATDialogWidget(widgetId) ;
				System.out.println("isControllerAvailable widgetId="+widgetId + " iContent="+iContent+ " catwdg="+catwdg);
				// This is true when some widget with this controller name is on the context
				// widget's page. It is also true when the context has no known container.
				result = areWidgetAvailable(widgetId, iContent,catwdg);
			}
		}
		return result;
	}

	/**
	 * areWidgetAvailable
	 * <br><b>Role</b>:Are widgets available?
     * @param widgetId
     *        String
     * @param iContent
     *        CATDialog object
     * @param catwdg
     *        PPRWidgetDialogIF object
     * @return
     *        boolean flag
	 */
	private boolean areWidgetAvailable(String widgetId, CATDialog iContent, PPRWidgetDialogIF catwdg){
		boolean result = true;
		if (_trace.isTracing(1)) {_trace.traceText("areWidgetAvailable iContent="+iContent);}

		// Pages are compared only when both containers are known. A missing context or container
		// counts as available.
		if (iContent!=null && catwdg.getContainerWdg() != null ) {
			if (_trace.isTracing(1)) {
				_trace.traceText("areWidgetAvailable iCatwdg="+catwdg.getContainerWdg());
				_trace.traceText("areWidgetAvailable iContent getTopDocMgr="+CATPrivate.getTopDocMgr(iContent));
				_trace.traceText("areWidgetAvailable iCatwdg.getContainerWdg() getTopDocMgr="+ CATPrivate.getTopDocMgr(catwdg.getContainerWdg()));
				if (CATPrivate.getTopDocMgr(iContent) != null)
					_trace.traceText("areWidgetAvailable iContent _internalGetPageID="+CATPrivate.getTopDocMgr(iContent)._internalGetPageID());
				if (CATPrivate.getTopDocMgr(catwdg.getContainerWdg()) != null)
					_trace.traceText("areWidgetAvailable iCatwdg _internalGetPageID="+CATPrivate.getTopDocMgr(catwdg.getContainerWdg())._internalGetPageID());
			}
			result = CATPrivate.areInSamePage (iContent, catwdg.getContainerWdg());
			if (_trace.isTracing(1)) {_trace.traceText("areWidgetAvailable iContent="+iContent+" iCatwdg="+catwdg.getContainerWdg()+" in same page="+result);}
		}
		return result;
	}

	/**
	 * getCATDialogWidget
	 * <br><b>Role</b>:This method returns the CATDialog Widget.
	 * @param widgetId
	 *       String
     * @return
     *        CATDialog object
	 */
	private CATDialog getCATDialogWidget(String widgetId){
		PPRWidgetDialogIF             catwdg = null;
		CATDialog result = null;
		Enumeration e = i_widget.elements();
		// The container of the first widget with this id is returned. It is null when no widget
		// matches or that widget has no container.
		while (e.hasMoreElements() && result == null)
		{
			catwdg     = (PPRWidgetDialogIF) e.nextElement();
			if (widgetId.equals(catwdg.getWidgetID())){
				result = catwdg.getContainerWdg();
			}
		}
		return result;
	}

	/**
	 * getActionController
	 * <br><b>Role</b>:This method the list of controller for the iCtrlName.
     * @param iCtrlName
     *        String
     * @param iSession
     *        CATSession object
     * @param iPPRWDCtxt
     *        PPRWidgetDialogContextIF object
     * @param viewerType
     *        String
     * @param iPortalUID
     *        PortalUID array
     * @return list
     *        ActionCtrlIF array
	 */
	public ActionCtrlIF[] getActionController(String iCtrlName, CATSession iSession, PPRWidgetDialogContextIF iPPRWDCtxt, String viewerType, PortalUID[] iPortalUID){
		ActionCtrlIF[] list = null;
		if (iPortalUID !=null && iPortalUID.length > 0 && iPortalUID[0]!=null)  {
            // The session token comes from the first object's adapter only. Without a usable first
            // object, null is returned.
            SessionToken session = WSRegisterManager.getRegisterManager(iSession).getSessionToken(iPortalUID[0].getAdapter()) ;
			list = PPRRegistryManager.getPPRRegistryManager().getActionController(iCtrlName, iSession,session,iPPRWDCtxt,viewerType, iPortalUID);
		}
		return list;
	}

	/**
	 * getExternalActionsList
	 * <br><b>Role</b>:This method returns action list by calling "getActionsOn" method of
	 * PPRRegistryManager with ActionRepSet object included in its signature.
     * @param iSession
     *        CATSession object
     * @param iUid
     *        PortalUID array
     * @param iPPRWDCtxt
     *        PPRWidgetDialogContextIF object
     * @param iActionKey
     *        String
     * @param iKind
     *        integer flag
     * @return actionRSet
     *        ActionRepSet object
	 */
	public ActionRepSet getExternalActionsList(CATSession iSession, PortalUID[]  iUid, PPRWidgetDialogContextIF iPPRWDCtxt, String iActionKey, int iKind)
	{
		ActionRepSet actionRSet = null;
		// Without a usable first object, the registry is still queried, with a null token and an
		// empty selection.
		if (iUid != null && iUid.length > 0 && iUid[0]!=null) {
			SessionToken session = WSRegisterManager.getRegisterManager(iSession).getSessionToken(iUid[0].getAdapter()) ;
			actionRSet = PPRRegistryManager.getPPRRegistryManager().getActionsOn(iSession, session, iUid,iPPRWDCtxt, iActionKey, iKind);
		}
		else
			actionRSet = PPRRegistryManager.getPPRRegistryManager().getActionsOn(iSession, null, new PortalUID[0],iPPRWDCtxt, iActionKey, iKind);
		return actionRSet;
	}

	/**
	 * getActionsList
	 * <br><b>Role</b>:To get the list of actions available for all the selected objects
	 * depending on their types.
	 * @param iUid
     *        PortalUID array
     * @return list
     *         ActionList[]
	 */
	public ActionList[] getActionsList2(PortalUID[] iUid) {
		if (_trace.isTracing(1)) {_trace.traceText("getActionsList 1 ");}
		// Mode 3 asks for all actions, with no widget context and no descriptor.
		return getActionsList(iUid, null, null,ActionMenuModel.BOTH);
    }

	/**
	 * getActionsList
	 * <br><b>Role</b>:To get the list of actions available for all the selected objects
     * @param iUid
     *        PortalUID array
     * @param iPPRWDCtxt
     *        PPRWidgetDialogContextIF object
     * @param descriptor
     *        ActionMenuModel object
     * @return list
     *         ActionList[]
	 */
	public ActionList[] getActionsList(PortalUID[] iUid, PPRWidgetDialogContextIF iPPRWDCtxt, ActionMenuModel descriptor, int iForCtxMenu) {
		if (_trace.isTracing(1)) {_trace.traceText("getActionsList 2 forCtxMenu="+iForCtxMenu);}
        ActionList[] list = null;

		if (iUid != null) {
			int nbUid = iUid.length;
			boolean isMultiSelection = false;
			if (nbUid>1) isMultiSelection = true;
			registerActionList(iPPRWDCtxt, descriptor,iUid, isMultiSelection, iForCtxMenu);

			Hashtable tHashAct = new Hashtable(nbUid);
			for (int bc=0; bc<nbUid; bc++) {
				if (iUid[bc] != null){
					String tType = iUid[bc].getType() == null ? null : (iUid[bc].getType()).toLowerCase();
					if (tType != null && ! tHashAct.containsKey(tType)) {
						tHashAct.put(tType, getHashtableAction(tType)) ;
					}
					Hashtable ht = iUid[bc].extractParameters();
					if ( ht != null && ht.get("Extension") != null ){
						String extensionName = (String)ht.get("Extension");
						if (! tHashAct.containsKey(extensionName.toLowerCase())) {
							tHashAct.put(extensionName.toLowerCase(), getHashtableAction(extensionName.toLowerCase())) ;
						}
					}
				}
			}

			Enumeration enumKeys = tHashAct.keys();
			Hashtable result = new Hashtable();
			// This is an empty array, so a selection made only of null entries returns a
			// zero-length array rather than null.
			list = new ActionList[result.size()] ;

			// Tables are merged across all selected types, giving the union of actions.
			// Registration has already required every selected object to match an action's
			// associated types.
			if (enumKeys.hasMoreElements()) {
				result = (Hashtable)tHashAct.get((String)enumKeys.nextElement());

				while (enumKeys.hasMoreElements()) {
					// mergeActions fills and returns its first argument, so the tables stored in
					// ActionsOnType are extended in place until the next rebuild.
					result = mergeActions(result, (Hashtable)tHashAct.get((String)enumKeys.nextElement())) ;
                }

				list = new ActionList[result.size()] ;
				Enumeration e = result.elements();
				int bc = 0 ;

				while (e.hasMoreElements()) {
					list[bc] = (ActionList) e.nextElement() ;
					bc++ ;
                }
            }
        }
		return list ;
    }

	/**
	 * getActionsList
	 * <br><b>Role</b>:This method returns the list of actions available on that type.
     * @param iUid
     *        PortalUID
     * @return list
     *         ActionList[] object
	 */
	public ActionList[] getActionsList(PortalUID iUid) {
		return  getActionsList(new PortalUID[]{iUid},null,null,ActionMenuModel.BOTH);
	}

	/**
	 * getActionsOnType
	 * <br><b>Role</b>:This method returns the hash table of actions available on that type.
     * @param iType
     *        String
     * @return hash
     *        Hashtable object
	 */
    private Hashtable getActionsOnType(String iType) {
 		Hashtable hash = null ;

		if (ActionsOnType != null) {
			hash = (Hashtable) ActionsOnType.get(iType) ;
        }
		return hash ;
	}

	/**
	 * getHashtableAction
	 * <br><b>Role</b>:This method returns the table of action possible for the type iType
     * @param iType
     *        String
     * @return hash
     *        Hashtable object
	 */
	private Hashtable getHashtableAction(String iType) {
		// This collects the type's own actions plus those registered for "all".
		Hashtable hash = getActionsOnType(iType);
        hash = mergeActions(hash, getActionsOnType("all"));

		// Each dot-separated segment before the last is also looked up. For example, "a.b.c" adds
		// the actions of "a" and "b"; "c" alone is not looked up, because the full "a.b.c" already
		// was.
		int sepIndex = iType.indexOf(".");
		if (sepIndex != -1) {
			int s_indexBegin   = 0 ;
			int s_indexEnd = sepIndex;
			String s_type    = null ;
			do {
				s_type = iType.substring(s_indexBegin, s_indexEnd);
				if (_trace.isTracing(1)) {_trace.traceText("s_type="+s_type);}
				// merge the actions of each dot-separated segment before the last one
				hash = mergeActions(getActionsOnType(s_type), hash);
				s_indexBegin = s_indexEnd+1 ;
				if (s_indexBegin < iType.length()) {
					s_indexEnd   = iType.indexOf(".", s_indexBegin);
				} else {
					s_indexEnd = -1;
				}
			} while (s_indexEnd != -1);
		}

	    // A type with no actions anywhere yields an empty table, never null.
	    if (hash == null)
		hash = new Hashtable() ;

	return hash ;
    }

	/**
	 * mergeActions
	 * <br><b>Role</b>:This method will merge the hash table of the actions in case of multi-selection.
     * The actions of the second table are added to the first one.
     * @param iHash1
     *        Hashtable object
     * @param iHash2
     *        Hashtable object
     * @return iHash
     *        Hashtable object
	 */
	protected synchronized Hashtable mergeActions(Hashtable iHash1, Hashtable iHash2){
		Hashtable iHash = null ;

		// No copy is made. The result is one of the two arguments, and when both are null or empty
		// the second one is returned as it is.
		if (iHash1 == null || iHash1.size() == 0) {
			iHash = iHash2 ;
		} else if (iHash2 == null || iHash2.size() == 0) {
			iHash = iHash1 ;
		} else {
			iHash = iHash1 ;
			Object name = null ;
			Enumeration e = iHash2.keys();

			while (e.hasMoreElements()) {
				name = e.nextElement() ;

				// When both tables have the same action name, the second ActionList is folded into
				// the first.
				if (iHash.containsKey(name)) {
					((ActionList) iHash.get(name)).addActions((ActionList) iHash2.get(name)) ;
				} else {
					iHash.put(name, iHash2.get(name)) ;
				}
			}
		}

		return iHash ;
	}

	/**
	 * fireAction
	 * <br><b>Role</b>:To fire an action.
     * @param iManager
     *        CATDocumentManager
     * @param descriptor
     *        ActionMenuModel object
     * @param iListenerId
     *        String
     * @param iPortalUID
     *        PortalUID array
	 */
	public void fireAction(CATDocumentManager iManager,ActionMenuModel descriptor, String iListenerId,PortalUID[] iPortalUID){
		if (_trace.isTracing(1)) {_trace.traceText("fireAction listenerID="+iListenerId+" uid="+iPortalUID);}
		if (iPortalUID == null) iPortalUID = new PortalUID[0];
		// The listener id must hold at least two dots. The widget name runs up to the first one,
		// the method name lies between the first and the last, and the parameter code follows the
		// last. For example, "Tree.expand.20" calls expand(PortalUID[]) on every "Tree" widget.
		int firstChr = iListenerId.indexOf(".");
        int  lastChr = iListenerId.lastIndexOf(".");

		if (firstChr != -1 && lastChr != -1 && firstChr != lastChr) {

			// listener id: <widget name>.<method name>.<parameter type>
			String iWidgetName = iListenerId.substring (0 , firstChr);
			String iMethodName = iListenerId.substring (firstChr+1, lastChr);
			String iType = iListenerId.substring (lastChr+1);
		  	Enumeration wProvider = getWidget(iWidgetName);
		    if (_trace.isTracing(1)) {_trace.traceText("fireAction getWidget("+iWidgetName+")="+wProvider);}

     		if (wProvider != null) {
                while ( wProvider.hasMoreElements() ) {
	                Object c_widget = wProvider.nextElement();
	                if (_trace.isTracing(1)) {_trace.traceText("call "+iWidgetName+"("+c_widget.getClass()+") on "+iMethodName+" parameter type="+iType);}
		            try {
						Object []Parameter =new Object[1];
			          	Class []  param = null;
			           	// The parameter codes are: "20" for PortalUID[], "2" for the first
			           	// PortalUID, "1" for the first object as a String, "30" for one converted
			           	// String per object, and "3" for one String converted from the whole
			           	// selection. Anything else passes the first object as a String. With an
			           	// empty selection the single argument is null.
			           	if (iType.equals("20")){
			           		param = new Class[] {portalUidArrayClass == null ? (portalUidArrayClass = loadClass("[Lcom.lanvebex.PPRNBbase.uid.PortalUID;")) : portalUidArrayClass};
			           		if (_trace.isTracing(1)) {_trace.traceText("ARRAY_PORTALUID");}
			           		PortalUID[] newUid = new PortalUID[iPortalUID.length];
			           		// The callee gets its own array, so it cannot change the slots of the
			           		// caller's array.
			           		System.arraycopy(iPortalUID, 0, newUid, 0, iPortalUID.length);
							Parameter[0]=newUid;
			          	}
		            	else if (iType.equals("2")){
		    	  			if (_trace.isTracing(1)) {_trace.traceText("PORTALUID");}
		            		param = new Class[] {portalUidClass == null ? (portalUidClass = loadClass("com.lanvebex.PPRNBbase.uid.PortalUID")) : portalUidClass};
		            		if (iPortalUID.length >0) {
								Parameter[0]=iPortalUID[0];
		            		}
		        		}

						else if (iType.equals("1")){
			    	  			if (_trace.isTracing(1)) {_trace.traceText("STRING");}
		    	     			param = new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass};
			            		if (iPortalUID.length >0) {
			            			Parameter[0] = iPortalUID[0].toString();
			            		}

			        	} else if (iType.equals("30")){
			        		param = new Class[] {stringArrayClass == null ? (stringArrayClass = loadClass("[Ljava.lang.String;")) : stringArrayClass};
			    	  			if (_trace.isTracing(1)) {_trace.traceText("ARRAY_URLFORMAT");}
			    	  			// Each object is converted on its own with its adapter's URLFormat
			    	  			// convertor. An empty conversion gives "", and an adapter without
			    	  			// a convertor falls back to toString().
			    	  			String[] uidFormatList = new String[iPortalUID.length];
			        			PortalUID [] uid = new PortalUID[1];
			        		for (int bc=0; bc<iPortalUID.length; bc++){
				        		ConvertorIF cvtInit = getConvertor(iPortalUID[bc].getAdapter(), ActionDescription.URLFORMAT);
				        		if (cvtInit != null) {
				        			uid[0] = iPortalUID[bc];
				        			String []uidFormat = cvtInit.convertTo(iManager.getSession(), uid);
				        			if (uidFormat != null && uidFormat.length >0)
				        				uidFormatList[bc]=uidFormat[0];
				        			else
				        				uidFormatList[bc] = "";
				        		} else {
				        			uidFormatList[bc] = iPortalUID[bc].toString();
				        		}
			        		}
			        		Parameter[0] = uidFormatList;
				        } else if (iType.equals("3")) {
				        		if (iPortalUID.length >0) {
				        			ConvertorIF c =getConvertor(iPortalUID[0].getAdapter(), ActionDescription.URLFORMAT);
				        			if (c != null) {
						    	     	param = new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass};
				        				// The whole selection is converted with the first object's
				        				// adapter, and only the first resulting String is passed.
				        				String []uidFormat = c.convertTo(iManager.getSession(), iPortalUID);
				        				if ( uidFormat != null && uidFormat.length >0){
				        					Parameter[0] = uidFormat[0];
	    		            			}
				        				else
				        					Parameter[0] = null;
				        			} else {
					    	     		param = new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass};
			    	            		Parameter[0] = iPortalUID[0].toString();
				        			}
				        		}
				        		else{
					    	     	param = new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass};
				        			Parameter[0] = null;
				        		}
				        	}
				        	else{
		    	     			param = new Class[] {stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass};
			            		if (iPortalUID.length >0) {
			            			Parameter[0]=iPortalUID[0].toString();
			            		}
				        	}
                  			// Call method.
							Method methodToCall = null;
							try {
							   	if (_trace.isTracing(1)) {_trace.traceText("PPRActionManager.fireAction c_widget.getClass="+c_widget.getClass());}
								// This runs once for every widget under the controller name, and
								// each widget's failure is handled separately.
								methodToCall = c_widget.getClass().getMethod(iMethodName,param) ;
								methodToCall.invoke(c_widget, Parameter);
								// History is recorded only when the widget's own method succeeds.
								// The descriptor fallback below records nothing.
								PPRHistoryIF history = PPRHistoryAccessFactory.getHistoryService();
								if (iPortalUID != null)
									history.putInHistory("PPRCommand_O2W_"+methodToCall.getName(), iPortalUID, iManager.getSession());
							}
							catch (Exception e) {
								_trace.traceException("PPRActionManager.fireAction",e);
		                 		System.err.println("PPRActionManager.fireAction "+e.getMessage()+" => Try to find method on ActionMenuModel");
								_trace.traceText("PPRActionManager.fireAction => Try to find method on ActionMenuModel");
								methodToCall = null;
								// Any failure of the widget call, including an exception thrown
								// inside the invoked method, leads here. A null descriptor makes
								// this fallback throw too, and the outer catch traces it.
								methodToCall = descriptor.getClass().getMethod(iMethodName,param) ;
		          				methodToCall.invoke(descriptor, Parameter);
							}
						}
						catch (Exception e) {
							_trace.traceException("PPRActionManager.fireAction",e);
		            		System.err.println("PPRActionManager.fireAction "+e.getMessage());
		     			}

	            }// Fin while
	      	}// Fin if (wProvider != null)
 		} // Fin if (firstChr != -1 && lastChr != -1 && firstChr != lastChr)
	}

	/**
	 * getConvertor
	 * <br><b>Role</b>:To get the Convertor associate to the adaptor of type convertorName.
     * @param iAdaptor
     *       String
     * @param iConvertType
     *       integer
     * @return Convertor
     *       ConvertorIF
	 */
	private ConvertorIF getConvertor(String iAdaptor, int iConvertType) {
		ConvertorIF c       = null;
		// All spaces are stripped from the adapter name. For example, "My Adapter" gives
		// "convertor/MyAdapter/URLFormat.settings" with a "/" separator.
		String adaptorName = iAdaptor.trim() ;
		int spaceIndex	= adaptorName.indexOf(" ");
		while (spaceIndex != -1) {
			adaptorName = adaptorName.substring(0, spaceIndex) + adaptorName.substring(spaceIndex+1);
			spaceIndex = adaptorName.indexOf(" ");
		}
		String convertorPath = "convertor"+ System.getProperty("file.separator")+adaptorName+ System.getProperty("file.separator");
		try {
			switch (iConvertType) {
				case ActionDescription.URLFORMAT : convertorPath+="URLFormat.settings";
											break;
				default :
											break;
			}
			JExtProperties settings = new JExtProperties(convertorPath, null);
			if (settings != null) {
				String className = settings.getProperty("convertor");
				if (className != null){
			    	if (_trace.isTracing(1)) {_trace.traceText("Instanciate class="+className);}
					// The class named by the "convertor" property is created by its no-argument
					// constructor. Any failure is traced and yields null.
					c = (ConvertorIF) (Class.forName(className)).newInstance();
				}
			}
		} catch (Exception ex) {
				_trace.traceException("PPRActionManager.getConvertor",ex);
				System.err.println("PPRActionManager.getConvertor"+ex.getMessage());
			    _trace.traceText("PPRActionManager.getConvertor:"+ convertorPath+" not found");
		}
		return c;
	}


	/**
	 * fireAction
	 * <br><b>Role</b>:To fire an action.
     * @param iManager
     *        CATDocumentManager
     * @param iListenerId
     *        String
     * @param iPortalUID
     *        PortalUID
    */
	public void fireAction(CATDocumentManager iManager, String iListenerId,PortalUID iPortalUID){
		PortalUID[] uid = new PortalUID[1];
		uid[0] =iPortalUID;
		// No descriptor is passed, so a failing widget call has no fallback beyond tracing.
		fireAction(iManager,null,iListenerId, uid);
	}

	/**
	 * getWidget
	 * <br><b>Role</b>:To get the list of widget corresponding to the controller name.
     * @param iWidgetName
     *        String
     * @return list .elements
     *        Enumeration
	 */
	protected Enumeration getWidget(String iWidgetName){
		Enumeration list = null;
		if (i_widget == null) return list;
		Hashtable hash = provider == null ? null : ((Hashtable)provider.get(iWidgetName));
		// When provider has no entry for the name, matching widgets are found by scanning every
		// registered widget by controller name.
		if (hash == null) {
			Vector vect = new Vector();
			Enumeration e = i_widget.elements();
			while (e.hasMoreElements())
			{
				PPRWidgetDialogIF             catwdg = (PPRWidgetDialogIF) e.nextElement();
				if (catwdg.getCtrlName().equals(iWidgetName))
					vect.addElement(catwdg);
			}
			return vect.elements();
		}

		// This enumerates the live per-controller table of widgets.
		return hash.elements() ;
	}

	/**
	 * Loads class.
	 *
	 * @param iClass
     *              String iClass
     * @return
     *        Class
	 */
	static Class loadClass(String iClass) {
		try {
			return Class.forName(iClass) ; }
		catch (ClassNotFoundException e) {
			// An Error is thrown instead of an Exception, so the catch blocks in fireAction do not
			// stop it.
			throw new NoClassDefFoundError(e.getMessage()); }
	}

	/**
	 * The Class fields below are filled lazily on first use by fireAction.
	 */
	static Class portalUidArrayClass;

	static Class portalUidClass;

	static Class stringClass;

	static Class stringArrayClass;

}
