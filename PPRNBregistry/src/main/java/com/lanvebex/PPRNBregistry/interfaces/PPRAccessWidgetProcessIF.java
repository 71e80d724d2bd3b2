package com.lanvebex.PPRNBregistry.interfaces;

/**
 * Lets a host switch a widget's in-process and persistable flags.
 */
public interface PPRAccessWidgetProcessIF
{
	/**
	 * method to set the inProcess flag of widget
	 */
	public void setInProcess(boolean ibFlag);

	/**
	 * method to set the persistable flag of widget
	 */
	public void setPersistable(boolean ibFlag);
	
}
