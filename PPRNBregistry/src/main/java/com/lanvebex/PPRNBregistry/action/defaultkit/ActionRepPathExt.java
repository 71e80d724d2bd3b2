package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionRepPathExtIF;

/**
 * This class is the implementation of the interface {@link ActionRepPathExtIF}.
 * The basic description of an action. 
 */
public class ActionRepPathExt extends ActionRep implements ActionRepPathExtIF {

	/**
	 * Adds a label and an icon for the path on top of the base representation; both are stored as
	 * given.
	 */
	public ActionRepPathExt(String pID, String pAlias,
			String pPath, String pIcon, String pPathAlias,
			String pPathIcon, boolean pEnabled) {
		super(pID, pAlias, pPath, pIcon, pEnabled);
		_pathalias = pPathAlias;
		_pathicon = pPathIcon;
	} 
	  // Atributes
	  protected String _pathalias;
	  protected String _pathicon;
	  
	  public String getPathAlias()
	  {
	    return _pathalias;
	  }

	  public String getPathIcon()
	  {
	    return _pathicon;
	  }
}
