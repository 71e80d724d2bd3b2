/*
 * Keeps one shared registry of action adapters and merges it with the adapters declared in the
 * configuration held by the "CATPPRRegistryAction" server. getActionsOn first creates and queries
 * each configured Impl class, then each adapter registered at runtime, keeps the rows meant for
 * the requested location, and gathers them into one ActionRepSet keyed by provider name.
 * getActionController turns a provider name into a new controller instance and calls it according
 * to which controller interface it implements. Registrations are keyed by the name alone or by
 * name + "*" + subName.
 */
package com.lanvebex.PPRNBregistry.action;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.utils.PPRPortalServices;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionContext;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRow;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionAdapterContextIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionAdapterSessionIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionControllerContextIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionControllerSessionIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionRepIF;
import com.lanvebex.PPRNBregistry.action.interfaces.PPRContextualActionAdapterIF;
import com.lanvebex.PPRNBregistry.action.interfaces.PPRContextualActionControllerIF;
import com.lanvebex.PPRNBregistry.action.model.ActionMenuModel;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogContextIF;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATSessionManager;
import com.lanvebex.catjsystem.CATServerManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjwsinfra.SessionToken;

import java.util.Enumeration;
import java.util.Hashtable;

public class PPRRegistryManager
{
  // Trace
  static CATIMonitor _trace = CATMonitorManager.get("PPRRegistryManager");

  /**
   * Only creates the shared instance; the arguments are ignored.
   */
  public static void main(String[] args)
  {
    PPRRegistryManager.getPPRRegistryManager();
  }

  /**
   * Created on first call to getPPRRegistryManager, under the class lock.
   */
  private static PPRRegistryManager inst = null;
  /**
   * Maps a registration key to its adapter object; it stays null until the first registration, so
   * every reader checks for null first.
   */
  private Hashtable adapterslist = null;
  /**
   * Maps the same keys to controller class names, only for registrations that gave a ctrlClass;
   * neither unregister method removes entries from it.
   */
  private Hashtable adaptersCtrls = null;

  /**
   * Instanciate a class identified by a string
   * @param sClass JavaClass to instantiate
   * @return the instantiate object
   */
  public static Object instanciateAdapter(String sClass)
  {
    // Needs a no-argument constructor; any Exception while loading or constructing is printed to
    // stderr and becomes null, so callers must handle a null result.
    try
    {
      // Instantiate the adapter
      return Class.forName(sClass).newInstance();
    } catch (Exception e)
    {
      System.err.println("PPRRegistryManager.instanciateAdapter(" + sClass + ")" + e.getMessage());
      return null;
    }
  }

  /**
   * get a PPRRegistryManager
   * @return the shared PPRRegistryManager instance
   */
  public static synchronized PPRRegistryManager getPPRRegistryManager()
  {

    // The method is synchronized, so two threads cannot both see null and create two instances.
    if (inst == null)
    {
      inst = new PPRRegistryManager();
    }

    return inst;
  }

  /**
   * Both public overloads limit adapters to the two interfaces that the runtime pass of
   * getActionsOn can query.
   */
  public void registerAdapter(String name, ActionAdapterSessionIF adapter, String subName, String ctrlClass)
  {
    registerAdapterO(name, adapter, subName, ctrlClass);
  }

  public void registerAdapter(String name, PPRContextualActionAdapterIF adapter, String subName, String ctrlClass)
  {
    registerAdapterO(name, adapter, subName, ctrlClass);
  }

  /**
   * Uses the same key rule as registration: name "Doc" with subName "Rev" looks up "Doc*Rev".
   */
  public boolean isAdapterRegistered(String name,String subName)
  {
	  if (adapterslist == null)
		  return false;
	  if(subName !=null ){
		  return (adapterslist.get(name+"*"+ subName) != null); 
	  } else {
		  return (adapterslist.get(name) != null);
	  }
  }
  
  /**
   * Registering again under an existing key replaces the adapter; if the new call gives no
   * ctrlClass, the earlier controller class for that key stays.
   */
  private synchronized void registerAdapterO(String name, Object adapter, String subName, String ctrlClass)
  {
    if (_trace.isTracing(1))
    {
      _trace.traceText("PPRRegistryManager: registering ActionAdapter " + name + " " + subName + " " + ctrlClass);
    }
    if (adapterslist == null)
    {
      adapterslist = new Hashtable();
    }
    if (adaptersCtrls == null)
    {
      adaptersCtrls = new Hashtable();
    }
    if (subName != null)
    {
      adapterslist.put(name + "*" + subName, adapter);
      if (ctrlClass != null)
      {
        adaptersCtrls.put(name + "*" + subName, ctrlClass);
      }
    } else
    {
      adapterslist.put(name, adapter);
      if (ctrlClass != null)
      {
        adaptersCtrls.put(name, ctrlClass);
      }
    }
  }

