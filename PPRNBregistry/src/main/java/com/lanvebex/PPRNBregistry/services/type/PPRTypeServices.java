package com.lanvebex.PPRNBregistry.services.type;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRTypeModelIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

/** Helper for finding type services programmatically  */
public class PPRTypeServices 	
{
	public static CATIMonitor _trace = CATMonitorManager.get("PPRNBregistry");
	
  /**
   * standard type of the generic parent.
   */
	public static final String GENERIC_TYPE = "Generic";
	
  /**
   * standard adapter of the generic parent.
   */
	public static final String GENERIC_ADAPTER = "ALL";	
	
	/** CATSession must be != NULL */
	private static final void assertSession(CATSession session) throws CATPPRAccessError
	{
		if(null == session)
		{
			CATPPRAccessError cause = new CATPPRAccessError(new Exception ("PPRTypeServices.assertSession"), "PPRNBregistry","no_session_error");
			_trace.traceException("PPRTypeServices.assertSession",cause);
	    throw cause;
		}	
	}
	
	/**String adapter must be != NULL*/
	private static final void assertAdapter(String adapter) throws CATPPRAccessError
	{
		if(null == adapter)
		{
			CATPPRAccessError cause = new CATPPRAccessError(new Exception ("PPRTypeServices.assertAdapter"), "PPRNBregistry","no_adapter_error");
			_trace.traceException("PPRTypeServices.assertAdapter",cause);
	    throw cause;
		}	
	}
	
	/**String className must be != NULL*/
	private static final void assertClassName(String property, String adapter, String className) throws CATPPRAccessError
	{
		if(null == className)
		{
			CATPPRAccessError cause = new CATPPRAccessError(new Exception ("PPRTypeServices.assertClassName"), "PPRNBregistry","no_adapter_info_error");
			cause.setParameter(1, adapter);
			cause.setParameter(2, property);
			_trace.traceException("PPRTypeServices.assertClassName",cause);
	    throw cause;
		}	
	}
	
  /**
   * get the pprTypeModel of an adapter.
   * @param adapter the adapter name.
   * @param session CATSession to which the adapter settings are provided.
   * @exception CATPPRAccessError unable to create the adapter model.
   * @return PPRTypeModelIF the type model of the adapter.
   */	
	public static final PPRTypeModelIF getPPRTypeModel(CATSession session, String adapter) throws CATPPRAccessError
	{
		PPRTypeModelIF result = null;
		assertSession(session);
		assertAdapter(adapter);
		
		// Recherche dans la session si le modele du adapter est present
		String implClassName = null;
		// This is the same per-session cache as for the help model: the model or the load error is
		// stored and reused for this adapter.
		Object object = session.getVolatileProperty("PPRTypeServices.TypeModel."+adapter);
		if (null == object)
		{
			// Charger la classe qui implemente le PPRTypeModel du adapter.
			WSRegisterManager regManager = WSRegisterManager.getRegisterManager(session);
			implClassName = regManager.getImplPropertyForAdapter(session,adapter,"typemodel");
			if (_trace.isTracing(1)) _trace.traceText("PPRTypeServices.getPPRTypeModel("+adapter+")="+implClassName);
			// No default class exists for typemodel, so an adapter without one fails here. This
			// error is thrown before the try and is not cached, so the register is read again on
			// the next call.
			assertClassName("typemodel", adapter, implClassName);

			// Instancier la classe qui implemente le PPRTypeModel.
			try
			{
				// A class without a public no-argument constructor, or one not implementing
				// PPRTypeModelIF, ends in adapter_info_error, which is cached.
				result = (PPRTypeModelIF)Class.forName(implClassName).newInstance();
			}
			catch (Exception e)
			{
				System.err.println("PPRTypeServices.getCriteriaModel "+implClassName+" "+e.getMessage());
				_trace.traceException("PPRTypeServices.getCriteriaModel("+adapter+")",e);
				
				// Lever une exception qui met en evidence l'incapacité d'instancier le PPRTypeModel.
				CATPPRAccessError cause = new CATPPRAccessError(e,"PPRNBregistry","adapter_info_error");
				cause.setParameter(1, adapter);
				cause.setParameter(2, implClassName);

				// Mettre la cause dans la session de manière à ce que les appels suivants (s'il y en a) 
				// ne cherchent pas à instancier de nouveau le XXXTypeModelIF 
				session.setVolatileProperty("PPRTypeServices.TypeModel."+adapter, cause);
				throw cause;
			}
			
			// Mettre XXXTypeModelIF dans la session de manière à ce que les appels suivants
			// (s'il y en a) ne cherchent pas à instancier de nouveau le XXXTypeModelIF 
			session.setVolatileProperty("PPRTypeServices.TypeModel."+adapter, result);
		}
		else
		{
			if (object instanceof CATPPRAccessError)
			{
				throw (CATPPRAccessError)object;
			}
			result = (PPRTypeModelIF)object;
		}
		
		return result;
	}
	
