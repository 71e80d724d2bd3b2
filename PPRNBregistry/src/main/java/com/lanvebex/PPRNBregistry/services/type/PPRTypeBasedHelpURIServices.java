package com.lanvebex.PPRNBregistry.services.type;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRTypeBasedHelpURIModelIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjsystem.CATCodePageV5Map;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;

/** Helper for finding type based help services & URL programmatically */
public class PPRTypeBasedHelpURIServices
{
	public static CATIMonitor _trace = CATMonitorManager.get("PPRNBregistry");
	
	/**CATSession must be != NULL*/
	private static final void assertSession(CATSession session) throws CATPPRAccessError
	{
		// Each check traces the error before throwing it, so rejected calls also show in the
		// PPRNBregistry trace.
		if(null == session)
		{
			CATPPRAccessError cause = new CATPPRAccessError(new Exception ("PPRTypeBasedHelpURIServices.assertSession"), "PPRNBregistry","no_session_error");
			_trace.traceException("PPRTypeBasedHelpURIServices.assertSession",cause);
	    throw cause;
		}	
	}
	
	/**String adapter must be != NULL*/
	private static final void assertAdapter(String adapter) throws CATPPRAccessError
	{
		if(null == adapter)
		{
			CATPPRAccessError cause = new CATPPRAccessError(new Exception ("PPRTypeBasedHelpURIServices.assertAdapter"), "PPRNBregistry","no_adapter_error");
			_trace.traceException("PPRTypeBasedHelpURIServices.assertAdapter",cause);
	    throw cause;
		}	
	}
	
	/**String className must be != NULL*/
	private static final void assertClassName(String property, String adapter, String className) throws CATPPRAccessError
	{
		if(null == className)
		{
			CATPPRAccessError cause = new CATPPRAccessError(new Exception ("PPRTypeBasedHelpURIServices.assertClassName"), "PPRNBregistry","no_adapter_info_error");
			cause.setParameter(1, adapter);
			cause.setParameter(2, property);
			_trace.traceException("PPRTypeBasedHelpURIServices.assertClassName",cause);
	    throw cause;
		}	
	}
	
