package com.lanvebex.PPRNBregistry.services.register;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.exception.CATPPRCtrlError;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSStringArray;
import com.lanvebex.PPRNBbase.server.CATPPRNavServer;
import com.lanvebex.PPRNBregistry.adapter.AdapterServices;
import com.lanvebex.PPRNBregistry.controler.PPRProcessStepNotification;
import com.lanvebex.PPRNBregistry.services.adapter.PPRAdapterServices;
import com.lanvebex.PPRNBregistry.services.adapter.PPRSettingAdapter;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjsystem.CATServerManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjwsinfra.SessionToken;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Per-session registry of adapter state. An adapter counts as started once a SessionToken is
 * stored under its id. initAdapter stacks a start command, and checkInitAdapter reports the
 * outcome to the requester.
 */
public  class WSRegisterManager {
        
	Hashtable _registry = null;
	Hashtable _infoRegistry = null;
	Hashtable _sessionToken =null;
        Hashtable _infoSessionTokenRegistry = null;
	Vector current_stack=null;
	Hashtable h_setting = null;
	PPRProcessStepNotification _processStepNotification =null;

	private static CATTrace _trace = CATTrace.getTrace("WSRegisterManager");
	private static Class  _clfn=null;
	private static Method _mgm=null;  
	
	
	protected WSRegisterManager(CATSession iSession)
	{
		_registry = new Hashtable();
		_sessionToken =new Hashtable();
		_processStepNotification = new PPRProcessStepNotification();
	}
 
	/**
	 * One manager per session, stored as the session property "WSRegisterManager". The class lock
	 * keeps concurrent first calls from creating two managers. A null session gives null.
	 */
	public synchronized static WSRegisterManager  getRegisterManager (CATSession iSession) {
		if (iSession !=null ) {
			WSRegisterManager _RegisterManager = (WSRegisterManager) iSession.getProperty("WSRegisterManager");
			_trace.println(">>WSRegisterManager<< getRegisterManager(_session) _RegisterManager="+_RegisterManager);
			if (_RegisterManager == null) {
					_RegisterManager = new WSRegisterManager(iSession);
				iSession.setProperty("WSRegisterManager", _RegisterManager);
				_trace.println(">>WSRegisterManager<< register WSRegisterManager in "+iSession);
			}
			 return _RegisterManager;
		}
		return null;
	}
	
	/**
	 * Resolves the current session. Returns null when there is none.
	 */
	public synchronized static WSRegisterManager  getRegisterManager ()
	 {
	    return(WSRegisterManager.getRegisterManager(CATSession.getCurrentSession()));
	  }


