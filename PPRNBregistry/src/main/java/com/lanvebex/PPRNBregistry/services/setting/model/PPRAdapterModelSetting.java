/*
 * Tells whether an adapter supports a named functionality by reading a value cached in the
 * session, or else asking the register manager for the adapter's implementation property and
 * caching it when it signals support.
 */
package com.lanvebex.PPRNBregistry.services.setting.model;

import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

/**
 *	Vérification des fonctionnalités supportées par un adaptateur.
 */
public class PPRAdapterModelSetting 
  {	
	public static CATIMonitor _trace = CATMonitorManager.get("PPRNBregistry");

   public static String LISTEXPORT      = "listexport";

	
	public static boolean isFonctionalitySupported(CATSession session, String adapter, String functionality)
	  {
	    boolean result = true ;  
	    // The key joins functionality then adapter with no separator, e.g. "listexport" + "X"
	    // gives "PPRObjectModelFunctionality.listexportX".
	    String value = (String)session.getVolatileProperty("PPRObjectModelFunctionality." + functionality + adapter);
	    if (value==null)
	      {
		  	// The lookup uses the current session, while the cache above is read from and written
		  	// to the session argument.
		  	WSRegisterManager regManager = WSRegisterManager.getRegisterManager(CATSession.getCurrentSession());
		  	value = regManager.getImplPropertyForAdapter(CATSession.getCurrentSession(), adapter, functionality);
		  	// A null or case-insensitive "FALSE" answer is not cached, so each such call queries
		  	// the register manager again.
		  	if ( null != value && ! value.equalsIgnoreCase("FALSE") )
		  	  {
		      	session.setVolatileProperty("PPRObjectModelFunctionality." + functionality+ adapter, value);
		  	  }
		  	else
		  	  {
		  	  	result=false;
		  	  }
		  }  
	    
	    return result;
	  } 
  }
