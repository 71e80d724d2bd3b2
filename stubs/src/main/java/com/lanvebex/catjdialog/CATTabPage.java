/* Stand-in for the framework's tab page: tabs are child names in order, each with a title; one is
   selected (the first added, until setSelection). A new child sends the "newChild" notification;
   a destroyed child loses its tab. */
package com.lanvebex.catjdialog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CATTabPage extends CATDialog {
	private final Vector<String> _tabs = new Vector<>();
	private final Hashtable<String, String> _titles = new Hashtable<>();
	private String _selection;

	public CATTabPage(CATDialog iParent, String iName) { super(iParent, iName); }

	public CATNotification getNewChildNotification() { return getNotification("newChild"); }

	void childAdded(CATDialog iChild) { sendNotification(getNewChildNotification()); }

	void childRemoved(CATDialog iChild) { dropTab(iChild.getName()); }

	public int getTabCount() { return _tabs.size(); }

	public void addTab(String iChildName) { addTabAt(iChildName, _tabs.size()); }

	public void addTabAt(String iChildName, int iIndex) {
		_tabs.add(iIndex, iChildName);
		if (_selection == null) _selection = iChildName;
	}

	public void setTabTitle(String iChildName, String iTitle) { _titles.put(iChildName, iTitle); }

	/** The tab's title, or its name when it has none. */
	public String getTabTitle(String iChildName) { return _titles.getOrDefault(iChildName, iChildName); }

	/** The tab names in order (a copy). */
	public Enumeration getTabs() { return new Vector<>(_tabs).elements(); }

	public void removeAndDestroyTab(String iChildName) {
		CATDialog child = getChild(iChildName);
		if (child != null) child.destroy();
		dropTab(iChildName);
	}

	private void dropTab(String iChildName) {
		_tabs.remove(iChildName);
		_titles.remove(iChildName);
		if (java.util.Objects.equals(iChildName, _selection)) _selection = _tabs.isEmpty() ? null : _tabs.get(0);
	}

	public void setSelection(String iChildName) { _selection = iChildName; }

	public String getSelection() { return _selection; }

	String treeText() {
		StringBuilder b = new StringBuilder(" tabs=[");
		for (String t : new Vector<>(_tabs)) b.append(b.length() > 7 ? ", " : "").append(t).append("=\"").append(getTabTitle(t)).append('"');
		return b.append("] selection=").append(_selection).toString();
	}
}
