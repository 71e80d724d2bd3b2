package com.lanvebex.PPRNBregistry.services.adapter;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.server.CATPPRNavServer;
import com.lanvebex.PPRNBbase.utils.ParametersServices;
import com.lanvebex.catjsystem.CATServerManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.CATXMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The PPRSettingAdapter manages setting of the PPRNavigator Setting Repository 
 */
public class PPRSettingAdapter {

	/**
	 * COMPONENT_NAME is the component reported in CATPPRAccessError. Every adapter is stored in
	 * the SETTING_REPO_NAME repository, keyed by adapter name.
	 */
	private static final String	COMPONENT_NAME			= "PPRNBRegistry"; 
	private static final String	SETTING_REPO_NAME		= "PPRNavigator"; 

	private String 		  _name			= null;	
	/**
	 * Root node tagged "SettingsValues". Its children are Setting nodes or SettingsGroup nodes
	 * holding Setting nodes one level deep.
	 */
	private CATXMLNode	  _adapterNode	= null;	
	
	/**
	 * Private, so instances only come from loadSettingAdapter.
	 */
	private PPRSettingAdapter(String iName, CATXMLNode iSettings) {
		_name 		 = iName;
		_adapterNode = iSettings;
	}

	/**
	 * create a PPRAdapter with a name in the current session
	 * @params iName: the adapter name of the adapter setting to load
	 * @exception CATPPRAccessError: throw an exception is there is a problem to load the setting
	 */
	public static PPRSettingAdapter	loadSettingAdapter(String iAdapterName) throws CATPPRAccessError {
		return loadSettingAdapter(	CATSession.getCurrentSession(), iAdapterName);
	}

	/**
	 * create a PPRAdapter with a name in the current session with a setting (to share the same setting)
	 * @params iAdapterName: the adapter name of the adapter setting to load
	 * @exception CATPPRAccessError: throw an exception is there is a problem to load the setting
	 */
	public static PPRSettingAdapter	loadSettingAdapter(String iAdapterName, CATSetting iSetting) throws CATPPRAccessError {
		return loadSettingAdapter(	CATSession.getCurrentSession(), iAdapterName, iSetting);
	}

	/**
	 * create a PPRAdapter with a name in the current session
	 * @params iAdapterName: the adapter name of the adapter setting to load
	 * @exception CATPPRAccessError: throw an exception is there is a problem to load the setting
	 */
	public static PPRSettingAdapter	loadSettingAdapter(CATSession iSession, String iAdapterName) throws CATPPRAccessError {		
		// Uses a new CATSetting on each call. Pass one explicitly to share it between adapters.
		return loadSettingAdapter(iSession, iAdapterName, new CATSetting(iSession.getEnv(), true));
	}

	/**
	 * create a PPRAdapter with a name in the current session, current environment and CATSetting. It is possible
	 * to share the CATSetting with another PPRSettingAdapter.
	 * @param  iSession: a CATSession
	 * @param  iAdapterName: the adapter name of the adapter setting to load
	 * @param  iSetting: CATSetting use to load settings
	 * @exception CATPPRAccessError: throw an exception is there is a problem to load the setting.
	 */
	public static PPRSettingAdapter	loadSettingAdapter(CATSession iSession, String iAdapterName, CATSetting iSetting) throws CATPPRAccessError {		
		return loadSettingAdapter(iSession,iAdapterName,iSetting, false);
	}

	/**
	 * Load order: the stored XML unless iOnlyDefault is set, then the server's default layout,
	 * then an empty "SettingsValues" node. Stored XML whose root is not "SettingsValues" is
	 * discarded in favour of the defaults.
	 */
	public static PPRSettingAdapter	loadSettingAdapter(CATSession iSession, String iAdapterName, CATSetting iSetting, boolean iOnlyDefault) throws CATPPRAccessError {		

		CATXMLNode	layout	= null;
		byte[]	   xmlBytes = null;

		try {
			if (!iOnlyDefault) {
				xmlBytes = iSetting.getXML(SETTING_REPO_NAME,iAdapterName,null);
				if (xmlBytes != null) {
					ByteArrayInputStream istream = new ByteArrayInputStream(xmlBytes);
					// Stored bytes are decoded as UTF-8.
					layout = CATXMLNode.createNode(new InputStreamReader(istream,"UTF8"));
				}
			}
			if (layout == null || !layout.tagIs("SettingsValues")) {
				layout = getDefaultSettingAdapter(iSession, iAdapterName);
			}
			return new  PPRSettingAdapter(iAdapterName,layout);
		}
		catch (Throwable e) {
			CATPPRAccessError error = new CATPPRAccessError(e,COMPONENT_NAME, "load_adapter_setting_error");
			error.setParameter(1, iAdapterName);
			throw error;
		}
	}

