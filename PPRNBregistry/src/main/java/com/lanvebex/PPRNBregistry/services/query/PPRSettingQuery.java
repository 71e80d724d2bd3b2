/*
 * Represents one query setting entry in one of four forms: a dialog item, an admin widget and
 * adapter item, a persistent user query, or a "find in" query on an object. The factory methods
 * fill only the fields for one form, and the classifying methods test which fields are non-null in
 * a fixed order to tell the forms apart. getPortalUid encodes a setting as a PortalUID whose type
 * string names its form, and getSettingQuery decodes such a UID back into a setting. Decoding may
 * load the QuerySettings group or reach the persistency server through the session. Widget names
 * and numeric query codes are mapped in both directions, and the codes also choose the lazily
 * loaded dialog name.
 */
package com.lanvebex.PPRNBregistry.services.query;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBbase.utils.PPRXmlBase;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQuery;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryManager;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyQueryServer;
import com.lanvebex.catjsystem.CATServerManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyxmlapp.CATXmlElement;
import com.lanvebex.catjsystem.catjsyxmlapp.ICATXml;

import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * Un element de parametrage associe a une requete pouvant etre :
 * - un item de menu dynamique
 *   _tag et _xmlDlg sont non null 
 *
 * - un item de menu dans un fichier CATSetting
 *   _tag et _widget et _adapter sont non null 
 *
 * - une requete persistente
 *   _tag et _persistentQuery sont non null
 * 
 * - une requete "Query in {0}" sur un objet
 *   _tag et _findInPortalUid sont non null
 */
public class PPRSettingQuery extends PPRXmlBase 
{ 
    /**
     * These three values are the kinds returned by getSettingQueryType and
     * getSettingQueryTypeFromPortalUID; they are separate from the numeric search codes returned
     * by getQueryType.
     */
    public static final int ADMIN_SETTING = 1 ;
    public static final int USER_PERSIST  = 2 ; // Requete App persistente
    public static final int USER_FIND_IN  = 3 ; // Requete sur Object
  
	public String _tag ;						// OBL
	public String _xmlDlg ;
	public String _findInPortalUid ;
	/**
	 * Being transient, it is skipped by Java serialization; a QUERYPERSIST UID passed to
	 * getSettingQuery fetches it again from the persistency manager.
	 */
	private transient PPRPersistencyQuery _persistentQuery ;
	/**
	 * Only getQueryType and getPortalUid read it, and only for find-in settings; the default value
	 * 1 would be reported as search code 1.
	 */
	private transient int _queryType = ADMIN_SETTING ;
	public  String _xmlNls ;
	public  String _adapter ;
	public  String _widget ;  	
	
  	/**
  	 * Maps the Tag, XMLDlg and NLS attributes of the dialog form onto the named fields; Tag is the
  	 * only one passed true.
  	 */
  	public static void contributeToOldXmlApplication(CATXmlElement xelt)
    {
    	PPRXmlBase.contributeToXmlApplication(xelt);    	
    	xelt.addAttribute( "Tag"   , "_tag"         , true) ;  
    	xelt.addAttribute( "XMLDlg", "_xmlDlg"      , false) ;
        xelt.addAttribute( "NLS"   , "_xmlNls"      , false) ;
    }         

  	/**
  	 * Widget form of the element: Tag, Adapter and Widget are all passed true, and with no XMLDlg
  	 * attribute getPortalUid encodes these settings through its widget branch.
  	 */
  	public static void contributeToXmlApplication(CATXmlElement xelt)
    {
    	PPRXmlBase.contributeToXmlApplication(xelt);    	
    	xelt.addAttribute( "Tag"    , "_tag"         ,   true) ;    	
    	xelt.addAttribute( "Adapter", "_adapter"       , true) ;
    	xelt.addAttribute( "Widget" , "_widget"        , true) ;    	
    }     

  
  	public PPRSettingQuery(ICATXml elt) 
    { 
		super(elt) ;   	
    }
    
    public PPRSettingQuery()
    { super() ; }

    /**
     * The persistent query's name becomes the tag, and no other field is set, so the classifiers
     * see USER_PERSIST.
     */
    public static final PPRSettingQuery buildPPRSettingQuery(PPRPersistencyQuery persistentQuery)
    {
    	PPRSettingQuery newSetting = new PPRSettingQuery() ;
    	newSetting.setTag(persistentQuery.getQueryName()) ;
    	newSetting.setPersistentQuery(persistentQuery) ;
    	return newSetting ;
    }
    