    // Callback on the process step notification subscribed by initAdapter
	public void checkInitAdapter(CATDialog iSource , CATNotification iNotification, Object iData)
	{
		_trace.println(">>WSRegisterManager<< checkInitAdapter iData="+iData +" iSource="+iSource);
		if ((iData!=null) && (iData instanceof WSInfoRegister))
		{
			WSInfoRegister info_data = (WSInfoRegister) iData;
			Object _iDialog = info_data.getSource();//the Dialog call the initadapter
			_trace.println(">>WSRegisterManager<< checkInitAdapter iDialog="+_iDialog);
			// When the notification carries its own source, that source replaces iSource. It is
			// used both for the hookup and as the first callback argument.
			if (iNotification instanceof PPRProcessStepNotification)
				iSource = ((PPRProcessStepNotification)iNotification).getSource();
			_trace.println(">>WSRegisterManager<< checkInitAdapter iSource="+iSource);
			
			CATHookup _iHookup = CATHookup.getHookup(iSource.getSession());
	
			// resultInit is true only if a SessionToken has been registered under the adapter id
			// by the time this step notification arrives. A registered token is the sole test of
			// "initialized" in this class.
			boolean resultInit = (_sessionToken.get(info_data.getAdapter())) != null ;
			_trace.println(">>WSRegisterManager<< onAfterInitAdapter resultInit="+resultInit);
			// Remove subscription for the new service WebServices
			_iHookup.removeCallback(_processStepNotification, this, "checkInitAdapter", iData);
	
			// Remove the StartCommand from the stack
			current_stack.removeElement(info_data.getCmdStarted());
				try{// call back the requesting object with the initialization result
					// Parameter types are (CATDialog, CATNotification, Object), matching the
					// callback signature documented on initAdapter. The Class objects are loaded
					// on first use and cached in the static fields.
					Class  _classFn[] = new Class[] { dialogClass == null? (dialogClass=loadClass("com.lanvebex.catjdialog.CATDialog") ) : dialogClass, 
                                             				notificationClass == null? (notificationClass=loadClass("com.lanvebex.catjdialog.CATNotification")):notificationClass,
                                             				objectClass == null? (objectClass=loadClass("java.lang.Object")):objectClass };
					_trace.println ("Call on "+_iDialog.getClass()+" method "+  info_data.getCall());
					Method _method		 = _iDialog.getClass().getMethod(info_data.getCall(),_classFn);
					Object _initADResult=null;
					// The requester receives Boolean true on success. Otherwise it gets the
					// notification's exception, or else a CATPPRCtrlError "failedInitID" with the
					// adapter id as parameter 1.
					if (resultInit)
						_initADResult = new Boolean (true);
					else {
						if (iNotification instanceof PPRProcessStepNotification){
							_initADResult = ((PPRProcessStepNotification)iNotification).getException();
						}
						if (_initADResult==null) {
							CATPPRCtrlError _ex =  new CATPPRCtrlError(null,"AdapterServices","failedInitID");
							_ex.setParameter(1,info_data.getAdapter());
							_initADResult = _ex;
						}
						// Requesters that are not AdapterServices receive Boolean false instead of
						// an exception.
						if (_iDialog instanceof AdapterServices == false){
							System.err.println ("### WSRegisterManager.checkInitAdapter - For older compatibility");
							_initADResult = new Boolean (resultInit);
						}
					}
					// Any failure to find or invoke the method is printed and not rethrown, so the
					// requester then receives no answer.
					_method.invoke(_iDialog, new Object[] {iSource, iNotification,_initADResult});
				} catch (Exception _excInit) { _excInit.printStackTrace();
				}
		}
	}
	
	/**
 	* Test if an adapter is already connected/initialized
 	* @param idAdapter Adapter id like "PLM", "CATSetting", "PFE"
 	* @return <b>true</b> if the Adapter is already connected. <b>false</b> otherwise.
 	* @exception CATPPRCtrlError 
 	**/
	public boolean isAdapterStarted(String idAdapter) throws CATPPRCtrlError {
		// A null id throws rather than returning false.
		String _idAdapter=null;
		if (idAdapter==null)
			throw new CATPPRCtrlError(null,"PPRJNavigatorProcessEngine","AdapterID_null");	
		else
			_idAdapter=idAdapter;
		
		return ((_sessionToken.get(_idAdapter)) != null);
	}

