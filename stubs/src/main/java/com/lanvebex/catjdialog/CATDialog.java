/* Stand-in for the framework's dialog (widget) base class. With no screen, a dialog is a Java
   object in a tree: parent, named children, a title, a session found through the parents, NLS
   texts from the enclosing user dialogs' catalogs. It is driven by sending notifications to the
   callbacks registered on it (fire(event) sends the notification of an event name, see
   CATDialogLoader for the names); treeToString() prints the tree as text. */
package com.lanvebex.catjdialog;

import java.util.Enumeration;
import java.util.Vector;

import com.lanvebex.catjsystem.CATSession;

public class CATDialog {
	private CATDialog _parent;
	private String _name;
	private String _title;
	private CATSession _session;
	private boolean _visible = true;
	boolean _destroyed;
	private final Vector<CATDialog> _children = new Vector<>();
	private final CATCallbacks _callbacks = new CATCallbacks();

	public CATDialog() {}

	/** Adds the new dialog to iParent's children (a tab page then sends its new-child notification). */
	public CATDialog(CATDialog iParent, String iName) { attach(iParent, iName); }

	void attach(CATDialog iParent, String iName) {
		_name = iName;
		_parent = iParent;
		if (iParent != null) {
			iParent._children.add(this);
			iParent.childAdded(this);
		}
	}

	void childAdded(CATDialog iChild) {}

	void childRemoved(CATDialog iChild) {}

	public CATDialog getParent() { return _parent; }

	public String getName() { return _name; }

	public String getPath() { return (_parent == null ? "" : _parent.getPath()) + "/" + _name; }

	public Enumeration getChildren() { return new Vector<>(_children).elements(); }

	/** The direct child named iName, or null. */
	public CATDialog getChild(String iName) {
		for (CATDialog c : new Vector<>(_children)) if (c._name != null && c._name.equals(iName)) return c;
		return null;
	}

	/** The first dialog named iName in the subtree below this one (depth first), or null. */
	public CATDialog find(String iName) {
		for (CATDialog c : new Vector<>(_children)) {
			CATDialog f = iName.equals(c._name) ? c : c.find(iName);
			if (f != null) return f;
		}
		return null;
	}

	/** The session of the nearest dialog up the parents that has one; null when none has. */
	public CATSession getSession() {
		CATUserDialog.flushCreates();
		return session();
	}

	CATSession session() {
		for (CATDialog d = this; d != null; d = d._parent) if (d._session != null) return d._session;
		return null;
	}

	/** Gives this dialog (typically a root) a session. */
	public void setSession(CATSession iSession) { _session = iSession; }

	/** iKey in the catalog of the nearest enclosing user dialog that has it, else iDefault. */
	public String getNLS(String iKey, String iDefault) {
		CATSession session = getSession();
		if (session != null)
			for (CATDialog d = this; d != null; d = d._parent)
				if (d instanceof CATUserDialog) {
					String value = session.getMessageCatalog().get(((CATUserDialog) d).getCatalogName(), iKey);
					if (value != null) return value;
				}
		return iDefault;
	}

	public void setTitle(String iTitle) { _title = iTitle; }

	public String getTitle() { return _title; }

	public void setVisible(boolean iVisible) { _visible = iVisible; }

	/** Makes the dialog visible; true when it is then displayed (no hidden parent, selected tabs). */
	public boolean show() {
		CATUserDialog.flushCreates();
		_visible = true;
		return isShown();
	}

	public boolean isShown() {
		for (CATDialog d = this; d != null; d = d._parent) {
			if (!d._visible || d._destroyed) return false;
			if (d._parent instanceof CATTabPage && !String.valueOf(d._name).equals(((CATTabPage) d._parent).getSelection())) return false;
		}
		return true;
	}

	/** Destroys the subtree: children first, each sends its destroy notification, then leaves its parent. */
	public void requestDestruction() {
		CATUserDialog.flushCreates();
		destroy();
	}

	void destroy() {
		for (CATDialog c : new Vector<>(_children)) c.destroy();
		sendNotification(getDestroyNotification());
		_destroyed = true;
		if (_parent != null) {
			_parent._children.remove(this);
			_parent.childRemoved(this);
			_parent = null;
		}
	}

	public CATNotification getDestroyNotification() { return getNotification("destroy"); }

	/** The notification this dialog sends for an event name. */
	public CATNotification getNotification(String iEvent) { return new CATNotification(iEvent); }

	public void addCallback(CATNotification iNotif, Object iListener, String iMethod, Object iData) {
		_callbacks.add(iNotif, iListener, iMethod, iData);
	}

	public void removeCallback(CATNotification iNotif, Object iListener, String iMethod, Object iData) {
		_callbacks.remove(iNotif, iListener, iMethod, iData);
	}

	/** Calls the callbacks registered on this dialog for iNotif, with this dialog as the sender. */
	public void sendNotification(CATNotification iNotif) {
		CATUserDialog.flushCreates();
		_callbacks.send(this, iNotif);
	}

	/** Sends the notification of event iEvent (e.g. "push", "select", "create"). */
	public void fire(String iEvent) { sendNotification(getNotification(iEvent)); }

	void sendCommand(String iEvent, String iCommand) {
		CATMenuNotification n = (CATMenuNotification) getNotification(iEvent);
		n.set(this, iCommand);
		sendNotification(n);
	}

	/** The tree as text, one dialog a line: indent, class, name, then its state. */
	public String treeToString() {
		CATUserDialog.flushCreates();
		StringBuilder b = new StringBuilder();
		tree(b, "");
		return b.toString();
	}

	private void tree(StringBuilder b, String iIndent) {
		b.append(iIndent).append(getClass().getSimpleName()).append(' ').append(_name);
		if (_title != null) b.append(" title=\"").append(_title).append('"');
		if (!_visible) b.append(" hidden");
		b.append(treeText()).append('\n');
		for (CATDialog c : new Vector<>(_children)) c.tree(b, iIndent + "  ");
	}

	/** The widget's own state for treeToString, starting with a space (or empty). */
	String treeText() { return ""; }

	/** A menu model's items as text: id="label", submenus in brackets, "-" a separator. */
	static String menuText(CATMenuModel iModel, Object iContext, String iMenu) {
		StringBuilder b = new StringBuilder("[");
		for (Enumeration e = iModel.getItems(iMenu, iContext); e.hasMoreElements();) {
			String item = (String) e.nextElement();
			if (b.length() > 1) b.append(", ");
			if ("$$$separator$$$".equals(item)) {
				b.append('-');
				continue;
			}
			b.append(item).append("=\"").append(iModel.getItemLabel(item, iContext)).append('"');
			if (iModel instanceof CATMenuModelDisabledEx && ((CATMenuModelDisabledEx) iModel).isDisabled(item, iContext)) b.append(" disabled");
			if (iModel.isSubMenu(item, iContext)) b.append(' ').append(menuText(iModel, iContext, item));
		}
		return b.append(']').toString();
	}

	public String toString() { return getClass().getSimpleName() + "[" + getPath() + "]"; }
}
