/* Stand-in for the framework's editable combo box: items, and a selected text whose index is the
   matching item at the time it was set (-1 when none matched); addItem leaves the selection alone.
   select(text) is a user's choice: it sets the selection and sends "select". */
package com.lanvebex.catjdialog;

import java.util.Vector;

public class CATComboBox extends CATDialog {
	private final Vector<String> _items = new Vector<>();
	private String _selection;
	private int _index = -1;

	public CATComboBox(CATDialog iParent, String iName) { super(iParent, iName); }

	public void addItem(String iItem) { _items.add(iItem); }

	public String[] getItems() { return _items.toArray(new String[0]); }

	public void setSelection(String iItem) {
		_selection = iItem;
		_index = _items.indexOf(iItem);
	}

	public String getSelection() { return _selection; }

	public int getSelectionIndex() { return _index; }

	public void select(String iItem) {
		setSelection(iItem);
		fire("select");
	}

	String treeText() { return " items=" + _items + " selection=\"" + _selection + "\" index=" + _index; }
}
