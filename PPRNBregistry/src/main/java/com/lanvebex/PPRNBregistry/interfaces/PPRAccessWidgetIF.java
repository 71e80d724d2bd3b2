package com.lanvebex.PPRNBregistry.interfaces;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;

/**
 * Lets a host configure an access widget (adapter, environment, repository type, criteria), read
 * its criteria back and get the actions its adapter supports.
 */
public interface PPRAccessWidgetIF  {
	
	/**
	 * set the current adapter of the widget
	 */
	public void setAdapter(String iAdapterName);
	
	/**
	 * set the current environment of the widget
	 */
	public void setEnvironment(String iEnvironmentType);
	
	/**
	 * set the repository type of the widget
	 */
	public void setType(String iType);
	
	/**
	 * set the criteria of the widget
	 */
	public void setCriteria (PPRCriteria iCriteria);	
	
	/**
	 * method to get adapter supported actions.
	 */
	public ActionDescription[] getAccessSupportedActions();
	
	/**
	 * method to get the criteria of the widget
	 */
	public PPRCriteria getCriteria();
	
}
