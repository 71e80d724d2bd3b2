package com.lanvebex.PPRNBregistry.dialog;

import com.lanvebex.PPRNBbase.exception.CATPPRCtrlError;
import com.lanvebex.PPRNBbase.interfaces.PPRActivateIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.PPRNBregistry.action.PPRActionManager;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.action.type.ActionList;
import com.lanvebex.PPRNBregistry.controler.PPREngineControler;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRFocusInterface;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogContextIF;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF2;
import com.lanvebex.PPRNBregistry.report.PPRReportManager;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATHookupNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjsystem.CATISessionListener;
import com.lanvebex.catjsystem.CATServer;
import com.lanvebex.catjsystem.CATServerManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

/**
 * Base widget dialog: sets up the PPR services and fires actions.
 */
public abstract class PPRWidgetDialog extends CATUserDialog implements
	CATISessionListener, PPRActivateIF, PPRFocusInterface, PPRWidgetDialogIF,
	PPRWidgetDialogIF2
{
  /** Component name descriptor String. */
  private final static String COMPONENT_NAME = "PPRWidgetDialog";

  /** DEBUG Tool. */
  private static CATIMonitor _trace = CATMonitorManager.get(COMPONENT_NAME);

  /** Set whether the Widget is the top most widget or not */
  private boolean _isOnTop = true;

  /**
   * parent must be non-null and have a session, because both are used here.
   */
  public PPRWidgetDialog(CATDialog parent, String name, String filename)
  {
    super(parent, name, filename);

    // Services are set up before the widget registers as a session listener.
    initPPRWidgetEnvironment(parent.getSession());

    // listens the session to be told when it closes.
    parent.getSession().addSessionListener(this);
  }

  /**
   * Constructor for scripting.
   */
  public PPRWidgetDialog()
  {
    // Unlike the other constructor, this one does not add the widget as a session listener.
    initPPRWidgetEnvironment(CATSession.getCurrentSession());
  }

  /**
   * Provides the container of this widget. Subclasses embedded in another
   * dialog may override it to return that container.
   * 
   * @return the container CATDialog
   */
  public CATDialog getContainerWdg()
  {
    return this;
  }

  /**
   * Initializes all the PPR services for this widget.
   * 
   * @param iSession
   */
  private void initPPRWidgetEnvironment(CATSession iSession)
  {
    // In this method the server is used only for tracing.
    CATServer server = null;

    // So we know the context of the widget.
    server = CATServerManager.getServer(iSession.getEnv(),
	    "CATPPRNavigator");

    if (_trace.isTracing(1))
      _trace.traceText(">>PPRWidgetDialog<< initPPRWidgetEnvironment server="
	      + server);

    // Creates the PPR ActionManager
    PPRActionManager.startPPRActionManager(iSession);
    // Creates the PPR ReportManager
    PPRReportManager.startPPRReportManager(iSession);

    // This destroy callback is removed again in onDestroyWidget. The widget is then announced
    // through the session's hookup so other components learn of it.
    this.addCallback(getDestroyNotification(), this, "onDestroyWidget", null);

    // Registra el widget en el objeto CATHookup de la session para
    // comunicarlo con las demas componentes.
    CATHookup.getHookup(iSession).sendNotification(
	    new CATHookupNotification(this));
  }

  /**
   * Provides the name of the widget.
   * 
   * @return the name of the widget.
   */
  public abstract String getCtrlName();

  /**
   * Provides the name of the widget im the NLS.
   * 
   * @return the name of the widget im the NLS.
   */
  public String getNLSName()
  {
    if (_trace.isTracing(1))
      _trace.traceText(">>PPRWidgetDialog<< getNLSName="
	      + getNLS("PopupMenuRep.Title", getCtrlName()));
    return getNLS("PopupMenuRep.Title", getCtrlName());
  }

  /**
   * Provides the list of actions available for the component. Returns all null
   * by default and must be overridden by inherited components.
   * 
   * @return the list of actions available for the component.
   */
  public ActionDescription[] getSupportedActions()
  {
    // Returns all actions proper to the widget , which are not associated to an
    // objet.
    return null;
  }

  /**
   * Returns null by default; callers must accept null.
   */
  public ActionDescription[] getSupportedActions(PortalUID[] iUIDs)
  {
    // Returns all the objects that have an action, and may be Executed on the
    // hoste
    return null;
  }

  /**
   * Returns null by default; callers must accept null.
   */
  public ActionDescription[] getLocalActions()
  {
    // Returns all the actions supported by the widget.
    return null;
  }

  /**
   * Activate the component with its current selection
   */
  public void activate()
  {
    // Por defaullt, no hace algun trabajo
  }

  /**
   * Activate the component again (because the associated PPR Element has
   * changed for example!).
   */
  public void activateAgain()
  {
    // Default implementation : nothing!
  }

  /**
   * Cached widget ID, computed from the path on first use.
   */
  private String _widgetid = null;

  /**
   * get the widget ID.
   */
  public String getWidgetID()
  {
    // Computed from the path on the first call and cached. A later path change does not update it.
    if (_widgetid == null)
      _widgetid = EncodeDecodeString.encode(this.getPath());
    return _widgetid;
  }

  /**
   * Provides the actions available on the specified uid.
   * 
   * @param iUIDs
   * @return the list of actions, or null.
   */
  public ActionList[] getActionsList(String iUIDs)
  {
    // We retrieve the action manager
    CATSession session = getSession();
    // Returns null when there is no session or no manager under "PPR.ActionManager".
    if (session != null)
    {
      PPRActionManager actionMgr = (PPRActionManager) session
	      .getProperty("PPR.ActionManager");
      if (actionMgr != null)
	return actionMgr.getActionsList(PortalUID.getPortalUID(iUIDs));
    }
    return null;
  }

  public String[] getActionsList(String[] iUIDs)
  {
    // We retrieve the action manager
    CATSession session = getSession();
    if (session != null)
    {
      PPRActionManager actionMgr = (PPRActionManager) session
	      .getProperty("PPR.ActionManager");
    }
    return null;
  }

  /**
   * Fires the action on the specified uids.
   * 
   * @param actionName
   * @param uids
   */
  public void fireAction(String actionName, String[] uids)
  {
    // We retrieve the action manager
    CATSession session = getSession();
    if (session != null)
    {
      PPRActionManager actionMgr = (PPRActionManager) session
	      .getProperty("PPR.ActionManager");
      // With null uids, nothing is fired. Each string becomes one PortalUID, so both arrays have
      // the same length.
      if (actionMgr != null && uids != null)
      {
	int size = uids.length;
	PortalUID[] portalUIDs = new PortalUID[size];
	for (int i = 0; i < size; i++)
	  portalUIDs[i] = PortalUID.getPortalUID(uids[i]);
	actionMgr.fireAction(CATDocumentManager.getDocumentManager(this),
		null, actionName, portalUIDs);
      }
    }
  }

  /**
   * Fires the action on the specified uids.
   * 
   * @param actionName
   *            The name of the action to be fired.
   * @param iUIDs
   *            the uid where the action is fired.
   */
  public void fireAction(String actionName, String iUIDs)
  {
    // We retrieve the action manager
    CATSession session = getSession();
    if (session != null)
    {
      PPRActionManager actionMgr = (PPRActionManager) session
	      .getProperty("PPR.ActionManager");
      // Does nothing silently when there is no session or no action manager.
      if (actionMgr != null)
	actionMgr.fireAction(CATDocumentManager.getDocumentManager(this),
		actionName, PortalUID.getPortalUID(iUIDs));
    }
  }

  // =========================================================================
  // Les controles de cicle de vie du widget
  // =========================================================================

  /**
   * This method is called when we destroy the PPRWidget. It sends the close
   * notification and removes the callbacks and the session listener set on
   * initialization.
   * 
   * @param iCaller
   *            the caller (CATDialog) of the onDestroy event.
   * @param iEvent
   *            the event that triggered the callback.
   * @param iThis
   *            the object on which the callback is triggered on
   */
  public final void onDestroyWidget(CATDialog iCaller,
	  CATNotification iEvent, Object iThis)
  {
    if (_trace.isTracing(1))
      _trace.traceText("PPRWidgetDialog onDestroyWidget event");

    // The close notification goes to the widget and the hookup before the callbacks are removed.
    // The subclass hook runs last.
    processCloseNotification(iCaller.getSession());

    removeCallback(getDestroyNotification(), this, "onDestroyWidget", null);

    iCaller.getSession().removeSessionListener(this);

    listenDestroyEvent();
  }

  /**
   * Method that provide a subclass a way of doing some cleaning job.
   */
  protected void listenDestroyEvent()
  {

  }

  /**
   * This method is called when we close the main frame.
   * 
   * @param iCaller
   *            the caller (CATDialog) of the onDestroy event.
   * @param iEvent
   *            the event that triggered the callback.
   * @param iThis
   *            the object on which the callback is triggered on
   */
  public void onClose(CATDialog iCaller, CATNotification iEvent, Object iThis)
  {
    // Stops listening the session and unstacks the document.
    iCaller.getSession().removeSessionListener(this);
    // Unstacks the document of the caller, not of this widget.
    CATDocumentManager.getDocumentManager(iCaller).unstack();
  }

  /**
   * Called by CATISessionListener.
   */
  public void close(CATSession iSession)
  {
    if (_trace.isTracing(1))
      _trace.traceText(">>PPRWidgetDialog<< close");

    // We close all the persistent sessions in the Portal server.
    try
    {
      // A failed logout is ignored, so the close notification below is still sent.
      PPREngineControler.getPPRWSEngine().executeProcess(iSession, null,
	      "LogoutSession", null);
    }
    catch (CATPPRCtrlError e)
    {

    }

    // Sent only on the widget, not forwarded to the session hookup.
    sendNotification(_closeNotification);
  }

  // =========================================================================
  // Le mechanisme du getFocus
  // =========================================================================
  /**
   * Get the notification of focus.
   * 
   * @return the notification
   */
  public CATNotification getFocusNotification()
  {
    // Interface fields are static, so every widget returns this same notification object.
    return PPRFocusInterface.focusNotification;
  }

  /**
   * Process the getFocus notification: sends it when the widget is not shown.
   */
  public void processFocusNotification()
  {
    if (!this.show())
      this.sendNotification(PPRFocusInterface.focusNotification);
  }

  // =========================================================================
  // Les controles de cicle de vie du widget
  // =========================================================================

  /**
   * Provides the close notification of the widget.
   * 
   * @return the close notification
   */
  public CATNotification getCloseNotification()
  {
    return _closeNotification;
  }

  /**
   * Process the Close notification without forwarding it to a session.
   */
  public void processCloseNotification()
  {
    processCloseNotification(null);
  }

  /**
   * Process the Close notification and forwards it to the hookup of the
   * session when one is given.
   */
  public void processCloseNotification(CATSession iSession)
  {
    // Listeners on the widget are notified before those on the hookup.
    this.sendNotification(_closeNotification);
    if (iSession != null)
      CATHookup.getHookup(iSession).sendNotification(_closeNotification);
  }

  /** The close notification of the widget. */
  private CATNotification _closeNotification = new CATNotification("Close Me");

  /**
   * Returns the top most flag.
   * 
   * @return true if the widget is the top most one.
   */
  public boolean isOnTop()
  {
    return _isOnTop;
  }

  /**
   * Sets the wiget is top most.
   * 
   * @param iOnTop
   *            <code>true</code> if the new widget is being added on top of
   *            another. <code>false</code> otherwise.
   */
  public void setIsOnTop(boolean iOnTop)
  {
    _isOnTop = iOnTop;
  }

  /**
   * Return the reference to the widget context..
   */
  public PPRWidgetDialogContextIF getWidgetContext()
  {
    // Each call builds a new context holding the widget ID and name as they are at that moment.
    return new PPRWidgetDialogContext(this);
  }

}
