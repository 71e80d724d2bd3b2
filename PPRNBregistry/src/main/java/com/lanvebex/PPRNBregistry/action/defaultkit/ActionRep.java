/*
 * Holds one action's display data for menus: ID, label, menu path and icon are fixed by the
 * constructors, while the context-menu and toolbar flags can be changed later.
 */
package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionRepIF;

/**
 * This class is the implementation of the interface {@link ActionRepIF}.
 * The basic description of an action. 
 */
public class ActionRep implements ActionRepIF
{
	  /**
	   * Leaves the ID and icon null; ActionRow.compareIgnorePath treats any two reps with null IDs
	   * as the same action.
	   */
	  public ActionRep(String pAlias, String pPath)
	  {
	      _alias = pAlias;
	      _path = pPath;
	  }

	  public ActionRep(String pID, String pAlias, String pPath)
	  {
	      _uid = pID;
	      _alias = pAlias;
	      _path = pPath;
	      
	  }
	  public ActionRep(String pID, String pAlias, String pPath, String pIcon, boolean pEnabled)
	  {
	      _uid = pID;
	      _alias = pAlias;
	      _path = pPath;
	      _icon = pIcon;
	      _enabled = pEnabled;
	  }

	  public String getID()
	  {
	    return _uid;
	  }

	  public String getAlias()
	  {
	    return _alias;
	  }

	  /**
	   * ActionRepSet files a rep under the text before the last '/', so "Tools/Export/Pdf" lands
	   * under "Tools/Export"; a null path or one with no '/' gets no sub-menu entry.
	   */
	  public String getPath()
	  {
	    return _path;
	  }

	  public String getIcon()
	  {
	    return _icon;
	  }
	  public boolean isEnabled()
	  {
	    return _enabled;
	  }
	  /*
	   * (non-Javadoc)
	   * @see com.lanvebex.PPRNBregistry.action.interfaces.ActionRepIF#addInCtxMenu()
	   */
	  public boolean addInCtxMenu()
	  {
	    return _addinctx;
	  }
	  /*
	   * (non-Javadoc)
	   * @see com.lanvebex.PPRNBregistry.action.interfaces.ActionRepIF#addInToolBar()
	   */
	  public boolean addInToolBar()
	  {
	    return _addintb;
	  }
	  public void setInCtxMenu(boolean pAddInCtxMenu)
	  {
	    _addinctx = pAddInCtxMenu;
	  }
	  public void setInToolBar(boolean pAddInToolBar)
	  {
	    _addintb = pAddInToolBar;
	  }
	  // Atributes
	  private String _uid = null;
	  private String _alias = null;
	  private String _path = null;
	  private String _icon = null;
	  /**
	   * Unless set otherwise, a rep is enabled, shown in the context menu and kept off the
	   * toolbar.
	   */
	  private boolean _enabled = true;
	  private boolean _addinctx = true;
	  private boolean _addintb = false;
}
