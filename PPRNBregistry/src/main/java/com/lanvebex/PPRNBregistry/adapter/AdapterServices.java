package com.lanvebex.PPRNBregistry.adapter;

import com.lanvebex.PPRNBbase.exception.CATPPRCtrlError;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * 
 * Cette classe gere tous les appels nécessaires à la verification de l'etat des adapters necessaires au traitement.
 * Elle appelle ensuite par reflexion la methode OK ou KO qui lui a ete transmise.
 */
public class AdapterServices
{
	/**
	 * Every public entry point overwrites all fields, so an instance tracks one check at a time. A
	 * new call before onAfterInitAdapter arrives replaces the pending adapters and callbacks.
	 */
	static CATTrace _trace=CATTrace.getTrace("AdapterServices");
	Vector adaptersID = null;
	String methodOK = null;
	String methodKO = null;
	CATDialog parent = null;
	Object callback = null;
	// si l'on utilise le tableau d'uid
	PortalUID[] _uids = null;
	// si l'on utilise le tableau de services
	String[] _adapters = null;
	/**
	 * Chooses the callback signature: true passes _adapters (String[]), false passes _uids
	 * (PortalUID[]).
	 */
	boolean CheckFromAdapters = false;
	/**
	 * iParent : le parent du dialogue, qui recoit aussi les callbacks
	 * iMeta : les uid a tester
	 * iMethodOK : la methode à appliquer si les adapters sont ok (uid de l'objet)
	 * public void methodOK(PortalUID[] iUids); 
	 * iMethodKO : la methode à appliquer dees que l'on ets sur d'avoir raté (uid de l'objet ,l'erreur)
	 * public void methodKO(PortalUID[] iUids,CATPPRCtrlError iFailure);
	 */
	public void checkAndInitAdapters(CATDialog iParent,PortalUID[] iMeta,String iMethodOK,String iMethodKO)
	{
		CheckFromAdapters = false;
		methodOK=iMethodOK;
		methodKO=iMethodKO;
		parent = iParent;
		// le parent recoit la callback
		callback = parent;
		// utile si l'on verifie les adapters pour les uid
		_uids = iMeta;
		// Keeps one ID per distinct adapter, in order of first appearance. A null iMeta throws
		// NullPointerException here.
		adaptersID = new Vector(iMeta.length);
		for (int i=0; i<iMeta.length; i++)
		{
			// on recupere le nom du modele et l'on ajoute si ce n'est pas encore fait
			String nAdapter = iMeta[i].getAdapter();
			if (adaptersID.contains(nAdapter)==false) adaptersID.addElement(nAdapter);
		}

		try
		{
			// When false, no callback is made here; any later outcome arrives through
			// onAfterInitAdapter.
			if(checkAdapters(true))
			{
				callOKMethod();
			}
		}
		catch (CATPPRCtrlError exc)
		{
			exc.printStackTrace();
			callKOMethod(exc);
		}
	}
	/**
	 * iParent : le parent du dialogue
	 * iMeta : les uid a tester
	 * iCallBackOK : l'objet qui recoit les callbacks
	 * iMethodOK : la methode à appliquer si les adapters sont ok (uid de l'objet)
	 * public void methodOK(PortalUID[] iUids); 
	 * iMethodKO : la methode à appliquer dees que l'on ets sur d'avoir raté (uid de l'objet ,l'erreur)
	 * public void methodKO(PortalUID[] iUids,CATPPRCtrlError iFailure);
	 */
	public void checkAndInitAdapters(CATDialog iParent,PortalUID[] iMeta, Object iCallBackOK, String iMethodOK,String iMethodKO)
	{
		CheckFromAdapters = false;
		methodOK=iMethodOK;
		methodKO=iMethodKO;
		parent = iParent;
		callback = iCallBackOK;

		// utile si l'on verifie les adapters pour les uid
		_uids = iMeta;
		adaptersID = new Vector(iMeta.length);
		for (int i=0; i<iMeta.length; i++)
		{
			// on recupere le nom du modele et l'on ajoute si ce n'est pas encore fait
			String nAdapter = iMeta[i].getAdapter();
			if (adaptersID.contains(nAdapter)==false) adaptersID.addElement(nAdapter);
		}

		try
		{
			if(checkAdapters(true))
			{
				callOKMethod();
			}
		}
		catch (CATPPRCtrlError exc)
		{
			exc.printStackTrace();
			callKOMethod(exc);
		}
	}

