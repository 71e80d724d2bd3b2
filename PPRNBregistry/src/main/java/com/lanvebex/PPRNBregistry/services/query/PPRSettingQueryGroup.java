/*
 * Reads, writes and builds the list of saved query definitions kept as XML in the PPRNavigator
 * settings repository. Two XML mappings use the same Queries/Query element names: the legacy one
 * serves only the QuerySettings entry and the current one every other entry, so loading and saving
 * pick the mapping by comparing the entry id with OLD_SETTING_NAME. When an entry is absent,
 * defaults come from a fixed XML text for the legacy entry or, for QueryListSettings, from
 * scanning registered adapters for SimpleSearch and AdvancedSearch widgets. A group holds its
 * Query objects through the inherited getChildren and setChildren.
 */
package com.lanvebex.PPRNBregistry.services.query;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.utils.PPRNLSStringServices;
import com.lanvebex.PPRNBbase.utils.PPRXmlBase;
import com.lanvebex.PPRNBregistry.services.adapter.PPRAdapterServices;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjsystem.catjsyxmlapp.CATXmlApplication;
import com.lanvebex.catjsystem.catjsyxmlapp.CATXmlElement;
import com.lanvebex.catjsystem.catjsyxmlapp.ICATXml;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

public class PPRSettingQueryGroup extends PPRXmlBase
{
	/**
	 * Trace output in this class is written only when isTracing(1) is true, so the adapter list
	 * dump is not built otherwise.
	 */
	private static CATIMonitor _trace	= CATMonitorManager.get("PPRNBRegistry");
	
	/**
	 * Repository name passed to every getXML, setXML and saveRepo call made here.
	 */
	public static final String SETTING_REPO_NAME = "PPRNavigator";
	/**
	 * Entry id that selects the legacy mapping on both load and save, and the fixed default list
	 * on load.
	 */
	public static final String OLD_SETTING_NAME = "QuerySettings";
	/**
	 * Entry id whose absence triggers defaults built from the adapter registry.
	 */
	public static final String SETTING_NAME = "QueryListSettings";
	
    /**
     * Current mapping, assigned in the static block below, which runs before any static method
     * here can be called.
     */
    static CATXmlApplication xmlApplication = null;
    static CATXmlApplication oldXmlApplication = new CATXmlApplication("PPRQueries");
    static {
        // legacy mapping, used for the QuerySettings entry
        CATXmlElement oldElementQueryGroup = new CATXmlElement("Queries", PPRSettingQueryGroup.class);
        CATXmlElement oldElementQuery = new CATXmlElement("Query", PPRSettingQuery.class);
	
		// The group element gets the same contribution in both mappings; only the Query child
		// differs, through contributeToOldXmlApplication versus contributeToXmlApplication.
		contributeToXmlApplication(oldElementQueryGroup);
        PPRSettingQuery.contributeToOldXmlApplication(oldElementQuery);

        oldXmlApplication.addRootElement(oldElementQueryGroup);
        oldElementQueryGroup.addChildElement(oldElementQuery);
	
		// Same application name and element names as the legacy mapping, so stored text does not
		// show which mapping wrote it; the caller's entry id decides how it is parsed.
		xmlApplication = new CATXmlApplication("PPRQueries");
		CATXmlElement elementQueryGroup = new CATXmlElement("Queries", PPRSettingQueryGroup.class);
		CATXmlElement elementQuery = new CATXmlElement("Query", PPRSettingQuery.class);
	
		contributeToXmlApplication(elementQueryGroup);
        PPRSettingQuery.contributeToXmlApplication(elementQuery);

        xmlApplication.addRootElement(elementQueryGroup);
        elementQueryGroup.addChildElement(elementQuery);
    }

    public PPRSettingQueryGroup(ICATXml xml)
    {
        super(xml);
    }

