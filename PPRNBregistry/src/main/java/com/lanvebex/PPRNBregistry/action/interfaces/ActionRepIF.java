package com.lanvebex.PPRNBregistry.action.interfaces;

/**
 * This interface allows to implementation of an action representation.
 * This object is needed to display actions in the JAAD.
 */
public interface ActionRepIF
{
	/**
	 * To get the UID of the action.
	 * @return the UID.
	 */
	public String getID();
	/**
	 * To get the label of the action.
	 * @return the label.
	 */
	public String getAlias();
	/**
	 * To get the path of the action.
	 * The path may be set by a sub-menu name with sub sub-menu name like Action0/Action1
	 * @return the path of the action.
	 * <br>Return null for no pulldown menu.
	 */
	public String getPath();
	/**
	 * To get the icon associated to the action.
	 * @return the icon absolute path or <code>null</code>
	 */
	public String getIcon();
	/**
	 * To enable the action.
	 * @return true if the action is enabled (default).
	 */
	public boolean isEnabled();
	/**
	 * To add the action item in the contextual menu.
	 * @return true if it is, false otherwise.
	 */
	  public boolean addInCtxMenu();
	  /**
	   * To add the action item in the tool bar
	   * @return true if it is, false otherwise (default is false).
	   */
	  public boolean addInToolBar();
}