	/*
	 * Method: initAdapter(..)
	 * @param iSource Dialog object source which request to initialize an adapter
	 * @param idAdapter Adapter id like "PLM", "CATRepository", "PFE"
	 * @param iAlert Object who have the method call notifyprocessstep
	 * @param iNameMethod Object's method who start after the initAdapter . The nifyprocessstep call this method. 
	 * The method has the following signature:<br>
	 * public void iMethod(CATDialog iSource , CATNotification iNotification, Object iData) <br>
	 * Where iSource is the CATDialog that called <b>initAdapter</b><br>
	 * @return boolean <b>true</b> if the Adapter is already connected. <b>false</b> whitout action since the Adapter was not returned
	 * @exception CATPPRCtrlError 
		*/
	public boolean initAdapter(CATDialog iSource, String idAdapter, Object iAlert, String iNameMethod) throws CATPPRCtrlError {
		String _idAdapter=null;
		if (idAdapter==null)
			throw new CATPPRCtrlError(null,"PPRJNavigatorProcessEngine","AdapterID_null");
		else
			_idAdapter=idAdapter;
 
		_trace.println(">>WSRegisterManager<< _sessionToken.get("+_idAdapter+")="+_sessionToken.get(_idAdapter));

	
		if ((_sessionToken.get(_idAdapter)) == null) {
			String _StartStep=null;
			
			// These adapter ids need no logon step: they get a fresh SessionToken at once and
			// report started.
			if (_idAdapter.equals("CATSetting") ||_idAdapter.equals("LocalFile") || _idAdapter.equals("QueryAdapter") || _idAdapter.equals("wec") || _idAdapter.equals("RELNAVSESSION")){
				registerSessionToken(_idAdapter,new SessionToken());
				return true;
			}
			else  {
				// getValueFromTag returns null when the settings could not be read and "" when the
				// InitStep tag is missing; both lead to the CATPPRCtrlError below.
				_StartStep=getInitCommand(_idAdapter);
			    if (_StartStep!=null && _StartStep.length()>0) {
		              // "auto" marks an adapter that needs no start command; it is handled like
		              // the ids above.
		              if (_StartStep.equals("auto")) {
				       registerSessionToken(_idAdapter,new SessionToken());
				       return true;
			      }
			else {
				if (current_stack==null)  current_stack = new Vector();
				CATSession	 _session = iSource.getSession();
				// Falls back to the current session when the requesting dialog has none.
				if (_session == null) _session = CATSession.getCurrentSession(); //the session is always available
				 
				CATHookup _Hookup = CATHookup.getHookup(_session);
				
				WSInfoRegister info_data = new WSInfoRegister(iAlert,_StartStep,_idAdapter,iNameMethod);
				_trace.println(">>WSRegisterManager<< subscribe getActiveCommandChangedNotification()");
				// A callback is added on every call, even when the start command is already
				// stacked, so each waiting requester is called back separately by
				// checkInitAdapter.
				_Hookup.addCallback(this._processStepNotification,this, "checkInitAdapter", info_data);
				
				// Concurrent requests for one adapter share a single stacked command.
				// checkInitAdapter removes it from current_stack when the step completes, so it
				// can be stacked again later.
				if (current_stack.contains(_StartStep) == false) { //_doc.stack just one time
					CATDocumentManager _doc = CATDocumentManager.getDocumentManager(iSource);
					_trace.println(">>WSRegisterManager<< _doc.stack("+_StartStep+")");
					current_stack.addElement(_StartStep);
					
					// The command is stacked on the root document manager, not on the requester's
					// own one.
					getTopDocMgr(iSource).stack(_StartStep,null);
				}
				// false means the result arrives later, through iNameMethod on iAlert.
				return false; //false since the Adapter was not returned
			}
			}else
				throw new CATPPRCtrlError(null,"AdapterServices",_idAdapter+" Initalization failed. Logon command not found. Check in the Service Settings Panel");
			}
		}
	return true; 
	}
	
	
	/**
	 * Follows parent links until a parent has no document manager, then returns the last manager
	 * found. iDlg itself must have a document manager.
	 */
	private static CATDocumentManager getTopDocMgr(CATDialog iDlg)
	{
		CATDocumentManager oDocMgr = CATDocumentManager.getDocumentManager(iDlg);
		CATDocumentManager oDocMgrTmp = oDocMgr;
		do
		{
			oDocMgrTmp = CATDocumentManager.getDocumentManager(oDocMgr.getParent());
			if(oDocMgrTmp == null) // the parent of the root document is null
			{
				return oDocMgr;
			}
			oDocMgr = oDocMgrTmp;
		}
		while(true);
	}
	