    /**
     * Used by saveQueryGroup and getDefaultSettingsFromXmlAdapter, which fill the children
     * afterwards with setChildren.
     */
    public PPRSettingQueryGroup()
    {
	}
	
    private static PPRSettingQueryGroup readOldQueries(Reader reader)
    {
        // The location is reset to null before each parse because the text comes from an in-memory
        // reader; the cast relies on Queries being registered as this class's root element.
        oldXmlApplication.setXmlLocation(null);
        return (PPRSettingQueryGroup)oldXmlApplication.readXmlStream(reader);
    }

    private static PPRSettingQueryGroup readQueries(Reader reader)
    {
        xmlApplication.setXmlLocation(null);
        return (PPRSettingQueryGroup)xmlApplication.readXmlStream(reader);
    }

    public Object getObject()
    {
    	return this;
    }
	
	/**
	 * Copies the children into a new Vector, so adding to or removing from the result leaves the
	 * group's own list unchanged; with no children the result is empty, not null.
	 */
	public Vector getQueries()
	{
		Vector queries = new Vector();
        Enumeration children = getChildren();
        if(children != null)
            while(children.hasMoreElements()) 
                queries.addElement(children.nextElement());

		return queries;
	}
	
	/**
	 * Linear search comparing string forms of portal UIDs; the loop stops at the first match, and
	 * null is returned when there are no children or nothing matches. portal and each child's
	 * portal UID must be non-null, and every child must be a PPRSettingQuery or the cast throws.
	 */
	public PPRSettingQuery getSettingQuery(PortalUID portal)
	{
        PPRSettingQuery foundQuery = null;
        
		Enumeration children = getChildren();
        if(children != null)
		{
			String portal_str = portal.toString();
			PPRSettingQuery settingQuery = null;
            while(children.hasMoreElements() && foundQuery == null) 
			{
				settingQuery = (PPRSettingQuery)children.nextElement();
				if(settingQuery.getPortalUid().toString().equals(portal_str) )
                    foundQuery = settingQuery;
			}
		}

		return foundQuery;
	}
	
	/**
	 * Builds the seven-entry legacy default list from fixed text without reading any setting; any
	 * failure, including a parse error, is rethrown as CATPPRAccessError with the load_query_error
	 * key.
	 */
	public static PPRSettingQueryGroup loadDefaultQueryGroup(CATSession session) throws CATPPRAccessError
	{
		PPRSettingQueryGroup settingQueryGroup = null;
		
		StringReader reader = null;
		try
		{
	        String xmlString ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><Queries>"
                    +"<Query Tag=\"RemoteFile SimpleQuery\" XMLDlg=\"RemoteFileSimpleQuery\" />"
                    +"<Query Tag=\"DeclarativeFile SimpleQuery\" XMLDlg=\"PPRDeclarativeFileSimpleQuery\" />"
                    +"<Query Tag=\"ENOVIAvpm SimpleQuery\" XMLDlg=\"VPMSimpleQuery\" />"
                    +"<Query Tag=\"ENOVIAvpm AdvancedQuery\" XMLDlg=\"VPMIntermediateQuery\" />"
                    +"<Query Tag=\"ENOVIA_LCA SimpleQuery\" XMLDlg=\"EnoviaSimpleQuery\" />"
                    +"<Query Tag=\"ENOVIA_LCA AdvancedQuery\" XMLDlg=\"EnoviaExtendedQuery\" />"
                    +"<Query Tag=\"Favorites SimpleQuery\" XMLDlg=\"WorkspaceSimpleQuery\" />"
                    +"</Queries>";
        	
	        byte[] defaultContents = xmlString.getBytes();
	        xmlString = new String(defaultContents);
	        reader = new StringReader(xmlString);
            // Parsed with the legacy mapping because this text is in the QuerySettings format.
            settingQueryGroup = readOldQueries(reader);
		}
		catch ( Throwable th)
		{
			throw new CATPPRAccessError(th,"PPRNBRegistry","load_query_error");
		}
		return settingQueryGroup;
	}
	