	/**
	 * save the setting adapter in the session setting repository.
	 * @params iSession: the session where to save the setting adapter in the setting repository
	 */
	public void saveSettingAdapter(CATSession iSession)	 throws CATPPRAccessError  {		
			
		// Uses a new CATSetting and writes the repository immediately.
		saveSettingAdapter(iSession,new CATSetting(iSession.getEnv(), true),true);
	}

	/**
	 * save the setting adapter in the session setting repository.
	 * @params iSession: the session where to save the setting adapter in the setting repository
	 * @param  iSetting: CATSetting use to save settings
	 * @param  iSave: save immediatly in setting repository
	 */
	public void saveSettingAdapter(CATSession iSession,CATSetting iSetting, boolean iSave) throws CATPPRAccessError  {		
						
		// Serialized in memory, in UTF-8, as the XML declaration, the root node, then CRLF.
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		Writer writer = new OutputStreamWriter(ostream, StandardCharsets.UTF_8);
		byte[] xmlBytes = null;

		try {
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			_adapterNode.streamNode(writer,"");
			writer.write("\r\n");
			writer.flush();
			writer.close();
			ostream.close();
			xmlBytes = ostream.toByteArray();
		}
		catch (IOException ioe) {}		

		int flag = 0;
		try {
			iSetting.setXML(SETTING_REPO_NAME,getName(),xmlBytes,flag);
			// With iSave false the change stays in iSetting only, until saveRepo is called on that
			// same setting.
			if (iSave)
				iSetting.saveRepo(SETTING_REPO_NAME);			
		}
		catch (Throwable e) {
			CATPPRAccessError error = new CATPPRAccessError(e,COMPONENT_NAME, "save_adapter_setting_error");
			error.setParameter(1, getName());
			throw error;
		}
	}
	/**
	 * get the name of the PPRSettingsAdapter.
	 * the name is the key in the CATSetting for the setting repository PPRNavigator
	 */
	public String getName(){
		return _name;
	}
	
	/**
	 * get the setting layout
	 */
	public CATXMLNode   getSettingsLayout(){
		return _adapterNode;
	}

	/**
	 * set the value of the specified parameter in the PPRSettingAdapter. the value will persist
	 * @param iName: the parameter name
	 * @param iVal:  the parameter value
	 */
	public	void  	setValue(String iName,	String iVal)	{
		// An existing setting, top-level or inside a group, gets its "value" replaced. An unknown
		// name is appended at top level as a hidden Setting.
		CATXMLNode param = findParam(iName);
		if (param != null) {
			param.setAttr("value",iVal);
		}
		else { 		//create a new setting 
						
			CATXMLNode newParam = new CATXMLNode("Setting");
			newParam.setAttr("name",iName);
			newParam.setAttr("value",iVal);
			newParam.setAttr("visibility", "hidden");
			_adapterNode.addChild(newParam);
		}		
	}
	
	/**
	 * get the value of the specified parameter
	 * @param iName: the parameter name
	 * @return the parameter value
	 */
	public	String  getValue(String iName)	{
		// "default" is used only when the "value" attribute is absent. Unknown names give null.
		String value = null;	
		CATXMLNode param = findParam(iName);
		if (param != null) {
			value = param.getAttributeValue("value");	
			if (value ==	null) 
				value = param.getAttributeValue("default");						
		}
		return value;
	}
	
	/**
	 * get the default value of the specified parameter
	 * @param iName: the parameter name
	 * @return the parameter default value
	 */
	public	String  getDefaultValue(String iName)	{
		String value = null;	
			
		CATXMLNode param = findParam(iName);
		if (param != null) {
			value = param.getAttributeValue("default");						
		}
		return value;
	}
	
	/**
	 * get the parameters of the PPRSettingsAdapter. Parameters for the adapter are stored under a parameter string   
	 * @Return the parameter string of the setting adapter containing the list of the adapter parameters list 
	 */
	public	String		getParameters() 	{
		// "Parameters" is looked up like any other setting name.
		return getValue("Parameters");
	}
	
	/**
	 * get the parameter value in the PPRSettingsAdapter. 
	 * @Return the parameter value
	 */
	public	String		getParameterValue(String iParameterName) 	{
		return getValue(iParameterName);
	}

