package com.lanvebex.PPRNBregistry.action.interfaces;

/** 
 * To give some informations about how to display an action.
 * It may be contextual sensitive or not. Some method of the application
 * have to be identified in the Application to be called.
 */
public interface ActionDescription
{
	/** in Action : to have a StringBuffer as input (don't add the type in upper case). */
	static final int STRING = 1;
	/** in Action : to have a String [] as input (don't add the type in upper case). */
	static final int ARRAY_STRING = 10;
	/** in Action : to have a PortalUID as input (don't add the type in upper case) */
	static final int PORTALUID = 2;
	/** in Action : to have a PortalUID[] as input (don't add the type in upper case). */
	static final int ARRAY_PORTALUID = 20;
	/** in Action : to have a Format as input (don't add the type in upper case). */
	static final int URLFORMAT = 3;
	/** in Action : to have a Format[] as input (don't add the type in upper case). */
	static final int ARRAY_URLFORMAT = 30;
	
	
  /**
   * A call back to get back the action label.
   * @return the label.
   */
  public String getActionName();
  /**
   * To get back an icon to represent the action. 
   * @return the icon.
   */
  public String getIcon();
  /**
   * A call back to get back the action.
   * @return the method name.
   */
  public String getMethodActionName();
  /**
   * To define on which body the action have to appears.
   * @return a String array containing the BO type. A BO type is like 'Document','Document Reference'.
   * It return "ALL" if the action have to be shown on all body types.
   */
  String[] getAssociatedType();
  /**
   * To define on which body the action have not to appears.
   * @return a String array containing the BO type. A BO type is like 'Document','Document Reference'.
   */
  String[] getExcludedType();

  /**
   * To get the Path of the action.
   * The path may be set by a sub-menu name with sub sub-menu name like Action0/Action1...
   * The additional path is the tree navigation path to descript a additional a tree path.
   * @return the path of the action.
   * - <code>null</code>: the action has no additional path of sub menu.
   */
  String getPath();
  /**
   * To get the input type. The input may be Strings or PortalUID or Format.
   * @return the input type. Default is STRING.
   */
  int getInputType();
  /**
   * To enabled/disabled the action.
   * @return true to have the action enabled (default).
   */
  public boolean isEnabled();
  /**
   * To add the action item in the tool bar
   * @return true if it is, false otherwise (default is false).
   */
  boolean addInToolBar();
  /**
   * To add the action item in the contextual menu.
   * @return true if it is, false otherwise.
   */
  boolean addInCtxMenu();
}