	/**
	 * Uses a new CATSetting built from the session environment and always asks for defaults.
	 */
	public static PPRSettingQueryGroup loadQueryGroup(CATSession session, String queryID) throws CATPPRAccessError
    {
        return loadQueryGroup(session, new CATSetting(session.getEnv(), true), queryID, true);
	}
    
	/**
	 * Returns the parsed group, an adapter-derived default group, or null. For example, with
	 * createDefault true: id QuerySettings hands the fixed list to getXML as its default; id
	 * QueryListSettings with nothing stored scans the adapters; any other id with nothing stored
	 * yields null.
	 */
	public static PPRSettingQueryGroup loadQueryGroup(CATSession session, CATSetting setting, String queryID, boolean createDefault) throws CATPPRAccessError
	{
		PPRSettingQueryGroup settingQueryGroup = null;
		StringReader reader = null;
		try
		{
            byte[] defaultContents = null;
            // manage default values
            if(createDefault && OLD_SETTING_NAME.equals(queryID))
            {
                String xmlString ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><Queries>"
                        +"<Query Tag=\"RemoteFile SimpleQuery\" XMLDlg=\"RemoteFileSimpleQuery\" />"
                        +"<Query Tag=\"DeclarativeFile SimpleQuery\" XMLDlg=\"PPRDeclarativeFileSimpleQuery\" />"
                        +"<Query Tag=\"ENOVIAvpm SimpleQuery\" XMLDlg=\"VPMSimpleQuery\" />"
                        +"<Query Tag=\"ENOVIAvpm AdvancedQuery\" XMLDlg=\"VPMIntermediateQuery\" />"
                        +"<Query Tag=\"ENOVIA_LCA SimpleQuery\" XMLDlg=\"EnoviaSimpleQuery\" />"
                        +"<Query Tag=\"ENOVIA_LCA AdvancedQuery\" XMLDlg=\"EnoviaExtendedQuery\" />"
                        +"<Query Tag=\"Favorites SimpleQuery\" XMLDlg=\"WorkspaceSimpleQuery\" />"
                        +"</Queries>";
                
                defaultContents = xmlString.getBytes();
            }
            // Only the legacy entry supplies default bytes here; for every other id the third
            // argument is null.
            byte[] contents = setting.getXML(SETTING_REPO_NAME, queryID, defaultContents);
			if(contents != null)
			{
                String xmlString = new String(contents);
                reader = new StringReader(xmlString);
                if(OLD_SETTING_NAME.equals(queryID))
                    settingQueryGroup = readOldQueries(reader);
                else
                    settingQueryGroup = readQueries(reader);
			}
            else
            {
                // Adapter defaults are built only for QueryListSettings and only when
                // createDefault is set; any other missing entry leaves the result null.
                if(createDefault
                    && SETTING_NAME.equals(queryID))
                        settingQueryGroup = getDefaultSettingsFromXmlAdapter(session);
            }
		}
		catch ( Throwable th)
		{
			// Every Throwable, including parse failures and cast errors on the root object, is
			// wrapped with the load_query_error key.
			throw new CATPPRAccessError(th,"PPRNBRegistry","load_query_error");
		}
		return settingQueryGroup;
	}
	
	public static void saveQueryGroup(CATSession session, Vector settingQueries, String queryID) throws CATPPRAccessError
	{
		// Saves with a new CATSetting from the session environment and with validate true, so the
		// repository is saved at once.
		saveQueryGroup(session, settingQueries, new CATSetting(session.getEnv(), true), queryID, true);
	}
    