	private String getInitCommand(String iAdapterId)
	{
                 return getValueFromTag(CATSession.getCurrentSession(),iAdapterId, "InitStep");
	}
	
	
	/**
	 * Returns "" when the adapter has no value for the tag, and null only when the settings
	 * repository could not be read. A null session uses the session-less loader.
	 */
	protected String getValueFromTag(CATSession iSession, String iAdapterId, String strTag)
        {
                PPRSettingAdapter adapter = null;
                String value = null;
                try
                {
                        if (iSession != null)
                            adapter = PPRSettingAdapter.loadSettingAdapter(iSession, iAdapterId);
                        else
                            adapter = PPRSettingAdapter.loadSettingAdapter(iAdapterId);
                        if (adapter != null)
                                value = adapter.getValue(strTag);
                        if (value == null)
                                value = "";
                }
                catch (CATPPRAccessError ex)
                {
                        System.out.println("Unable to read ServicesSettings in the PPRNavigator repository");
                }
                return value;
        }
	
	
	 /**
     * Gets WebService name
     * @return WebService name used by Adapter
     * @exception none.
     */
    public String getWebServiceForAdapter(CATSession iSession,String iAdapter)
    {
        _trace.println(">>WSRegisterManager<< getWebServiceForAdapter="+iAdapter);
			String _nameWS=getValueFromTag(iSession,iAdapter, "WebService");
			// Missing tags come back as "", so these defaults apply only when the settings could
			// not be read at all.
			if ( _nameWS == null ){
				 if ( iAdapter.equals("CATSetting") ) 
					_nameWS = "CATSettingAdapterServices";
				else if ( iAdapter.equals("QueryAdapter") ) 
						_nameWS = "QueryAdapterServices";
			}
		return _nameWS;
    }

     /**
     * Gets WebService name
     * @return WebService name used by Adapter
     * @exception none.
     */
    public String getWebServiceForAdapter(String iAdapter)
    {
        return getWebServiceForAdapter(null, iAdapter);
    }

	/**
     * Gets the Tree Walker name for the specified Adapter (in ISGRT displays)
     * @return Tree Walker name used by Adapter
     * @exception none.
	 */
    public String getTreeWalkerForAdapter(CATSession iSession,String iAdapter)
    {
        return "com.lanvebex.PPRNUIBaseTree.PPRWSTreeWalker";
    }


     /**
     * Gets the name of the Message Catalog associated to the Adapter
     * @exception none.
     */
    public String getMessageCatalogNameForAdapter(CATSession iSession,String idAdapter){
		return PPRAdapterServices.getMessageCatalogNameForAdapter(iSession,idAdapter);
    }

	/** 
	 * Get the value of an Adapter property.
	 * @param inameadapter Adapter id like "PLM", "CATRepository", "PFE"
	 * @param AdapterProperty Adapter property name like "GrantedAccessCommands" in the InstalledAdapters.xml file 
	 * @return String value
	 */
	public String getImplPropertyForAdapter(CATSession iSession,String inameadapter,String AdapterProperty) {
	    String _elem = null;
	    CATPPRNavServer _service=getPPRNavServer(iSession); 
		if (_service!=null)
			_elem=_service.getImplPropertyForAdapter(iSession,inameadapter,AdapterProperty);
		return _elem;
	}

	public PPRNLSStringArrayIF getAdaptersSupportingAccessWidget(CATSession iSession,String iwidget) {
		
		PPRNLSStringArrayIF list = null;
		CATPPRNavServer _service=getPPRNavServer(iSession);
		if (_service!=null)
			list=_service.getAdaptersSupportingAccessWidget(iSession,iwidget);
		if (list==null)  list=new PPRNLSStringArray(new String[0]);
		return list;
	}

	public boolean isWidgetSupported(CATSession iSession,String iAdapter,String icommand, String iwidget ,String icontext )
	{
		boolean _supported = false;
       	CATPPRNavServer _service=getPPRNavServer(iSession);
		if (_service!=null)
			_supported = _service.isWidgetSupported(iSession,iAdapter, icommand, iwidget, icontext) ; 
		return _supported;
	}