  public synchronized void unregisterAdapter(ActionAdapterSessionIF adapter)
  {
    unregisterAdapterO(adapter);
  }

  public synchronized void unregisterAdapter(PPRContextualActionAdapterIF adapter)
  {
    unregisterAdapterO(adapter);
  }

  /**
   * Compares by identity, so an adapter registered under several keys is removed under all of
   * them.
   */
  private void unregisterAdapterO(Object adapter)
  {
    if (adapterslist == null)
      return;

    // Loop on the hastable
    Enumeration enumeration = adapterslist.keys();
    while (enumeration.hasMoreElements())
    {
      String key = (String) enumeration.nextElement();
      if (adapterslist.get(key) == adapter)
        adapterslist.remove(key);
    }
  }

  /**
   * Removes only an exact key; an adapter registered with a subName needs name + "*" + subName
   * here.
   */
  public synchronized void unregisterAdapter(String name)
  {
    if (adapterslist == null)
      return;

    if (_trace.isTracing(1))
    {
      _trace.traceText("PPRRegistryManager: unregistering ActionAdapter " + name);
    }

    adapterslist.remove(name);
  }

  /**
   * Returns a new controller instance on each call, or null. Configured Name/Ctrl pairs are
   * searched first. The registered controller classes are consulted only when no configured Name
   * matches. A configured match whose class fails to load gives null without falling back.
   */
  private Object getController(CATSession session, String sign)
  {
    if (sign == null)
    {
      return null;
    }
    // The server is looked up per call through the session environment, so configuration changes
    // made by re-initialising the server are seen.
    RegistryActionServer mServer = (RegistryActionServer) CATServerManager.getServer(session.getEnv(), "CATPPRRegistryAction");
    PPRRegistryManagerConfiguration config = mServer.getRegistryManagerConfiguration();
    Object ctrl = null;
    int nbSettings = config.size();
    int found_index = -1;
    // First, search the configured settings for the entry
    for (int i = 0; i < nbSettings && found_index == -1; i++)
    {
      if (config.getNameValue(i).equals(sign))
      {
        found_index = i;
      }

    }
    if (found_index != -1)
    {
      String controlerString = config.getControlerValue(found_index);

      try
      {

        // Instantiate the command controller
        ctrl = Class.forName(controlerString).newInstance();
      } catch (Exception e)
      {
        System.err.println("Controller[" + sign + "] not found class_ctrl=" + controlerString);
        if (_trace.isTracing(1))
          _trace.traceException("Controller[" + sign + "] not found class_ctrl=" + controlerString, e);
      }
    } else
    {
      // search in the controllers of the registered adapters
      if (adaptersCtrls != null)
      {
        String className = (String) adaptersCtrls.get(sign);
        try
        {

          // Instantiate the command controller
          ctrl = Class.forName(className).newInstance();
        } catch (Exception e)
        {
          System.err.println("Controller[" + sign + "] not found class_ctrl=" + className);
          if (_trace.isTracing(1))
            _trace.traceException("Controller[" + sign + "] not found class_ctrl=" + className, e);
        }
      }
    }
    return ctrl;
  }

  /**
     * get The available providers controller
     *
     * @param providerName
     *        the provider name, whose controller we require
     * @param session the current session
     * @param csoSession not used
     * @param dialogContext the dialog context, may be null
     * @param actionName the action name
     * @param uids an array of UIDs on which to get actions
     * @return an array of <code>ActionCtrlIF</code>, or null.
     */

