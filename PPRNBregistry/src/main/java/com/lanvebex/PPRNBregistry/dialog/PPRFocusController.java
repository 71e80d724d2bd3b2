package com.lanvebex.PPRNBregistry.dialog;

import com.lanvebex.PPRNBbase.resource.JExtProperties;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRFocusInterface;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTabPage;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjdialog.GC;
import com.lanvebex.catjsystem.CATISessionListener;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <b>EregistryFocusControler </b> <br>
 * This class manages the tabsheet and should be used on the app groups
 */
public class PPRFocusController extends CATUserDialog implements
						CATISessionListener
{
  /** Component name descriptor String */
  private static final String COMPONENT_NAME = "PPREAppsGroup";
  /** DEBUG Tool */
  private static CATIMonitor _trace = CATMonitorManager.get(COMPONENT_NAME);

  /** The tabsheet : C'est la boite par onglet */
  public CATTabPage mainTabPage;

  /** The list explorers tabs */
  private Hashtable _focusProviders = null;

  /** The Settings path */
  private String _settingsPath = null;

  /**
   * Constructor
   * 
   * @param dialog
   * @param name
   */
  public PPRFocusController(CATDialog dialog, String name)
  {
    super(dialog, name, COMPONENT_NAME);
  }

  /**
   * For Scripting issues
   */
  public PPRFocusController()
  {
  }

  /**
   * Registers as a session listener so close() runs when the session ends. mainTabPage is looked
   * up before initEAppsGroup, so tabs for a settings path set earlier are built.
   */
  public void onCreate(CATDialog iWatchedObject, CATNotification iEvent,
	  Object iObject)
  {
    // ajoute le listener
    iWatchedObject.getSession().addSessionListener(this);
    if (mainTabPage == null)
      mainTabPage = getMainTabPage(iWatchedObject);

    // On initialise les onglets navigateurs
    initEAppsGroup(iWatchedObject.getSession());

    // Any failure here is printed and swallowed, so dialog creation still completes.
    try
    {
      if (mainTabPage == null)
      {
	// On récupère le composant principal qui est ici le tabpage (par onglet)
	mainTabPage = getMainTabPage(iWatchedObject);
      }

      _trace.traceText("_mainTabPage=" + mainTabPage);
      if (mainTabPage != null)
      {
	// On active les notifications sur les éventuels futurs onglets
	mainTabPage.addCallback(mainTabPage.getNewChildNotification(), this,
		"onNewChild", null);
	// Hooks the focus providers of children that already exist; onNewChild handles later ones.
	initFocusProviders();
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
  }

  /**
   * ReInitialize les onglets navigateur
   */
  private void initEAppsGroup(CATSession iSession)
  {
    // The new-child callback is removed while tabs are destroyed and rebuilt, so building does not
    // call onNewChild for every added tab. The single initFocusProviders call at the end covers
    // them all.
    if (mainTabPage != null)
    {
      // desactive les notifications
      mainTabPage.removeCallback(mainTabPage.getNewChildNotification(), this,
	      "onNewChild", null);

      // efface la liste des onglets
      cleanupFocusProviders();

      // Efface la boite par onglet
      clearMainTabPage();

      // reconstruit les onglets
      buildExplorerTabs(iSession);

      // active les notifications sur les prochains enfants
      mainTabPage.addCallback(mainTabPage.getNewChildNotification(), this,
	      "onNewChild", null);
      initFocusProviders();
    }
  }

  /**
   * Called by CATISessionListener when the session is closed.
   * Destroys the tab page and forgets the focus providers.
   */
  public void close(CATSession iSession)
  {
    // Once mainTabPage is null, later setSettingsPath calls rebuild nothing.
    if (mainTabPage != null)
    {
      // desactive les notifications
      mainTabPage.removeCallback(mainTabPage.getNewChildNotification(), this,
	      "onNewChild", null);

      _trace.traceText("Close session event");
      mainTabPage.requestDestruction();
    }
    mainTabPage = null;
    if (_focusProviders!=null)
      _focusProviders.clear();
    _focusProviders = null;

  }

  /**
   * Defini le path contenant les fichiers .settings et reconstruit les onglets.
   */
  public void setSettingsPath(String iSettingsPath)
  {
    _trace.traceText("****************** setDirectory=" + iSettingsPath);
    _settingsPath = iSettingsPath;
    // Falls back to the current session when this dialog has none, as with the scripting
    // constructor.
    if (getSession() != null)
      initEAppsGroup(getSession());
    else
      initEAppsGroup(CATSession.getCurrentSession());
  }

  /**
   * Provides the settings path.
   */
  public String getSettingsPath()
  {
    _trace.traceText("****************** getSettingsPath=" + _settingsPath);
    return _settingsPath;
  }

  /**
   * Construis les onglets navigateurs
   */
  private void buildExplorerTabs(CATSession iSession)
  {
    String tabname = null;
    // Without a settings path, no tab is built.
    if (getSettingsPath() != null)
    {
      String fileNames[] = null;
      // The search runs under <CATInstallPath>/resources/<settings path>. Returned names carry no
      // extension, because ".settings" is appended when each file is loaded.
      final String sep = System.getProperty("file.separator");

      // recherche tous les fichiers .settings dans resources/<settings path>
      fileNames = CATUtilities.searchFileNames(iSession.getEnv().getValue(
	      "CATInstallPath", null), "resources" + sep + getSettingsPath(),
	      ".settings");

      if (fileNames != null)
      {
	_trace.traceText("PPRFocusController buildExplorerTabs list_file.length>>>="
		+ fileNames.length);

	for (int i = 0; i < fileNames.length; i++)
	{
	  // A settings file that fails to load is printed and skipped, and the remaining files are
	  // still processed.
	  try
	  {
	    // XMLDlg names the dialog to instantiate. index is the wanted tab position, or -1 when
	    // absent.
	    JExtProperties tabSettings = new JExtProperties(getSettingsPath() + sep
		    + fileNames[i] + ".settings", null);
	    tabname = tabSettings.getProperty("XMLDlg");
	    int index = tabSettings.getIntProperty("index", -1);
	    if (tabname != null)
	    {
	      _trace.traceText("tabname=" + tabname);
	      // The file name serves as both the frame name and the tab key used by addTab and
	      // setTabTitle.
	      CATFrame frame = new CATFrame(mainTabPage, fileNames[i]);
		CATDialog CATPPRNavigator = frame
			.instanciate(tabname,tabname);

                  frame.setConstraints(CATPPRNavigator, new GC(0, 0, 1, 1,
					4, 3));
		  // ajout un nouvel onglets
		  _trace.traceText("NLS Tag=Tab.Title");

					int numtabs=mainTabPage.getTabCount();

					// The index is honoured only when tabs already exist and it is in range;
					// otherwise the tab is appended. With 2 tabs, index 1 inserts at position 1,
					// while index 5 appends. The first tab is always appended.
					if ( (index!=-1) && (numtabs>0) )
					{
						if (index < numtabs)
						{
							mainTabPage.addTabAt( fileNames[i], index);
						}
						else
						{
							mainTabPage.addTab(fileNames[i]);
						}
					}
					else
					{
							mainTabPage.addTab(fileNames[i]);
					}
				mainTabPage.setTabTitle( fileNames[i], CATPPRNavigator.getNLS("Tab.Title", fileNames[i]) );
	    }

	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();
	  }

	}

      }

    }

  }

  /**
   * Remet la boite par onglet à l'état de départ Efface tous les composants de
   * la boite par onglet
   */
  private void clearMainTabPage()
  {
    Enumeration enumTabsName = mainTabPage.getTabs();
    if (enumTabsName != null)
    {
      while (enumTabsName.hasMoreElements())
      {
        mainTabPage.removeAndDestroyTab((String) enumTabsName.nextElement());
      }
    }
  }

  /**
   * Callback de la notification CATTabPageNewChild sur la boite par onglet Une
   * notification est émise lorsuqu'il y a un nouvel enfant.
   */
  public void onNewChild(CATDialog iWatchedObject, CATNotification iEvent,
	  Object iObject)
  {
    // initFocusProviders clears the old callbacks first, so re-registering on every new child does
    // not duplicate them.
    initFocusProviders();
  }

  /**
   * This method is called when the main tab become the selection of the parent
   * main tab.
   */
  public void onFocusRequired(CATDialog iWatchedObject,
	  CATNotification iEvent, Object iObject)
  {
    // The notification source is the focus provider. The map gives its tab frame, whose name is
    // the tab key to select.
    CATDialog tabFrame = (CATDialog) _focusProviders.get(iWatchedObject);
    _trace.traceText("PPRFocusController onFocusRequired.iSource="
	    + iWatchedObject);
    _trace.traceText("PPRFocusController onFocusRequired.tabFrame="
	    + tabFrame);

    if (tabFrame != null) // Sur la boite par onglet
      mainTabPage.setSelection(tabFrame.getName());
  }

  /**
   * Initialize the focus providers.
   */
  private void initFocusProviders()
  {
    // Clearing first keeps exactly one onFocusRequired callback per provider.
    if (mainTabPage != null)
    {
      // On commence par desactivé les notifications sur les onglets
      cleanupFocusProviders();
      // on récupère la liste des enfants de la boite par onglet
      Enumeration e = mainTabPage.getChildren();
      Object tabFrame = null;
      Object focusProvider = null;

      if (e != null)
      {
	while (e.hasMoreElements())
	{
	  tabFrame = e.nextElement(); // nouvel onglet
	  _trace.traceText("PPRFocusController initFocusProviders.tabFrame="
		  + tabFrame);
	  // Notification declenché par l'onglet
	  focusProvider = getMainWidgetDialog((CATDialog) tabFrame);
	  _trace.traceText("PPRFocusController initFocusProviders.focusProvider="
		  + focusProvider);
	  // Only the first PPRFocusInterface found in the frame's subtree is registered; frames
	  // without one are skipped.
	  if (focusProvider != null)
	  {
	    // Ajout un notification (sur l'onglet) : "onFocusRequired"
	    ((PPRFocusInterface) focusProvider)
		    .addCallback(
			    ((PPRFocusInterface) focusProvider)
				    .getFocusNotification(), this,
			    "onFocusRequired", null);
	    // The map is created lazily, so it stays null until a provider is found.
	    if (_focusProviders == null) // si la liste des onglets n'est pas
	      // initialisé on le créé
	      _focusProviders = new Hashtable();

	    // le notification est envoyé par le composant du milieu de l'onglet
	    _focusProviders.put(focusProvider, tabFrame);
	  }
	}
      }
    }
  }

  /**
   * Cleanup the focus providers.
   */
  private void cleanupFocusProviders()
  {
    // On commence par désactiver les notifications
    if (_focusProviders != null)
    {
      Object source = null;
      // Callbacks are removed before the map is cleared; otherwise the old providers would keep
      // calling onFocusRequired.
      Enumeration e = _focusProviders.keys();
      while (e.hasMoreElements())
      {
	source = e.nextElement();

	((PPRFocusInterface) source).removeCallback(
		((PPRFocusInterface) source).getFocusNotification(),
		this, // objet qui implemente l'interface CATICallbackListener
		"onFocusRequired",
		null);
      }

      // efface la liste des onglets
      _focusProviders.clear();
    }
  }

  /**
   * Recupere l'instance de CATTabPage.
   * 
   * @param iDialog :
   *            the CATDialog.
   * @return the CATTabPage.
   */
  public static final CATTabPage getMainTabPage(CATDialog iDialog)
  {
    // Returns null when no CATTabPage exists in the subtree.
    return (CATTabPage) getMainDialogInstanceOf(iDialog,
	    "com.lanvebex.catjdialog.CATTabPage");
  }

  /**
   * Recupere l'instance de PPRFocusInterface.
   * 
   * @param dialog
   *            the CATDialog.
   * @return the PPRFocusInterface.
   */
  public static final PPRFocusInterface getMainWidgetDialog(CATDialog dialog)
  {
    return (PPRFocusInterface) getMainDialogInstanceOf(dialog,
	    "com.lanvebex.PPRNBregistry.dialog.interfaces.PPRFocusInterface");
  }

  /**
   * Recupere l'instance de CATDialog.
   * 
   * @return the CATDialog.
   */
  public static final CATDialog getMainDialogInstanceOf(CATDialog iDialog,
	  String iJavaName)
  {
    CATDialog result = null;
    try
    {
      // An unknown class name is printed, and null is returned.
      Class dialogClass = Class.forName(iJavaName);
      result = getMainDialogInstanceOf(iDialog, dialogClass);
    }
    catch (ClassNotFoundException e)
    {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Recherche dans la hierchie l'objet correspondant à la classe demande.
   * 
   * @param iDialog
   *            the CATDialog.
   * @return the CATDialog correspondant à la classe.
   */
  public static final CATDialog getMainDialogInstanceOf(CATDialog iDialog,
	  Class iClass)
  {
    CATDialog ret = null;

    // Depth-first search: iDialog itself is checked before its children, and the first match wins.
    if (iClass.isInstance(iDialog))
    {
      ret = iDialog;
    }
    else
    {
      ret = getMainDialogInstanceOf(iDialog.getChildren(), iClass);
    }

    return ret;
  }

  /**
   * Recherche dans la hierchie l'objet correspondant à la classe demande.
   * 
   * @param iChildren
   *            liste des enfants (CAtUserDialog)
   * @return the CATDialog correspondant à la classe.
   */
  private static final CATDialog getMainDialogInstanceOf(Enumeration iChildren,
	  Class iClass)
  {
    CATDialog ret = null;
    CATDialog tmp = null;

    if (iChildren != null && iChildren.hasMoreElements())
    {
      // Stops at the first match. Each child's whole subtree is searched before its next sibling.
      while (iChildren.hasMoreElements() && ret == null)
      {
	tmp = (CATDialog) iChildren.nextElement();
	_trace.traceText("child=" + tmp);
	if (iClass.isInstance(tmp))
	{
	  ret = tmp;
	}
	else
	{
	  ret = getMainDialogInstanceOf(tmp.getChildren(), iClass);
	}
      }
    }

    return ret;
  }

}// end class