	/**
	 * Wraps the given vector as the children of a fresh group, writes it with the mapping chosen
	 * by queryID after a manually written XML header, and stores the bytes. Only failures from
	 * setXML and saveRepo are wrapped with the save_query_error key; errors during writeXml
	 * propagate as thrown.
	 */
	public static void saveQueryGroup(CATSession session, Vector settingQueries, CATSetting setting, String queryID, boolean validate) throws CATPPRAccessError
	{
		PPRSettingQueryGroup settingQueryGroup = new PPRSettingQueryGroup();
		settingQueryGroup.setChildren(settingQueries);
		StringWriter writer = new StringWriter();
        writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        if(OLD_SETTING_NAME.equals(queryID))
            oldXmlApplication.writeXml(settingQueryGroup,writer,null);
        else
            xmlApplication.writeXml(settingQueryGroup,writer,null);
        byte[] contents = (writer.toString()).getBytes();
        try
		{
			setting.setXML(SETTING_REPO_NAME, queryID, contents, 0);
            // With validate false the entry is only set on the CATSetting object and calling
            // saveRepo is left to the caller.
            if(validate)
                setting.saveRepo(SETTING_REPO_NAME);
        }
		catch ( Throwable th)
		{
			throw new CATPPRAccessError(th,"PPRNBRegistry","save_query_error");
		}
	}
	
    /**
     * Asks the register manager for adapters matched against the two search widget ids and the
     * three other widget ids; the result can be null, which callers check.
     */
    public static PPRNLSStringArrayIF getAdapterListSupportingQueries(CATSession session)
    {
        PPRNLSStringArrayIF adaptersArray = null;

        WSRegisterManager registerManager = WSRegisterManager.getRegisterManager(session);

        String[] searchTypes = new String[]
		{
			"SimpleSearch",
			"AdvancedSearch",
		};
        String[] otherWidgets = new String[]
		{
			"QuickSearch",
			"Properties",
			"Create"
		};
        adaptersArray = registerManager.getAdaptersSupportingAccessWidgets(session, searchTypes,otherWidgets);
        
        if(_trace.isTracing(1))
		{
			StringBuffer adapterList = new StringBuffer("");
			PPRNLSStringServices.dumpNLSStrings(session, adapterList, adaptersArray, true);
			_trace.traceText("PPRSettingQueryGroup.getAdapterListSupportingQueries adapters=" + adapterList.toString() );
		}
        return adaptersArray;
    }

    /**
     * Keeps only SimpleSearch and AdvancedSearch from the adapter's declared widgets, in their
     * declared order; returns an empty array, never null, when the adapter declares none of them
     * or nothing at all.
     */
    public static String[] getSupportedAccessQueryWidgets(CATSession session, String adapterId)
    {
        WSRegisterManager registerManager = WSRegisterManager.getRegisterManager(session);
        
        String[] supportedAccessWidgets = registerManager.getSupportedAccessWidgets(session, adapterId);
        Vector queriesWidgets = new Vector();
        if(supportedAccessWidgets != null)
        {
            for(int i=0; i<supportedAccessWidgets.length; i++)
                if("SimpleSearch".equals(supportedAccessWidgets[i])
                    || "AdvancedSearch".equals(supportedAccessWidgets[i]))
                    queriesWidgets.addElement(supportedAccessWidgets[i]);
        }
        
        String[] outQueriesWidgets = new String[queriesWidgets.size()];
        queriesWidgets.copyInto(outQueriesWidgets);
        return outQueriesWidgets;
    }
    
    public static String getQueryDefaultWidgetNlsName(CATSession session, String queryWidget)
    {
        String nlsWidgetName = null;
        // Looks up "Widget.<name>" in PPRQueryBase and falls back to the raw widget name when
        // there is no entry or no catalog.
        CATMessageCatalog catalog = session.getMessageCatalog();
        nlsWidgetName = catalog == null ? null : catalog.get("PPRQueryBase", new StringBuffer("Widget.").append(queryWidget).toString());
        if (nlsWidgetName == null)
            nlsWidgetName = queryWidget;
        
        return nlsWidgetName;
    }