  /**
   * get the parent adapter, environment and type of a type.
   * @param adapter the adapter name.
   * @param environment the environment name.
   * @param type the type.
   * @param session the CATSession to which the settings are provided.
   * @return String[] the parent adapter, environment and type.
   */	
	public static String[] parentAdapterEnvType(String adapter, String environment, String type,CATSession session)
	{
		  // Returns {adapter, environment, type} of the parent. With a type model giving "P" as
		  // parent of "T", (A, E, T) gives (A, E, P). With no parent or no model, it gives (A,
		  // Generic, Generic). (A, E, Generic) gives (ALL, Generic, Generic), and (ALL, E,
		  // Generic) gives (ALL, E, null), the top of the chain.
		  String parentAdapter = adapter ;
		  String parentEnvironment = environment ;
	    String parentType = null ;
   		if ( ! GENERIC_TYPE.equals(type) )
	      {
	        // Get the type parent
   	   		try
		        {
					    // A missing or failing type model is not an error here; the type then
					    // falls back to the generic parent.
					    PPRTypeModelIF typeModel = getPPRTypeModel(session,adapter);
					    if(null != typeModel)
					    {
					      parentType = typeModel.getParentType(adapter, type);
					    }
   		  	  }
   		    catch (CATPPRAccessError error)
	          {
   	   			  // Pas de modele de type : le parent generique est utilise
   	        }
   		  }
	    if ( null == parentType )
   	      {
	        // Le parent du type n'existe pas : le parent est le type generique,
	        // sauf si le type est deja generique (on passe alors a l'adapter generique).
   	   		if ( ! GENERIC_TYPE.equals(type) )
	          {
	            parentType = GENERIC_TYPE ;
	            // The generic environment uses the same name as the generic type.
	            parentEnvironment = GENERIC_TYPE ;
	          }
	        else if ( ! GENERIC_ADAPTER.equals(adapter) )
	          {
	            parentAdapter = GENERIC_ADAPTER ;
	            parentEnvironment = GENERIC_TYPE ;
	            parentType = GENERIC_TYPE ;
	          }
	      }
      String[] result = new String[3];
      result[0] = parentAdapter ;    
      result[1] = parentEnvironment ;
      result[2] = parentType ;
      return result ;
   	}
   	
   	/**
	 * Get the parent PortalUID from a given PortalUID. 
	 * @param uid the child PortalUID.
	 * @param session the CATSession to which the settings are provided.
	 * @return PortalUID the parent UID.
	 */
  public static PortalUID parentPortalUID(PortalUID uid, CATSession session)
  		{
  			PortalUID result = null ;
  			// uid must not be null.
  			String[] parent = parentAdapterEnvType(uid.getAdapter(), uid.getEnvironment(), uid.getType(), session);
  			String adapter = parent[0];
  			String environment = parent[1];
  			String type = parent[2];
  			// A null type marks the top of the chain (ALL adapter, Generic type), which has no
  			// parent UID.
  			if (null != type)
  			{
	  			result = PortalUID.getPortalUID(adapter, environment, "", type);
	  	}
  			return result ;
  		}
}