	/**
	 * get the number of the parameters of the PPRSettingsAdapter.
	 * @Return the number of the parameters of the setting adapter
	 */
	public int 	getParameterCount()	{	
		// Counts Setting nodes at top level and one group level deep, excluding OS, Port, Server,
		// WebService and InitStep. The filter must stay identical to getParameterNameList so the
		// count matches the list length.
		Enumeration cNodes = _adapterNode.getChildren();	
		int count = 0;
		
		while ( cNodes.hasMoreElements() ) {
			CATXMLNode	   settingNode		= (CATXMLNode) cNodes.nextElement();
			String paramName = settingNode.getAttributeValue("name");	
			// A Setting without a name passes the exclusions and is counted. Example: top-level OS
			// and A plus a group holding B and Port gives 2.
			if ("Setting".equals(settingNode.getTag()) && !"OS".equals(paramName) && !"Port".equals(paramName) &&  !"Server".equals(paramName) && !"WebService".equals(paramName) && !"InitStep".equals(paramName)){
				count++;
			}
			else if ("SettingsGroup".equals(settingNode.getTag())) {
                Enumeration cNodes2 = settingNode.getChildren();                
                for(;cNodes2.hasMoreElements();) {
				   	CATXMLNode	   nodeSetting	= (CATXMLNode) cNodes2.nextElement();
			       	paramName = nodeSetting.getAttributeValue("name");	
		   		   	if ("Setting".equals(nodeSetting.getTag())&& !"OS".equals(paramName) && !"Port".equals(paramName) &&  !"Server".equals(paramName) && !"WebService".equals(paramName) && !"InitStep".equals(paramName)) {
				  		count++;
			       	}
                }
            }
		}
		return count;
	}

	/**
 	 * get the name list of the parameter in the PPRSettingsAdapter.
	 * @Return the parameter value table
	 */
	public String[] getParameterNameList()		{			

		// Same filter and order as getParameterCount. Deeper nesting is ignored, and a nameless
		// Setting contributes a null entry.
		Enumeration cNodes = _adapterNode.getChildren();
		Vector parameters = new Vector();
		
		while ( cNodes.hasMoreElements() ) {
			CATXMLNode	   nodeSetting	     = (CATXMLNode) cNodes.nextElement();
			String paramName = nodeSetting.getAttributeValue("name");	
			if ("Setting".equals(nodeSetting.getTag())&& !"OS".equals(paramName) && !"Port".equals(paramName) &&  !"Server".equals(paramName) && !"WebService".equals(paramName) && !"InitStep".equals(paramName)){
				parameters.addElement(paramName);
			}
			else if ("SettingsGroup".equals(nodeSetting.getTag())) {
                Enumeration cNodes2 = nodeSetting.getChildren();                
                for(;cNodes2.hasMoreElements();) {
				   	CATXMLNode	   nodeSetting2	= (CATXMLNode) cNodes2.nextElement();
			       	paramName = nodeSetting2.getAttributeValue("name");	
		   		   	if ("Setting".equals(nodeSetting2.getTag())&& !"OS".equals(paramName) && !"Port".equals(paramName) &&  !"Server".equals(paramName) && !"WebService".equals(paramName) && !"InitStep".equals(paramName)) {
				  		parameters.addElement(paramName);
			       	}
                }
            }
		}
		String[] parameterNameList = new String[parameters.size()];
		parameters.copyInto(parameterNameList);
		return parameterNameList;
	}

	/**
	 * return the OS value of the PPRSettingsAdapter.
	 * The OS value is part of the list of parameters. 
	 * @Return the OS value
	 */
	public String getOS(){
		return getValue("OS");
	}
	

	/**
	 * get the Port value of the PPRSettingsAdapter. The Port value is part of the list of parameters. 
	 * @Return the Port value
	 */
	public String getPort() {
		return getValue("Port");
	}


	/**
	 * get the server host value of the PPRSettingsAdapter. The Server value is part of the list of parameters. 
	 * @Return the server host value
	 */
	public String	getServer() {
		return getValue("Server");
	}

	/**
	 * set the parameters of the adapter. Parameter string under the format[ParameterName]=[ParameterValue] ...
	 */
	public	void 		setParameters(String iParameters) {
		// Each key=value pair goes through setValue, in Hashtable order. A null table leaves the
		// settings unchanged.
		Hashtable parametersTable = ParametersServices.extractParameters(iParameters);
		if ((parametersTable != null) ) {
			Enumeration enu;
			for (enu = parametersTable.keys(); enu.hasMoreElements();) {
		   		String key = (String) enu.nextElement();
		   		setValue(key, (String)parametersTable.get(key));
		   	}
		}
	}


	/**
	 * set the OS value of the PPRSettingsAdapter. Set the OS value in the parameter list
	 */
	public void	setOS(String iOS) {
		setValue("OS",iOS);
	}