	/**
	 * iParent : le parent du dialogue, qui recoit aussi les callbacks
	 * iServices : les adapters a verifier
	 * iMethodOK : la methode à appliquer si les adapters sont ok (les services)
	 * public void methodOK(String[] iServices); 
	 * iMethodKO : la methode à appliquer dees que l'on ets sur d'avoir raté (les services,l'erreur)
	 * public void methodKO(String[] iServices,CATPPRCtrlError iFailure);
	 * 
	 */
	public boolean checkAndInitAdapters(CATDialog iParent, String[] iServices,String iMethodOK, String iMethodKO)
	{
		boolean result=false;
		CheckFromAdapters = true;
		methodOK=iMethodOK;
		methodKO=iMethodKO;
		parent = iParent;
		// le parent recoit la callback
		callback = iParent;
		// on garde en memoire les adapters de la liste
		_adapters=iServices;
		adaptersID = new Vector(_adapters.length);
		for (int i=0; i<_adapters.length; i++)
		{
			if (adaptersID.contains(_adapters[i])==false) adaptersID.addElement(_adapters[i]);
		}
		try
		{
			result=checkAdapters(true);
			if(result)
			{
				callOKMethod();
			}
		}
		catch (CATPPRCtrlError exc)
		{
			exc.printStackTrace();
			callKOMethod(exc);
		}
		return result;
	}
	/**
	 * iParent : le parent du dialogue utilisateur
	 * iServices : les adapters a verifier
	 * iCallBackOK : l'objet qui recoit les callbacks
	 * iMethodOK : la methode à appliquer si les adapters sont ok (les services)
	 * public void methodOK(String[] iServices); 
	 * iMethodKO : la methode à appliquer dees que l'on ets sur d'avoir raté (les services,l'erreur)
	 * public void methodKO(String[] iServices,CATPPRCtrlError iFailure);
	 * 
	 */
	public boolean checkAndInitAdapters(CATDialog iParent, String[] iServices, Object iCallBackOK, String iMethodOK, String iMethodKO)
	{
		boolean result=false;
		CheckFromAdapters = true;
		methodOK=iMethodOK;
		methodKO=iMethodKO;
		parent = iParent;
		callback = iCallBackOK;
		// on garde en memoire les adapters de la liste
		_adapters=iServices;
		adaptersID = new Vector(_adapters.length);
		for (int i=0; i<_adapters.length; i++)
		{
			if (adaptersID.contains(_adapters[i])==false) adaptersID.addElement(_adapters[i]);
		}
		try
		{
			result=checkAdapters(true);
			if(result)
			{
				callOKMethod();
			}
		}
		catch (CATPPRCtrlError exc)
		{
			exc.printStackTrace();
			callKOMethod(exc);
		}
		return result;
	}
	/**
	 * Verifie que les adapters sont demarres, sans lancer leur initialisation.
	 * Aucune methode OK/KO n'est transmise.
	 * 
	 */
	public boolean checkAdapters(CATDialog iParent, String[] iServices)
	{
		boolean result=false;
		CheckFromAdapters = true;
		// With both names null, callOKMethod and callKOMethod do nothing, and only the return
		// value reports the state.
		methodOK=null;
		methodKO=null;
		parent = iParent;
		callback = parent;
		// on garde en memoire les adapters de la liste
		_adapters=iServices;
		adaptersID = new Vector(_adapters.length);
		for (int i=0; i<_adapters.length; i++)
		{
			if (adaptersID.contains(_adapters[i])==false) adaptersID.addElement(_adapters[i]);
		}
		try
		{
			result=checkAdapters(false);
			if(result)
			{
				callOKMethod();
			}
		}
		catch (CATPPRCtrlError exc)
		{
			exc.printStackTrace();
			callKOMethod(exc);
		}
		return result;

	}