    public static final PPRSettingQuery buildPPRSettingQuery(CATSession session, PortalUID findInPortalUID, int queryType)
    {
    	return buildPPRSettingQuery(session, findInPortalUID, null, queryType) ;
    }

     /**
      * The query name is the explicit nickname, else the object's Nickname parameter, else its ID;
      * for example a null nickname with Nickname "Part1" and the default format gives the tag
      * "Query in Part1".
      */
     public static final PPRSettingQuery buildPPRSettingQuery(CATSession session, PortalUID findInPortalUID,String nickname, int queryType)
    {
    	String queryName  = nickname ;
    	if(queryName == null) // Recuperation du nickname dans les parametres
    	{
	    	Hashtable params = findInPortalUID.extractParameters() ;
	    	if(params != null)
	    	{ queryName = (String)params.get("Nickname") ; }
		
			if(queryName == null) // Par defaut le nom est egal a l'UID de l'Objet
	    	{ queryName = findInPortalUID.getID() ; }
    	}

    	PPRSettingQuery newSetting = new PPRSettingQuery() ;
    	// A missing catalog entry falls back to the built-in pattern, whose {0} receives the query
    	// name.
    	String msgFormat = session.getMessageCatalog().get("PPRQueryBase", "FindInQueryName") ;
    	if(msgFormat == null) msgFormat = "Query in {0}" ;
    	newSetting.setTag(MessageFormat.format(msgFormat , queryName)) ;
    	newSetting.setQueryType(queryType) ;
    	// The object UID is kept as a string; getSettingQuery turns it back into a PortalUID with
    	// PortalUIDServices.convertToUID.
    	newSetting.setFindInPortalUid(findInPortalUID.toString()) ;
		return newSetting ;
    }
  
    public Object getObject()
    {
    	return this ;
    }
    
    /**
     * The tests run in priority order, so a setting holding both a widget and a persistent query
     * reports ADMIN_SETTING; a setting with none of these fields gives -1.
     */
    public int getSettingQueryType()
    {
    	// Donne le type de Setting 
    	int queryType = -1 ;
    
		if((_xmlDlg != null) || (_widget != null))
		{ queryType = ADMIN_SETTING ; } // Xml pre integre
		else if(_persistentQuery != null)
		{ queryType = USER_PERSIST ; }
		else if(_findInPortalUid != null)
		{ queryType = USER_FIND_IN ; } 

		
		return queryType ; 
    }

    /**
     * Classifies from the type strings that getPortalUid writes, without building a setting; a
     * null UID, a null type or an unknown type gives -1.
     */
    public static final int getSettingQueryTypeFromPortalUID(PortalUID uid)
    {
		int theSettingQueryType = -1 ;
		if(uid != null)
		{
			String protocol = uid.getType() ;
			if( protocol != null)
			{
				if("QUERYXMLDlg".equals(protocol) || "QUERYAdmin".equals(protocol))
				{ theSettingQueryType = ADMIN_SETTING ; } // Xml pre integre
				else if("QUERYPERSIST".equals(protocol))
				{ theSettingQueryType = USER_PERSIST ; }
				else if("QUERYFindIn".equals(protocol))
				{ theSettingQueryType = USER_FIND_IN ; } 
			}
		}
		return  theSettingQueryType ; 
    }
     
    /**
     * Widget names map to codes QuickSearch 1, SimpleSearch 6 and AdvancedSearch 2; any other
     * widget gives -1 without falling back to the later fields, and a setting with only _xmlDlg
     * also gives -1.
     */
    public int getQueryType() 	
    {
    	int queryType = -1 ;
    	if(_widget != null)
    	{
    		if("QuickSearch".equals(_widget))
    		{ queryType = 1 ; }
    		else if("SimpleSearch".equals(_widget))
    		{ queryType = 6 ; }
    		else if("AdvancedSearch".equals(_widget))
    		{ queryType = 2 ; }
    	}
    	else if(_persistentQuery != null)
    	{ queryType = _persistentQuery.getQueryType() ; }
    	else if(_findInPortalUid != null)
		{ queryType = _queryType ; } 
    	
    	return queryType ;
    }
    
    
    public void setQueryType(int queryType)
    {
    	_queryType = queryType ;
    }

