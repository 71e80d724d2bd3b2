/*
 * Resolves adapter names and their localized display names through the navigator server registered
 * in the session's environment. Each name lookup first asks that server for the adapter's message
 * catalog name, then reads a key from the session's message catalog. When the server, the catalog
 * or the key is missing, it falls back to the raw name. getAdapterNLSList pairs each adapter the
 * server lists with its localized name.
 */
package com.lanvebex.PPRNBregistry.services.adapter;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSString;
import com.lanvebex.PPRNBbase.interfaces.implementation.PPRNLSStringArray;
import com.lanvebex.PPRNBbase.server.CATPPRNavServer;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATServerManager;
import com.lanvebex.catjsystem.CATSession;

import java.util.Enumeration;
import java.util.Vector;

public class PPRAdapterServices {
	
	/**
	 * Keeps the raw name as the key alongside the label shown to users.
	 */
	public static final	PPRNLSStringIF	getAdapterName(CATSession iSession,String iAdapterName) {
		return new PPRNLSString(iAdapterName, getAdapterNLSName(iSession,iAdapterName));
	}
	public static final	String	getAdapterNLSName(CATSession iSession,String iAdapterName) {
		String NLSName = null;
		String catalog = getMessageCatalogNameForAdapter(iSession, iAdapterName);
		if (catalog != null) {
			CATMessageCatalog msgcatalog = iSession.getMessageCatalog();
			if (msgcatalog != null) {
				NLSName = msgcatalog.get(catalog, "Adapter");
			}
		}
		// With no server, catalog or entry, the raw name is returned; adapter "X" with no catalog
		// yields "X".
		if (NLSName == null)
			NLSName = iAdapterName;
		return NLSName;
	}
	
	public static final String	getWidgetNLSNameForAdapter(CATSession iSession,String iAdapterName,String iWidgetName) {
		String NLSName = null;
		String catalog = getMessageCatalogNameForAdapter(iSession, iAdapterName);
		if (catalog != null) {
			CATMessageCatalog msgcatalog = iSession.getMessageCatalog();
			if (msgcatalog != null) {
				// Widget keys are prefixed, so widget "Tree" is looked up as "Widget.Tree" in the
				// adapter's catalog.
				NLSName = msgcatalog.get(catalog,"Widget."+iWidgetName);
			}
		}		
		if (NLSName == null) 
			NLSName = iWidgetName;
		return NLSName;
	}
	
	public static final	String	getMessageCatalogNameForAdapter(CATSession iSession,String iAdapterName) {
		String catalogName = null;
		
		// A missing server leaves the name null, which callers treat as having no catalog.
		CATPPRNavServer navServer = getPPRNavServer(iSession);		
		if (navServer != null)
			catalogName = navServer.getMessageCatalogNameForAdapter(iSession, iAdapterName);
		
		return catalogName;
	}	
	
	public static final Enumeration getAdapterList(CATSession iSession) {
		
		Enumeration adapterList = null;
		
		CATPPRNavServer navServer = getPPRNavServer(iSession);		
		if (navServer != null)
			adapterList = navServer.getAdapterList(iSession);
				
		return adapterList;
	}
	
	public static final	PPRNLSStringArrayIF getAdapterNLSList(CATSession iSession) {
		Vector adapters = new Vector();
		Vector NLSadapters = new Vector();
		String adapterName = null;
		Enumeration adapterList = getAdapterList(iSession);
		// A null list from a missing server gives an empty result; both vectors grow together, so
		// index i matches across them.
		while(adapterList != null && adapterList.hasMoreElements()) { 
			adapterName = (String)adapterList.nextElement();
			adapters.addElement(adapterName);
			NLSadapters.addElement(getAdapterNLSName(iSession,adapterName));
		}
		return new PPRNLSStringArray(adapters,NLSadapters);
	}
	
	
	private static final CATPPRNavServer getPPRNavServer(CATSession iSession) 	{
		// A null session yields null before getEnv is called; the server is found by name in the
		// session environment.
		return 	iSession == null ? null : 
			(CATPPRNavServer) CATServerManager.getServer(iSession.getEnv(),"CATPPRNavigator");
	}
	

	
}