	/**
	 * Reads adaptersID from the front and removes each ID as it is tested. An adapter not started
	 * goes to initAdapter with this object as listener; the check stops at the first one that
	 * does not start at once. The
	 * unchecked IDs stay in adaptersID so onAfterInitAdapter can resume from them. An empty list
	 * yields true. With no register manager the result is false and neither OK nor KO is called.
	 */
	private boolean checkAdapters(boolean iWithInit) throws CATPPRCtrlError
	{
		// utile si la Session est nulle
		CATSession nSession = parent.getSession();
		if(nSession==null)
			nSession = CATSession.getCurrentSession();
		WSRegisterManager rwsm = WSRegisterManager.getRegisterManager(nSession);
		boolean started = false;
		if(rwsm!=null)
		{
			started = true;
			String nAdapter = null;
			while ((adaptersID.size()>0)&&started)
			{
				nAdapter = (String)adaptersID.elementAt(0);
				adaptersID.removeElementAt(0);
				started = rwsm.isAdapterStarted(nAdapter);
				// An adapter started at once lets the check go on; a waiting one ends it here.
				if ((started==false) && (iWithInit==true))
				{
					started = rwsm.initAdapter(parent, nAdapter, this,"onAfterInitAdapter");
				}
			}
		}
		return started;
	}

	/**
	 * A Boolean true resumes the check with the remaining adapters, or calls OK when none are
	 * left. A Boolean false, null or an exception that is not a CATPPRCtrlError produces a
	 * "failedInitID" KO error. Its parameter 1 is the first entry of _adapters when there is one.
	 * Data of any other type is ignored.
	 */
	public final void onAfterInitAdapter(CATDialog iDialog,CATNotification iNotif,Object iData)
	{
		_trace.println("onAfterInitAdapter iData="+iData);
		CATPPRCtrlError nFailure = null;
		if(iData!=null)
		{
			if(iData instanceof Boolean)
			{
				if(((Boolean)iData).booleanValue())
				{
					if (adaptersID.size()>0)
					{
						try
						{
							if(checkAdapters(true))
							{
								callOKMethod();
							}
						}
						catch (CATPPRCtrlError exc)
						{
							exc.printStackTrace();
							callKOMethod(exc);
						}
					}
					else
					{
						callOKMethod();
					}
				}
				else
				{
					_trace.println("callKOMethod failedInitID");
					nFailure = new CATPPRCtrlError(null, "AdapterServices", "failedInitID");
					if((_adapters!=null)&&(_adapters.length>0))
					{
						nFailure.setParameter(1, _adapters[0]);
					}
					callKOMethod(nFailure);
				}
			}
			else if(iData instanceof Exception)
			{
				_trace.println("callKOMethod failedInitID");
				Exception nExc = (Exception)iData;
				CATPPRCtrlError nErr = null;
				if(nExc instanceof CATPPRCtrlError)
				{
					// Already a controller error, so it is passed on unchanged, without the
					// adapter parameter.
					nErr = (CATPPRCtrlError)nExc;
				}
				else
				{
					nErr = new CATPPRCtrlError(nExc, "AdapterServices", "failedInitID");
					if((_adapters!=null)&&(_adapters.length>0))
					{
						nErr.setParameter(1, _adapters[0]);
					}
				}
				callKOMethod(nErr);
			}
		}
		else
		{
			nFailure = new CATPPRCtrlError(null, "AdapterServices", "failedInitID");
			if((_adapters!=null)&&(_adapters.length>0))
			{
				nFailure.setParameter(1, _adapters[0]);
			}
			callKOMethod(nFailure);
		}
	}

	// **************************************************************************
	// le callback
	// il appelle simplement la methode par reflexion
	// **************************************************************************
	static Class stringArrayClass;
	/**
	 * These are cached on first use. The names are JVM descriptors, so "[Ljava.lang.String;"
	 * resolves to String[].
	 */
	static Class portalUIDArrayClass;
	static Class ctrlErrorClass;