	/**
	 * set the Port value of the PPRSettingsAdapter. Set the  Port value in the parameter list.
	 */
	public void	setPort(String iPort)	{
		setValue("Port",iPort);
	}
	
	/**
	 * set the Server host value of the PPRSettingsAdapter. Set the Server host value in the parameter list.
	 */
	public void	setServer(String iServerAdmin) {
		setValue("Server",iServerAdmin);
	}
	
	/** 
	 * dump all the settings values
	 */
	public String dumpSettings( String iSeparator)  {
		// Writes one entry per named Setting as "[name]=[value=[v],default=[d]]" followed by
		// iSeparator. Absent attributes print as null, e.g. "[Port]=[value=[80],default=[null]]".
		// Names excluded by getParameterCount are listed here too.
		StringBuffer buffer = new StringBuffer();
		
		if(_adapterNode != null) {
			Enumeration cNodes = _adapterNode.getChildren();	
			while ( cNodes.hasMoreElements() ) { 
			 	CATXMLNode settingNode = (CATXMLNode) cNodes.nextElement(); 
				String paramName = settingNode.getAttributeValue("name");
				if ("Setting".equals(settingNode.getTag()) && paramName != null) {
					buffer.append("["+paramName+"]=[value=["+settingNode.getAttributeValue("value")+"],default=["+settingNode.getAttributeValue("default")+"]]"+iSeparator);
				} else if ("SettingsGroup".equals(settingNode.getTag())) {
                    Enumeration cNodes2 = settingNode.getChildren();                    
                    for(;cNodes2.hasMoreElements();) {
                    	CATXMLNode nodeSetting = (CATXMLNode) cNodes2.nextElement();    
                    	paramName = nodeSetting.getAttributeValue("name");
                    	if ("Setting".equals(nodeSetting.getTag()) && paramName != null) {
                    		buffer.append("["+paramName+"]=[value=["+nodeSetting.getAttributeValue("value")+"],default=["+nodeSetting.getAttributeValue("default")+"]]"+iSeparator);
                    	}
                    }                        
				}
	 		}
		}
		return buffer.toString();
	}

	/** -------------------------------------	P R I V A T E	------------------------------------------------ **/
	
	private static final CATPPRNavServer getPPRNavServer(CATSession iSession) 	{
		return 	iSession == null ? null : 
			(CATPPRNavServer) CATServerManager.getServer(iSession.getEnv(),"CATPPRNavigator");
	}
	
	/** Find the default settings in the server */
	private static CATXMLNode  getDefaultSettingAdapter(CATSession iSession, String iAdapterName)       
	{
		// The server layout is retagged "SettingsValues" so it passes the root check on load. This
		// never returns null: a null session, null name, no server or no layout gives an empty
		// node.
		CATPPRNavServer navServer = getPPRNavServer(iSession);
		CATXMLNode  result = null;
		if ( (navServer != null) && (iAdapterName != null) ) {
		  result = navServer.getSettingsLayout(iSession,iAdapterName);	
		  if(result!=null) 
		      result.setTag("SettingsValues");
		}
		if (result==null) 	
			result = createEmptySetting();
		return result;       		    	
	}
		
	/** Create an empty Settings layout */
	private static CATXMLNode createEmptySetting()         {
		return new CATXMLNode("SettingsValues");
	}	
	
	/** find the param in the setting */
	private CATXMLNode findParam(String iName) 	{
		
		// Children are scanned in document order, and a group is searched when it is reached, so
		// the first matching Setting wins. Only one level of grouping is searched.
		if ( (_adapterNode != null) && (iName != null) ) {

			Enumeration cNodes = _adapterNode.getChildren();	
			
			while ( cNodes.hasMoreElements() ) {
			   CATXMLNode	   settingNode		= (CATXMLNode) cNodes.nextElement();
			   String paramName = settingNode.getAttributeValue("name");	
		   	   if ("Setting".equals(settingNode.getTag())&& iName.equals(paramName)) {
				  return settingNode;
		   	   } else if ("SettingsGroup".equals(settingNode.getTag())) {
                   Enumeration cNodes2 = settingNode.getChildren(); 
                   for(;cNodes2.hasMoreElements();) {
   				   		CATXMLNode	   nodeSetting	= (CATXMLNode) cNodes2.nextElement();
			       		paramName = nodeSetting.getAttributeValue("name");	
		   		   		if ("Setting".equals(nodeSetting.getTag())&& iName.equals(paramName)) {
				  			return nodeSetting;
			       	    }
                   }
               }
			}
		}
		return null;
	}		
}
