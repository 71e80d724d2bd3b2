package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;

/**
 * This class is the implementation of the interface {@link ActionDescription}.
 * The basic description of an action. 
 */
public class ActionDescriptionImpl implements ActionDescription
{

	/**
	 * Mandatory parameters constructor
	 * @param pName the name of the action
	 * @param pAssociatedTypes the body types on which the action will appear. Or "ALL" for all body type.
	 * @param pIcon the action icon path.
	 */
	public ActionDescriptionImpl(String pName, String[] pAssociatedTypes,String pIcon)
	{
		this(pName, pAssociatedTypes,null, pIcon);
	}	
	/**
	 * Mandatory parameters constructor
	 * @param pName the name of the action
	 * @param pIcon the action icon path.
	 */
	public ActionDescriptionImpl(String pName, String pIcon)
	{
		// This form binds the action to every body type through the "ALL" marker and excludes no
		// types.
		this(pName, new String[]{"ALL"},null, pIcon);
	}
	/**
	 * Full parameters constructor
	 * @param pName the name of the action
	 * @param pAssociatedTypes the body types on which the action will appear. Or "ALL" for all body type.
	 * @param pExcludedTypes The body types in which the action will not be shown.
	 * @param pIcon the action icon path.
	 */
	public ActionDescriptionImpl(String pName, String[] pAssociatedTypes,String[] pExcludedTypes,String pIcon)
	{
		_name = pName;
		_types = pAssociatedTypes;
		_excludedTypes = pExcludedTypes;
		_icon = pIcon;
	}	
	/**
	 * Basic constructor
	 * @param pName the name of the action. Used as the label for the user.
	 * @param pAssociatedTypes the associated BO type (by default the icon is PPR_default.gif)
	 */
	public ActionDescriptionImpl(String pName, String[] pAssociatedTypes)
	{
		// The icon is left null, so getIcon falls back to PPR_default.gif.
		this(pName, pAssociatedTypes, null, null);
	}
	
	/**
	 * pType should be one of the ActionDescription input constants, such as STRING or
	 * ARRAY_PORTALUID; the value is not checked.
	 */
	public void setInputType(int pType)
	{
		inputType = pType;
	}
	
	// ActionDescription implementation
	/*
	 * (non-Javadoc)
	 * @see com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription#getIcon()
	 */
	public String getIcon()
	{
		// A null icon is replaced when read, so this never returns null.
		if(_icon==null)
					return "PPR_default.gif";
				return _icon;
	}
	/*
	 * (non-Javadoc)
	 * @see com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription#getActionName()
	 */
	public String getActionName()
	{
		return _name;
	}
	/*
	 * (non-Javadoc)
	 * @see com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription#getAssociatedType()
	 */
	public String[] getAssociatedType()
	{
		return _types;
	}
	/*
	 * (non-Javadoc)
	 * @see com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription#getExcludedType()
	 */
	public String[] getExcludedType()
	{
		return _excludedTypes;
	}
	/*
	 * (non-Javadoc)
	 * @see com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription#getMethodActionName()
	 */
	public String getMethodActionName()
	{
		// Without an explicit method name, the callback is the action name plus "Performed". An
		// action named "open" resolves to "openPerformed", and a null name gives "nullPerformed".
		return _method == null ? _name + "Performed" : _method;
	}

	/**
	 * Set the name of the callback method associated to this action.
	 * @param pValue the method name.
	 */
	public void setMethodActionName(String pValue)
	{
		_method = pValue;
	}
	/**
	 * The input type. The API contains the value of the JAD strings.
	 * @see #STRING
	 * @see #ARRAY_STRING
	 * @see #PORTALUID
	 * @see #ARRAY_PORTALUID
	 * @see #URLFORMAT
	 * @see #ARRAY_URLFORMAT
	 * @return the type value.
	 */
	public int getInputType()
	{
		return inputType;
	}
	
	/**
	 * Interface to say if the action has to be added to the toolbar.
	 * @param pValue true to add it in the toolbar.
	 */
	public void setInToolBar(boolean pValue)
	{
				_addInToolBar = pValue;
	}
	/**
	 * Interface to say if the action has to be in the contextual menu.
	 * @param pValue true to add it in the contextual menu (default true).
	 */
	public void setInCtxMenu(boolean pValue)
	{
		_addInCtxMenu = pValue;
	}
	
	public boolean addInToolBar()
	{
		return _addInToolBar;
	}
	
	public boolean addInCtxMenu()
	{
		return _addInCtxMenu;
	}
	
	/**
	 * Tells if the action is enabled.
	 * @return always true.
	 */
	public boolean isEnabled(){
		return true;
	}
	/*
	 * (non-Javadoc)
	 * @see com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription#getPath()
	 */
	public String getPath()
	{
		// Always null, so the action has no sub-menu path.
		return null; 
	}
	// Atributes
	String _name;
	String _method = null;
	String[] _types = null; 
	String[] _excludedTypes = null;	
	String _icon = null;
	/**
	 * The defaults are STRING input, shown in the contextual menu, and left out of the toolbar.
	 */
	int inputType = STRING;
	boolean _addInCtxMenu = true;
	boolean _addInToolBar = false;
}