    /**
     * Prefers the adapter's own catalog entry Widget.<widget>; failing that, formats
     * PPRQueryBase's DefaultQueryName with the adapter's NLS name and the widget label. For
     * example, with no catalog entries, adapter name "Remote File" and widget SimpleSearch give
     * "Remote File SimpleSearch" through the "{0} {1}" fallback.
     */
    private static String getQueryDefaultName(CATSession session, String adapterId, String queryWidget, String nlsAdapterName)
    {
        String nlsQueryName = null;
        String nlsWidgetName = null;
        String messageCatalogName = null;

        messageCatalogName = PPRAdapterServices.getMessageCatalogNameForAdapter(session, adapterId);
        CATMessageCatalog catalog = session.getMessageCatalog();
        nlsQueryName = catalog == null ? null : catalog.get(messageCatalogName, new StringBuffer("Widget.").append(queryWidget).toString());
        if(nlsQueryName == null)
        {
            nlsWidgetName = catalog == null ? null : catalog.get("PPRQueryBase", new StringBuffer("Widget.").append(queryWidget).toString());
            if (nlsWidgetName == null)
                nlsWidgetName = queryWidget;
            String nlsFormatQuery = catalog == null ? null : catalog.get("PPRQueryBase", "DefaultQueryName");
            if (nlsFormatQuery == null)
                nlsFormatQuery = "{0} {1}";
            nlsQueryName = MessageFormat.format(nlsFormatQuery, new Object[] { 
				nlsAdapterName, nlsWidgetName
			});
        }
        
        return nlsQueryName;
    }
    
    /**
     * Creates one PPRSettingQuery for each pair of listed adapter and supported search widget, in
     * adapter order then widget order. For example, adapter A with both widgets and adapter B with
     * only SimpleSearch give three queries: A simple, A advanced, B simple. With no adapters the
     * group is returned with no queries.
     */
    public static PPRSettingQueryGroup getDefaultSettingsFromXmlAdapter(CATSession session) throws CATPPRAccessError
    {
		PPRSettingQueryGroup settingQueryGroup = new PPRSettingQueryGroup();
        
        // get list of adapters with the required query interfaces
        Vector queries = new Vector();
        
        if(_trace.isTracing(1))
			_trace.traceText("PPRSettingQueryGroup.getDefaultSettingsFromXmlAdapter");
        
        String[] supportedAccessWidgets = null;
        PPRSettingQuery settingQuery = null;
        PPRNLSStringArrayIF adaptersArray = getAdapterListSupportingQueries(session);
        if(adaptersArray != null)
        {
            for(int indexAdapter=0; indexAdapter<adaptersArray.getNameCount(); indexAdapter++)
            {
                supportedAccessWidgets = getSupportedAccessQueryWidgets(session, adaptersArray.getInternalName(indexAdapter));
                if(supportedAccessWidgets != null)
                {
                    for(int indexQuery=0; indexQuery<supportedAccessWidgets.length; indexQuery++)
                    {
                        if("SimpleSearch".equals(supportedAccessWidgets[indexQuery])
                            || "AdvancedSearch".equals(supportedAccessWidgets[indexQuery]))
                        {
                            settingQuery = new PPRSettingQuery();
                            // The tag is the display name, while the adapter's internal name and
                            // the raw widget id are stored separately for later lookup.
                            settingQuery.setTag(getQueryDefaultName(session, adaptersArray.getInternalName(indexAdapter), supportedAccessWidgets[indexQuery], adaptersArray.getNLSName(session, indexAdapter)));
                            settingQuery.setAdapter(adaptersArray.getInternalName(indexAdapter));
                            settingQuery.setWidget(supportedAccessWidgets[indexQuery]);
                            queries.addElement(settingQuery);
                        }
                    }
                }
            }
        }
        // Replaces the children even when the list is empty, so the returned group always has a
        // queries list.
        settingQueryGroup.setChildren(queries);

        return settingQueryGroup;
    }
}
