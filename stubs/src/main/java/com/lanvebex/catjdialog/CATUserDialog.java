/* Stand-in for the framework's user dialog: a dialog built from a view file (see CATDialogLoader)
   under a parent. Its controller (the dialog itself, or the view's plain controller class) gets
   the view's widgets in its public fields of the same name and the view's callbacks.
   The "create" then "init" notifications are sent once, after the constructor has finished:
   CATFrame.instanciate sends them at once; for a dialog made by `new`, they are sent by
   fireCreate(), or else at the first of getSession, show, sendNotification, requestDestruction,
   treeToString (on any dialog) or CATHookup.sendNotification run on this thread outside a
   dialog constructor. */
package com.lanvebex.catjdialog;

import java.util.Vector;

public class CATUserDialog extends CATDialog {
	private static final ThreadLocal<Vector<CATUserDialog>> _pending = ThreadLocal.withInitial(Vector::new);
	String _file;
	Object _controller = this;
	private boolean _created;

	public CATUserDialog() {}

	public CATUserDialog(CATDialog iParent, String iName, String iFile) {
		super(iParent, iName);
		CATDialogLoader.load(this, iFile);
		_pending.get().add(this);
	}

	/** The view file name, which is also the dialog's catalog name. */
	public String getDialogFile() { return _file; }

	String getCatalogName() { return _file != null ? _file : getClass().getSimpleName(); }

	/** The object the view's callbacks call and whose fields hold its widgets. */
	public Object getController() { return _controller; }

	/** Sends "create" then "init", once. */
	public void fireCreate() {
		if (_created) return;
		_created = true;
		_pending.get().remove(this);
		if (_destroyed) return;
		fire("create");
		fire("init");
	}

	static void flushCreates() {
		Vector<CATUserDialog> pending = _pending.get();
		if (pending.isEmpty() || inDialogConstructor()) return;
		for (CATUserDialog d : new Vector<>(pending)) d.fireCreate();
	}

	private static boolean inDialogConstructor() {
		return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(s -> s.anyMatch(
				f -> "<init>".equals(f.getMethodName()) && CATDialog.class.isAssignableFrom(f.getDeclaringClass())));
	}
}