   	/**
   	 * Chooses the dialog from the search code; for example the widget "AdvancedSearch" gives code
   	 * 2 and so "PPRIntermediateQuery", while codes other than 1, 2, 4 and 6 give null.
   	 */
   	public String getLazyQueryXmlDlg()
    {
    	String lazyQueryXmlDlg = null ;
    	switch (getQueryType())
    	{
    		case 1 :
    			lazyQueryXmlDlg = "PPRSimpleQuery";
    			break;
    		case 2 :
    			lazyQueryXmlDlg = "PPRIntermediateQuery";
    			break;
    		case 4 :
    			lazyQueryXmlDlg = "PPRSimpleListQuery"; 
    			break ;  
    		case 6 :
    			lazyQueryXmlDlg = "PPRSimpleIdCardQuery"; 
    			break;
    		default :
    			break;
    	}   	 
    	return lazyQueryXmlDlg ;
    }
   	
   	/**
   	 * Codes 4 and 6 both map to "SimpleSearch", which getQueryType turns into 6, so a widget
   	 * setting rebuilt from code 4 reports code 6.
   	 */
   	public static final String getWidgetForQueryType(int queryType)
   	{
	    	String widget = null ;    		
	    	switch(queryType)
	    	{
	    		case 1 :
	    			widget = "QuickSearch" ;
	    			break ;
	    		case 2 :
	    			widget = "AdvancedSearch" ;
	    			break ;
	    		case 4 :
	    			widget = "SimpleSearch" ;
	    			break ;
	    		case 6 :
	    			widget = "SimpleSearch" ;
	    			break ;
	    		default :
	    			break ;
	    	}
	    	
	    	return widget ;
   	}
   	
    public String getLazyQueryResultsXmlDlg()
    {
    	return "PPRQueryResults" ;
    }
               
    /**
     * The branch order (dialog, persistent, find-in, widget) is not the order used by
     * getSettingQueryType, and a setting with none of these fields gives null.
     */
    public PortalUID getPortalUid()
    {
    	PortalUID quUid = null ;
    	if(_xmlDlg != null)
    	{
    		quUid = PortalUID.getPortalUID("CATSetting", "PPRNavigator", getTag(), "QUERYXMLDlg") ;
    	}
    	else if(_persistentQuery != null)
    	{
    		quUid = _persistentQuery.getPortalUid() ;
    	}
    	else if(_findInPortalUid != null)
    	{
    		quUid = PortalUID.getPortalUID("QueryAdapter", "FindIn", _findInPortalUid, "QUERYFindIn") ;
    		// The tag and the code travel as UID parameters so that getSettingQuery can restore
    		// both; the code is written as a decimal string.
    		quUid.addParameter("Nickname", _tag) ;
    		quUid.addParameter("QueryType", _queryType + "") ;
    	}
    	else if(_widget != null)
    	{
    		// The ID packs the code and the adapter, for example widget "AdvancedSearch" with
    		// adapter "Parts" gives "2#Parts", which getSettingQuery splits at the '#'.
    		quUid = PortalUID.getPortalUID("CATSetting", "PPRNavigator", getQueryType() + "#" + _adapter, "QUERYAdmin") ;
    		quUid.addParameter("Nickname", _tag) ;
    	}

    	return quUid ;
    }
    
    public String getFindInPortalUid()
    {
    	return _findInPortalUid ;
    }
   
    public static final PPRSettingQuery getSettingQuery(PortalUID quUid) throws CATPPRAccessError
    { return getSettingQuery(CATSession.getCurrentSession(), quUid) ; }
    