	private void callOKMethod()
	{
		_trace.println("CheckFromAdapters mode="+CheckFromAdapters);
		/**
		 * methode attendue :
		 * public void methodOK(String[] iServices) ou methodOK(PortalUID[] iUids); 
		 */
		if ((callback!=null) && (methodOK!=null))
		{
			Object[] oOKArgs = new Object[1];
			if(CheckFromAdapters==true)
			{
				// loadClass runs outside the try, so its NoClassDefFoundError reaches the caller.
				Class[] oOKParamTypes = {stringArrayClass == null ? (stringArrayClass = loadClass("[Ljava.lang.String;"))
						: stringArrayClass};
				oOKArgs[0] = _adapters;
				try
				{
					// getMethod finds only public methods with exactly these parameter types. A
					// missing method, or an exception thrown by the callback, is printed and
					// swallowed.
					Method oNewOK = callback.getClass().getMethod(methodOK, oOKParamTypes);

					oNewOK.invoke(callback, oOKArgs);

				}
				catch (Exception exc)
				{
					exc.printStackTrace();
				}
			}
			else
			{
				Class[] oOKParamTypes = {portalUIDArrayClass == null ? (portalUIDArrayClass = loadClass("[Lcom.lanvebex.PPRNBbase.uid.PortalUID;"))
						: portalUIDArrayClass};
				// le callBack recoit les uid transmis lors de la demande
				oOKArgs[0] = _uids;
				try
				{
					Method oNewOK = callback.getClass().getMethod(methodOK, oOKParamTypes);

					oNewOK.invoke(callback, oOKArgs);

				}
				catch (Exception exc)
				{
					exc.printStackTrace();
				}
			}
		}
	}

	private void callKOMethod(CATPPRCtrlError iErr)
	{
		_trace.println("CheckFromAdapters mode="+CheckFromAdapters);
		/**
		 * methode attendue :
		 * public void methodKO(String[] iServices,CATPPRCtrlError iFailure)
		 * ou methodKO(PortalUID[] iUids,CATPPRCtrlError iFailure);
		 */
		if ((callback!=null) && (methodKO!=null))
		{
			Object[] oKOArgs = new Object[2];
			if(CheckFromAdapters==true)
			{
				Class[] oKOParamTypes = {
						stringArrayClass == null ? (stringArrayClass = loadClass("[Ljava.lang.String;"))
								: stringArrayClass,
								ctrlErrorClass == null ? (ctrlErrorClass = loadClass("com.lanvebex.PPRNBbase.exception.CATPPRCtrlError"))
										: ctrlErrorClass};
				oKOArgs[0] = _adapters;
				oKOArgs[1] = iErr;
				try
				{
					Method oNewKO = callback.getClass().getMethod(methodKO, oKOParamTypes);

					oNewKO.invoke(callback, oKOArgs);

				}
				catch (Exception exc)
				{
					exc.printStackTrace();
				}
			}
			else
			{
				Class[] oKOParamTypes = {
						portalUIDArrayClass == null ? (portalUIDArrayClass = loadClass("[Lcom.lanvebex.PPRNBbase.uid.PortalUID;"))
								: portalUIDArrayClass,
								ctrlErrorClass == null ? (ctrlErrorClass = loadClass("com.lanvebex.PPRNBbase.exception.CATPPRCtrlError"))
										: ctrlErrorClass};
				oKOArgs[0] = _uids;
				oKOArgs[1] = iErr;
				try
				{
					Method oNewKO = callback.getClass().getMethod(methodKO, oKOParamTypes);

					oNewKO.invoke(callback, oKOArgs);

				}
				catch (Exception exc)
				{
					exc.printStackTrace();
				}
			}
		}
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error that the catch (Exception)
	 * blocks here do not intercept.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException exc)
		{
			throw new NoClassDefFoundError(exc.getMessage());
		}
	}
}
