package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionRepIF;
import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSResultSet;
import com.lanvebex.catjsystem.CATSession;

import java.util.Hashtable;
import java.util.Vector;

public class ActionRepSet implements WSResultSet
{
	Vector set_lines = null; 
	Hashtable sub_set = null;
	
	Vector adapterID = null;
	
	public ActionRepSet()
	{
		set_lines = new Vector();
		adapterID = new Vector();
	}
	/**
	 * To add an action responsible.
	 * @param pRep the action representation.
	 */
	public void addActionRep(ActionRepIF pRep){
		addActionRep(null, pRep);
	}
	/**
	 * To add an action responsible.
	 * @param pAdapterID the adapeter ID for filter reverse flag (may be null).
	 * @param pRep the action representation.
	 */
	public void addActionRep(String pAdapterID, ActionRepIF pRep){
		// Behind a JDialog proxy (session property CATJDialogProxy.URL), a "Create doc" action
		// (any case) gets no row and no sub-menu index.
		CATSession session = CATSession.getCurrentSession();
		if (session != null && session.getProperty("CATJDialogProxy.URL") != null && pRep.getID().equalsIgnoreCase("Create doc"))
			return;
		// The row is appended first, so size()-1 below is its index.
		set_lines.addElement(new ActionRow(pAdapterID, pRep));
		if (pRep.getPath() != null)	{
	        // Rows are grouped under the path up to the last '/': "A/B/open" is indexed under
	        // "A/B". A path with no '/' adds no group entry.
	        int pos = pRep.getPath().lastIndexOf("/");
	        if (pos != -1) {
	          String subPath = pRep.getPath().substring(0,pos);
	          if (sub_set == null)
	              sub_set = new Hashtable();
	          if (!sub_set.containsKey(subPath)) {
	             int[] indexes = new int[1];
	             indexes[0] = set_lines.size()-1;
	             sub_set.put(subPath,indexes);
	          }
	          else {
	            int[] indexes = (int[])sub_set.get(subPath);
	            // Grows the group by one slot per row, keeping row indexes in insertion order.
	            int grown[] = new int[indexes.length + 1];
	            System.arraycopy(indexes,0,grown,0,indexes.length);
	            grown[indexes.length] = set_lines.size()-1;
	            sub_set.put(subPath,grown);
	          }
	        }
	      }
	}
	public int[] getSubMenuIndex(String pPath) {
		// sub_set is created only once a path containing '/' is added; before that, and for an
		// unknown path, this call returns null.
		return sub_set == null ? null : (int[])sub_set.get(pPath);
	}
	
	public boolean next() {
		// The cursor starts at -1, so the first call moves to row 0. It returns false on the last
		// row and on an empty set.
		if ((cursor+1)==set_lines.size()) return false;
		cursor++;
		return true;
	}
	public boolean fetch(int pIndex) {
		if (pIndex<0 || pIndex>=set_lines.size()) return false;
		cursor = pIndex;
		return true;
	}
	/**
	 * Always null here; rows are read through getRow.
	 */
	public Object getValue(int columnIndex) {
		return getStringValue(columnIndex);
	}
	
	public Object getRow() {
	    return set_lines.elementAt(cursor);
	}
	
	public String getStringValue(int columnIndex) {
		return null;
	}

	public void resetPosition() {
		cursor = -1;
	}
	public int getRowCount() {
		return set_lines.size();
	}
	int cursor = -1;
}