  /**
   * Get the type based help URI model implementation model for the given adapter.<br><b>In parameter:</b>
   * @param adapter the adapter name.
   * @param session the CATIA session (used to acccess Adapter settings).
   * @return PPRTypeBasedHelpURIModelIF the type based help URI model implemented model.
   */	
	public static final PPRTypeBasedHelpURIModelIF getTypeBasedHelpURIModel(CATSession session, String adapter) throws CATPPRAccessError
	{
		PPRTypeBasedHelpURIModelIF result = null;
		assertSession(session);
		assertAdapter(adapter);

		// Recherche dans la session si le modele du adapter est present
		String implClassName = null;
		// The session caches, per adapter, either the model instance or the error from a failed
		// load. A failing class is therefore not loaded again in the same session, and the cached
		// error is rethrown as is.
		Object object = session.getVolatileProperty("PPRTypeBasedHelpURIServices.TypeBasedHelpURIModel."+adapter);
		if (null == object)
		{
			// Charger la classe qui implemente le TypeBasedHelpURIModel du adapter.
			WSRegisterManager regManager = WSRegisterManager.getRegisterManager(session);
			implClassName = regManager.getImplPropertyForAdapter(session,adapter,"typehelpmodel");
			if (_trace.isTracing(1)) _trace.traceText("PPRTypeBasedHelpURIServices.getTypeBasedHelpURIModel("+adapter+")="+implClassName);
			
			// Défaulter vers notre implémentation par défaut si aucune
			// implémentation du TypeBasedHelpURIModel n'est déclarée pour l'adapter.
			if (null == implClassName)
			{
				// Because of this default, the assertClassName check below never fails on this
				// path.
				implClassName = "com.lanvebex.PPRNBregistry.services.implementation.PPRTypeBasedHelpURIModelImpl";
				
		        if (_trace.isTracing(1))
		        _trace
		          .traceText("PPRTypeBasedHelpURIServices.getTypeBasedHelpURIModel("+ adapter+ ") defaulted to "+ implClassName);
			}
			
			assertClassName("typehelpmodel", adapter, implClassName);
			
			// Instancier la classe qui implemente le TypeBasedHelpURIModel.
			try
			{
				// The class needs a public no-argument constructor. A class that does not
				// implement PPRTypeBasedHelpURIModelIF fails the cast here and is handled like a
				// load failure.
				result = (PPRTypeBasedHelpURIModelIF)Class.forName(implClassName).newInstance();
			}
			catch (Exception e)
			{
				System.err.println("PPRTypeBasedHelpURIServices.getTypeBasedHelpURIModel "+implClassName+" "+e.getMessage());
				_trace.traceException("PPRTypeBasedHelpURIServices.getTypeBasedHelpURIModel("+adapter+")",e);
				
				// Lever une exception qui met en evidence l'incapacité d'instancier le model.
				CATPPRAccessError cause = new CATPPRAccessError(e,"PPRNBregistry","adapter_info_error");
				cause.setParameter(1, adapter);
				cause.setParameter(2, implClassName);
				
				// Mettre la cause dans la session de manière à ce que les appels suivants (s'il y en a) 
				// ne cherchent pas à instancier de nouveau le XXXTypeBasedHelpURIModelIF 
				session.setVolatileProperty("PPRTypeBasedHelpURIServices.TypeBasedHelpURIModel."+adapter, cause);
				throw cause;
			}
			
			// Mettre XXXTypeBasedHelpURIModelIF dans la session de manière à ce que les appels suivants
			// (s'il y en a) ne cherchent pas à instancier de nouveau le XXXTypeBasedHelpURIModelIF 
			session.setVolatileProperty("PPRTypeBasedHelpURIServices.TypeBasedHelpURIModel."+adapter, result);
		}
		else
		{
			if (object instanceof CATPPRAccessError)
			{
				throw (CATPPRAccessError)object;
			}
			result = (PPRTypeBasedHelpURIModelIF)object;
		}
		
		return result;
	}
	
	/**
	 * Get type based help URL
	 * @param session
	 * @param adapter
	 * @param environment
	 * @param type
	 * @return the type based help URL, or an empty string if there is none
	 */
	public static final String getTypeBasedHelpURL(CATSession session, String adapter, String environment, String type)
	{
		// Every "no help" case returns this empty string: CATHelpURL unset, model unavailable, or
		// an empty relative URI. Only CATPPRAccessError is absorbed, and other exceptions reach
		// the caller.
		String result = "";
		String helpURL = null;
		try
		{
			helpURL = session.getEnv().getValue("CATHelpURL", null);
			if (helpURL == null)
			{
				return result;
			}

			PPRTypeBasedHelpURIModelIF helpURLModel = getTypeBasedHelpURIModel(session,adapter);
			String relative = helpURLModel.getTypeBasedHelpURI(adapter, environment, type, session);
			if (null == relative || relative.length() == 0)
			{
				// pas d'aide
				return result;
			}
			
			// Slashes are added only where missing. Base "help/" with relative "/a.htm" gives
			// "help/" + lang + "/a.htm", and base "help" with relative "a.htm" gives the same.
			String lang = CATCodePageV5Map.getLanguage(session.getLocale());
			
			// Constitution de l'URL du contenu
  			result = 	helpURL+
  								(helpURL.endsWith("/")?"":"/")+
  								lang+
  								(relative.startsWith("/")?"":"/")+
  								relative;
		}
		catch (CATPPRAccessError e)
		{
			// pas d'aide
		}
		return result;
	}

  /**
   * Get the help URL.<br><b>In parameter:</b>
   * @param session the current CATSession.
   * @param uid the object for which the help is expected.
   * @return String the help urls
   */
	public static final String getTypeBasedHelpURL(CATSession session, PortalUID uid)
	{
		// uid must not be null. Its adapter, environment and type select the help page.
		return getTypeBasedHelpURL(session, uid.getAdapter(), uid.getEnvironment(), uid.getType());
	}	
}