	public PPRNLSStringArrayIF  getAdaptersSupportingAccessWidgets (CATSession iSession,String iwidgets[] , String icommands[]) {
		PPRNLSStringArrayIF list = null;
       	CATPPRNavServer _service=getPPRNavServer(iSession);
		if (_service!=null)
			list=_service.getAdaptersSupportingAccessWidgets(iSession,iwidgets , icommands);
		if (list==null)  list=new PPRNLSStringArray(new String[0]);
		return list;
	}

	public String []  getSupportedAccessWidgets(CATSession iSession,String iAdapter ) {
		String[] list=null;
       	CATPPRNavServer _service=getPPRNavServer(iSession);
		if (_service!=null)
			list= _service.getSupportedAccessWidgets(iSession, iAdapter) ; 
		if (list==null)  list=new String[0];
		return list;
	}

	public String []  getSupportedAccessWidgets(CATSession iSession,String iAdapter ,String iCommand, String iContext) {
		String[] list=null;
       	CATPPRNavServer _service=getPPRNavServer(iSession);
		if (_service!=null)
			list= _service.getSupportedAccessWidgets(iSession, iAdapter, iCommand, iContext) ; 
		if (list==null)  list=new String[0];
		return list;
	}

	public Hashtable getSupportedAccessWidgetsWithCommand(CATSession iSession,String iAdapter ) {
		Hashtable list=null;
       	CATPPRNavServer _service= getPPRNavServer(iSession);
		if (_service!=null)
			list= _service.getSupportedAccessWidgetsWithCommand(iSession,iAdapter) ; 
		if (list ==null) list = new Hashtable();
		return list;
	} 

	public Hashtable getSupportedAccessWidgetsWithCommand(CATSession iSession,String iAdapter,
		              String iCommand, String iContext) {
		Hashtable list=null;
       	CATPPRNavServer _service= getPPRNavServer(iSession);
		if (_service!=null)
			list=_service.getSupportedAccessWidgetsWithCommand(iSession, iAdapter, iCommand, iContext) ; 
		if (list ==null) list = new Hashtable();
		return list;
	}


   /**
    * Without a session there is no server. The query methods below then fall back to false, an
    * empty array or an empty Hashtable, never null.
    */
   private final static CATPPRNavServer getPPRNavServer(CATSession iSession){
		if (iSession==null)
			return null;
 
			return (CATPPRNavServer) CATServerManager.getServer(iSession.getEnv(), "CATPPRNavigator");
		
	}//getPPRNavServer


    /**
     * get all adapters for including active and and inactive  
     *
     * @return  elements containing all adapters 
     */
    public Enumeration getAllAdapters()
    {
        // Lists only adapters with a registered SessionToken, that is, those marked started by
        // initAdapter or registerSessionToken.
        return _sessionToken.keys();
    }


// Registration of the Session attributes for the adapter
	public void registerSessionToken(String adapterName,SessionToken sessionToken) {
		_trace.println(">>WSRegisterManager<< registerSessionToken="+adapterName+" sessionToken="+sessionToken);
		// A null name or token is ignored without error.
		if (adapterName != null & sessionToken != null )
			_sessionToken.put(adapterName,sessionToken);
	}

	public SessionToken getSessionToken(String adapterName) {
		_trace.println(">>WSRegisterManager<< getSessionToken="+adapterName+" SessionToken="+_sessionToken.get(adapterName));
		return (SessionToken)_sessionToken.get(adapterName);
	}
	// Registration of the connection information for the adapter
  	public synchronized void registerConnectionInfo(String adapt, Hashtable ht) {
		if (_infoRegistry==null)
			_infoRegistry=new Hashtable();
		_infoRegistry.put(adapt,ht);
	}  

  	/**
  	 * Returns the stored value's toString, or null when the adapter or key is unknown.
  	 */
  	public  String getConnectionInfo(String adapt, String msg) {
		if (_infoRegistry==null ) return null;
		 
		Hashtable h = (Hashtable)_infoRegistry.get(adapt);
		if (h == null) return null;
		if (h.get(msg)==null) return null;
		else return (h.get(msg)).toString(); 
	}
	
