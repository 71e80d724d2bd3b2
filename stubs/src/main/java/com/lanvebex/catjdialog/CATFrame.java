/* Stand-in for the framework's frame: a container whose children have grid constraints, and that
   can instantiate a user dialog from a view file as its child. */
package com.lanvebex.catjdialog;

import java.util.Hashtable;

public class CATFrame extends CATDialog {
	private final Hashtable<CATDialog, GC> _constraints = new Hashtable<>();
	private final Hashtable<Integer, Integer> _resizable = new Hashtable<>();

	public CATFrame(CATDialog iParent, String iName) { super(iParent, iName); }

	/** Builds the user dialog iChildName from view iDialogFile under this frame and sends its create/init. */
	public CATDialog instanciate(String iDialogFile, String iChildName) {
		CATUserDialog d = CATDialogLoader.instanciate(this, iChildName, iDialogFile);
		d.fireCreate();
		return d;
	}

	public void setConstraints(CATDialog iChild, GC iConstraints) { _constraints.put(iChild, iConstraints); }

	public GC getConstraints(CATDialog iChild) { return _constraints.get(iChild); }

	public void setColumnResizable(int iColumn, int iWeight) { _resizable.put(iColumn, iWeight); }

	public int getColumnResizable(int iColumn) { return _resizable.getOrDefault(iColumn, 0); }

	void childRemoved(CATDialog iChild) { _constraints.remove(iChild); }
}