    /**
     * Dispatches on the UID type; an unknown type is reported on standard error and, like each
     * branch that finds nothing, yields null.
     */
    public static final PPRSettingQuery getSettingQuery(CATSession session, PortalUID quUid) throws CATPPRAccessError
    {
    	PPRSettingQuery settingQuery = null ;
    	String settingQueryType = quUid.getType() ;
    	
    	if("QUERYXMLDlg".equals(settingQueryType))
		{   		
        	// Dialog settings are not rebuilt from the UID but looked up in the loaded
        	// QuerySettings group, and the result is null if that group cannot be loaded.
        	PPRSettingQueryGroup queryGroup = PPRSettingQueryGroup.loadQueryGroup(session, "QuerySettings") ;
        	if(queryGroup != null)
        	{ settingQuery = queryGroup.getSettingQuery(quUid) ; }
		}
		else if("QUERYAdmin".equals(settingQueryType))
		{
			// L'ID est de la forme "<queryType>#<adapter>"
			String uid = quUid.getID() ;
			int pos = uid.indexOf('#') ;
			
			if(pos != -1)
			{
				// An ID without '#' leaves the result null, and a prefix that is not an integer
				// makes parseInt throw NumberFormatException.
				int queryType = Integer.parseInt(uid.substring(0, pos)) ;
				String adapter = uid.substring(pos + 1) ; 
				
				String nickname = null ;
				Hashtable params = quUid.extractParameters() ;
				// Without parameters the adapter serves as the tag, while parameters that lack
				// Nickname leave the tag null.
				if(params == null) 
				{ nickname = adapter ; }
				else
				{ nickname = (String)params.get("Nickname")  ; }
				
				settingQuery = new PPRSettingQuery() ;
				settingQuery.setTag(nickname) ;
				settingQuery.setAdapter(adapter) ;
				// Turns the code back into a widget name, so getQueryType on the rebuilt setting
				// reports 6 for a stored 4.
				settingQuery.setWidget(getWidgetForQueryType(queryType)) ;
			}         
		}
		else if("QUERYPERSIST".equals(settingQueryType))
		{	
        	String portalUID = quUid.getID() ;
        	// When no persistency server is registered the manager is null and the lookup is
        	// skipped, giving a null result.
        	PPRPersistencyQueryManager pqManager = getPersistencyQueryManager(session) ; 
  		   	PPRPersistencyQuery persistentQuery = pqManager == null ? null : pqManager.getPersistencyQuery(session, portalUID) ;
  		   	if(persistentQuery != null)
  		   	{
	  		   	settingQuery = buildPPRSettingQuery(persistentQuery) ;
  		   	}
		}
		else if("QUERYFindIn".equals(settingQueryType))
		{
			// L'ID contient l'UID de l'objet sur lequel porte la requete
			PortalUID objUid = PortalUIDServices.convertToUID(quUid.getID()) ;
			
			String  nickname = null ;
			// A UID without a QueryType parameter gets code 1, while a non-numeric value makes
			// parseInt throw.
			int     queryType = 1 ;
			Hashtable params = quUid.extractParameters() ;
			if(params != null)
    		{
				nickname = (String)params.get("Nickname")  ;
				String qtype = (String)params.get("QueryType")  ;
				if(qtype != null) queryType = Integer.parseInt(qtype) ;
    		}	
			
			// A null nickname lets the builder take the name from the object UID's own Nickname
			// parameter or, failing that, its ID.
			settingQuery = buildPPRSettingQuery(session,  objUid, nickname, queryType) ;
			// Restores the stored nickname as the tag. The tag built by buildPPRSettingQuery is already
			// formatted, so without this a round trip would wrap it twice, e.g. "Query in Part1"
			// would become "Query in Query in Part1".
			if(nickname != null)
			{
				settingQuery.setTag(nickname) ;	
			}
		}
		else
		{
			System.err.println("PPRSettingQuery.getSettingQuery Unknown settingQueryType :" + settingQueryType) ;
		}
		
		return settingQuery ;
    }
    
    public String getTag() { return _tag; } 	
    public String getXmlDlg() { return _xmlDlg; } 
	public String getWidget() { return _widget; } 	
    public String getAdapter() { return _adapter; }
	
	public void setFindInPortalUid(String findInPortalUid) 
	{
		_findInPortalUid = findInPortalUid ;
	}
    public void setTag(String tag) { _tag = tag ; }
    public void setXmlDlg(String xmlDlg) { _xmlDlg = xmlDlg ; }
    public void setWidget(String widget) { _widget = widget ; }
    public void setAdapter(String adapter) { _adapter = adapter ; }
    
    public PPRPersistencyQuery getPersistentQuery() { return _persistentQuery ; }
    public void setPersistentQuery(PPRPersistencyQuery persistentQuery)
    {
       _persistentQuery  = persistentQuery ;
    }
	
    /**
     * The server is looked up under the name "CATPPRPersistencyQuery" in the session environment,
     * and the method returns null when no such server exists.
     */
    public static final PPRPersistencyQueryManager getPersistencyQueryManager(CATSession session)
    {
    	PPRPersistencyQueryManager pqManager = null ;
    	PPRPersistencyQueryServer pqServer = (PPRPersistencyQueryServer) CATServerManager.getServer(session.getEnv(), "CATPPRPersistencyQuery") ;  
    	if(pqServer != null)
    	{ pqManager = pqServer.getPersistencyQueryManager(); } 
    	return pqManager ;
    }
}