  public ActionCtrlIF[] getActionController(String providerName, CATSession session, SessionToken csoSession, PPRWidgetDialogContextIF dialogContext, String actionName,
                                            PortalUID[] uids)
  {
    // The checks run in a fixed order: session form, then contextual form, then context form. A
    // controller implementing several of them is used through the first. The single-controller
    // forms are wrapped in a one-element array, and a null controller gives null rather than an
    // empty array.
    Object ctrl = getController(session, providerName);
    if (ctrl != null)
    {
      if (ctrl instanceof ActionControllerSessionIF)
      {
        String uiRef = null;
        // Get the UI reference
        if (dialogContext != null)
          uiRef = dialogContext.getWidgetID();
        ActionCtrlIF retour = ((ActionControllerSessionIF) ctrl).getActionController(session, actionName, uiRef, uids);
        return (retour == null ? null : new ActionCtrlIF[]
        {
          retour
        });
      } else
      if (ctrl instanceof PPRContextualActionControllerIF)
      {
        return ((PPRContextualActionControllerIF) ctrl).getActionController(session, dialogContext, actionName, uids);
      } else
      if (ctrl instanceof ActionControllerContextIF)
      {
        // A new ActionContext is built on every call from the current portal and the WP flag, then
        // given the dialog context and session before use.
        boolean mIsWPMode = isWPMode(session);
        ActionContext context = new ActionContext(PPRPortalServices.getCurrentPortal(session), mIsWPMode);
        
	    context.setDialogContext(dialogContext);
	    context.setSession(session);
        ActionCtrlIF retour = ((ActionControllerContextIF) ctrl).getActionController(context, actionName, uids);
        return (retour == null ? null : new ActionCtrlIF[]
        {
          retour
        });
      }
    }
    return null;
  }

  /**
   * get The available provider actions
   * @param session the current session
   * @param csoSession not used
   * @param uids an array of UIDs on which to get actions
   * @param dialogContext the dialog context, may be null
   * @param curPortalRefName not used
   * @param location 1 for context menu, 2 for toolbar, 3 for all actions
   * @return an <code>ActionRepSet</code> object.
   */

