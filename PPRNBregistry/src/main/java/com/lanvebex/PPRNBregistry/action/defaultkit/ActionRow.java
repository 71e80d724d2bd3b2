package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionRepIF;

/**
 * Basic class for action description.
 */
public class ActionRow
{
	String _adapter = null;
	ActionRepIF _rep = null;
	/**
	 * Constructor
	 * @param pAdapterID the ID of the adapter (may be null).
	 * @param pRep the action representation
	 */
	public ActionRow(String pAdapterID, ActionRepIF pRep){
		_adapter = pAdapterID;
		_rep = pRep;
	}
	/**
	 * Return the action object associated to this row
	 * @return the {@link ActionRepIF}.
	 */
	public ActionRepIF getRep(){
		return _rep;
	}
	/**
	 * To return the adapter ID for filters.
	 * @return the adapter ID (may be null).
	 */
	public String getAdapterID(){
		return _adapter;
	}
	/**
	 * To tests if this action is equal to the other not taking into account the path description.
	 * @return true if it is.
	 */
	public boolean equalsIgnorePath(ActionRow pOther) {
	    boolean ret = false;
	    if (pOther != null) {
	      // Adapter IDs match when both are null or when they are equal by equals.
	      boolean sameAdapter = _adapter == null ? pOther.getAdapterID() == null : _adapter.equals(pOther.getAdapterID());
	      // Non-short-circuit &, so the rep comparison always runs; the result is the same as with
	      // &&.
	      ret = sameAdapter & compareIgnorePath(_rep, pOther.getRep());
	    }
	    return ret;
	}
	/**
	 * A simple method to compare two actions
	 * @param pAction1 the first
	 * @param pAction2 the second
	 * @return true if the action are identicals, false otherwise.
	 */
	public static final boolean compareIgnorePath(ActionRepIF pAction1, ActionRepIF pAction2) {
	    // Two null reps are equal and one null rep is not. Otherwise reps match on ID alone,
	    // ignoring alias, path, icon and flags.
	    return (pAction1 == null || pAction2 == null) ? pAction1 == pAction2 : pAction1.getID() == null ? pAction2.getID() == null : pAction1.getID().equals(pAction2.getID());
	}
}