	/**
	 * The adapter's connection table is looked up by the session id of its current SessionToken.
	 * Returns null until both the token and the connection info are registered.
	 */
	public  Object getLogonProxy(String adapt) {
		if (_infoRegistry==null ) return null;
		if (_sessionToken==null ) return null;
		SessionToken  lSessionToken = (SessionToken)_sessionToken.get(adapt);
		Hashtable h =  (Hashtable)_infoRegistry.get(adapt);
		Object  	lProxy=null;
		if (h != null && lSessionToken!=null )
			lProxy =h.get(lSessionToken.getSessionId());
		
			return lProxy; 
	}
	
	
	public void register(String name,Object obj) {
		_registry.put(name,obj);
	}


	public Object getDatas(String name) {
		return _registry.get(name);
	}
  
 
	/**
	 * After removal, isAdapterStarted reports false for this name, and a new initAdapter runs its
	 * start step again.
	 */
	public synchronized void unregister(String name) {

		if (_registry != null)
			_registry.remove(name);
		if (_sessionToken != null)
			_sessionToken.remove(name);	
		if (_infoSessionTokenRegistry != null)
			_infoSessionTokenRegistry.remove(name);
		if (_infoRegistry != null)
			_infoRegistry.remove(name);
	}  
        

    /************************************
    * 
    *     Token based alternative for session 
    *     
    ************************************/
    
    public synchronized void registerTokenBasedConnectionInfo (SessionToken token, Hashtable info)
    {
        if (_infoSessionTokenRegistry == null)
            _infoSessionTokenRegistry = new Hashtable();
        _infoSessionTokenRegistry.put(token,info);
    }      
    
    // Returns the session information for a Web Services Adapter associated to the token  
    public Object getTokenBasedConnectionInfo(SessionToken token, String key) 
    {
        Object result = null;
        if (token != null && _infoSessionTokenRegistry != null && key != null)
        {
            Hashtable info= (Hashtable) _infoSessionTokenRegistry.get(token);
            if (info != null)
                result = info.get(key);
        }
        return result;
    }      
    
    
    // Allows the removal of a SessionToken from the InfoSessionRegistry hashtable.
    public synchronized void removeTokenBasedConnectionInfo (SessionToken token)
    {
         if (token != null && _infoSessionTokenRegistry != null )
                    _infoSessionTokenRegistry.remove(token); 
     }
        

	/**
	 * One pending initAdapter request: the object to call back, the stacked start command, the
	 * adapter id and the callback method name.
	 */
	class  WSInfoRegister {
	Object iSource;
    String adapterID;
	String call;
	String _cmdStarted;
	public  WSInfoRegister (Object iSource,String iStartCommand,String iAdapter, String icall) {
		this.iSource = iSource;
		adapterID    = iAdapter;
		call		 = icall;
		_cmdStarted  = iStartCommand;
	}
    	public String getCmdStarted()  {	return _cmdStarted;}
	public Object getSource()	{	return iSource;	}
	public String getAdapter()	{	return adapterID;}
	public String getCall()	{	return call;	}
	}  


    
        /**
         * Creates a Class object for the class or interface with the specified
         * fully qualified name. This method wraps the class loader <B>forName</B>
         * method and traps the ClassNotFoundException that can be thrown and rethrows
         * the exception as a NoClassDefFoundError.
         *
         * @param name  The fully qualified name of the desired class.
         *
         * @return      The Class object for the class with the specified name.
         *
         * @exception   NoClassDefFoundError is thrown
         *              if no class can be found with the given name.
         */
        static Class loadClass (String name)
        {
                Class result = null;

                try
                {
                        result = Class.forName(name);
                }
                catch (ClassNotFoundException exc)
                {
                        throw new NoClassDefFoundError(exc.getMessage());
                }

                return result;
        }
        static Class dialogClass = null;
        static Class notificationClass = null;
        static Class objectClass = null;        


	}