  public ActionRepSet getActionsOn(CATSession session, SessionToken csoSession, PortalUID[] uids, PPRWidgetDialogContextIF dialogContext, String curPortalRefName, int location)
  {
    // Two passes feed one result set: configured entries first, then runtime registrations.
    // Adapters from the configuration are newly instantiated on every call.
    ActionRepSet results = new ActionRepSet();

    boolean mIsWPMode = isWPMode(session);
    if (_trace.isTracing(1))
      _trace.traceText("PORTAL_SESSIONTYPE=" + mIsWPMode);
    RegistryActionServer mServer = (RegistryActionServer) CATServerManager.getServer(session.getEnv(), "CATPPRRegistryAction");
    PPRRegistryManagerConfiguration config = mServer.getRegistryManagerConfiguration();
    int nbSettings = config.size();

    for (int i = 0; i < nbSettings; i++)
    {
      if (_trace.isTracing(1))
      {
        _trace.traceText("!!!! getActionsOn test of [" + config.getNameValue(i) + "] prop.isWPSupported(" + i + ")=" + config.isWPSupported(i));
      }
      // In WP mode (session type 2), an entry is queried only if its WPSEnvironmentSupported
      // setting is "yes" in any case. For example, an entry without that setting defaults to "no"
      // and is skipped.
      if (!mIsWPMode || config.isWPSupported(i))
      {
        try
        {
          Object obj = instanciateAdapter(config.getImplValue(i));
          if (_trace.isTracing(1))
            _trace.traceText("!!!! PPRRegistryManager getActionsOn[" + config.getNameValue(i) + "] (" + config.getImplValue(i) + ")=" + obj);
          ActionRepSet set = null;
          ActionContext context = null;
          if (obj != null)
          {
            // A returned set of null (no matching interface, or the adapter itself returned null)
            // adds nothing for this entry.
            if (obj instanceof PPRContextualActionAdapterIF)
            {
              set = ((PPRContextualActionAdapterIF) obj).getActionsOn(session, dialogContext, uids);
            } else if (obj instanceof ActionAdapterSessionIF)
            {
              set = ((ActionAdapterSessionIF) obj).getActionsOn(session, uids);
            } else if (obj instanceof ActionAdapterContextIF)
            {
              if (context == null)
              {
                context = new ActionContext(PPRPortalServices.getCurrentPortal(session), mIsWPMode);
                context.setDialogContext(dialogContext);
                context.setSession(session);
              }
              set = ((ActionAdapterContextIF) obj).getActionsOn(context, uids);
            }
          }
          if (set != null)
          {
            while (set.next())
            {
              // keep only the actions meant for the requested location
              if (((ActionRow) set.getRow()).getRep() != null)
              {
                ActionRepIF rep = ((ActionRow) set.getRow()).getRep();
                boolean displayedAction = false;
                // location 3 accepts every action
                if (location == ActionMenuModel.BOTH)
                {
                  displayedAction = true;
                }
                if (!displayedAction && location == ActionMenuModel.CTXMENU && rep.addInCtxMenu())
                {
                  displayedAction = true;
                }

                if (!displayedAction && location == ActionMenuModel.TOOLBAR && rep.addInToolBar())
                {
                  displayedAction = true;
                }
                if (!displayedAction)
                {
                  continue;
                }
              }
              // Rows from configured adapters are filed under the entry's Name setting.
              results.addActionRep(config.getNameValue(i), ((ActionRow) set.getRow()).getRep());
            }
          }
        } catch (Throwable exception)
        {
          // Catching Throwable confines a failing adapter to its own entry. Rows it added before
          // failing stay in the results, and the loop moves on to the next entry.
          System.err.println("Exception in O2A PPRRegistryManager.getActionsOn:" + exception.getMessage() + " for " + config.getImplValue(i));
          _trace.traceException("PPRRegistryManager.getActionsOn(" + uids + ") for " + config.getImplValue(i), exception);
        }
      }
    }
    // Only the contextual and session adapter forms are queried in this pass; other objects are
    // passed over without error.
    if (adapterslist != null)
    {
      Object obj = null;
      Enumeration enumeration = adapterslist.keys();
      while (enumeration.hasMoreElements())
      {
        String providerName = (String) enumeration.nextElement();
        obj = adapterslist.get(providerName);
        try
        {
          if (_trace.isTracing(1))
            _trace.traceText("!!!! PPRRegistryManager getActionsOn " + providerName);

          ActionRepSet set = null;
          if (obj instanceof PPRContextualActionAdapterIF)
          {
            set = ((PPRContextualActionAdapterIF) obj).getActionsOn(session, dialogContext, uids);
          } else if (obj instanceof ActionAdapterSessionIF)
          {
            set = ((ActionAdapterSessionIF) obj).getActionsOn(session, uids);
          }
          if (set != null)
          {
            while (set.next())
            {
              if (((ActionRow) set.getRow()).getRep() != null)
              {
                ActionRepIF rep = ((ActionRow) set.getRow()).getRep();
                boolean displayedAction = false;
                // location 3 accepts every action
                if (location == ActionMenuModel.BOTH)
                {
                  displayedAction = true;
                }
                if (!displayedAction && location == ActionMenuModel.CTXMENU && rep.addInCtxMenu())
                {
                  displayedAction = true;
                }

                if (!displayedAction && location == ActionMenuModel.TOOLBAR && rep.addInToolBar())
                {
                  displayedAction = true;
                }
                if (!displayedAction)
                {
                  continue;
                }
              }
              // The provider name used here is the full registration key, including any "*subName"
              // suffix.
              results.addActionRep(providerName, ((ActionRow) set.getRow()).getRep());
            }
          }
        } catch (Throwable exception)
        {
          // As in the first pass, one failing registered adapter loses only its remaining rows.
          System.err.println("Exception in O2A PPRRegistryManager.getActionsOn:" + exception.getMessage() + " for " + providerName);
          _trace.traceException("PPRRegistryManager.getActionsOn(" + uids + ") for " + providerName, exception);
        }
      }
    }

    return results;
  }

  public boolean isRegisterActionAvailable(CATSession session)
  {
    // The only false result comes in WP mode when the EnableO2AInWP system property is set to a
    // value other than "true". Every other path returns true.
    if (isWPMode(session))
    {
      // The default is "true", so an unset property leaves actions enabled. The comparison is
      // case-sensitive, so "TRUE" disables them.
      String enabledProperty = System.getProperties().getProperty("EnableO2AInWP", "true");
      if (!enabledProperty.equals("true"))
        return false;

      CATDialog container = ((CATDialog) session.getVolatileProperty(ActionMenuModel.MENU_MODEL_CONTAINER_PROPERTY));
      if (container != null)
      {
        CATDocumentManager docManager = CATDocumentManager.getDocumentManager(container);
        String path = docManager.getPath();
        if (path.startsWith("/LCANavClient") || path.startsWith("/Root"))
          return true;
      }
    }
    return true;
  }

  public boolean isWPMode(CATSession session)
  {
    // WP mode means the session manager reports session type 2; every other type counts as not WP.
    CATSessionManager mgr = CATSessionManager.getSessionManager(session);
    if (mgr.getSessionType() == 2)
      return true;
    else
      return false;
  }

}
