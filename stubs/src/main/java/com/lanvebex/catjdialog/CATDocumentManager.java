/* Stand-in for the framework's document manager: a window's stack of documents, in the dialog
   tree (a root one carries the session). With no screen it keeps what it is given, for a caller
   to read back: the documents stacked (getStack), activated (getActivated), the message boxes
   (getMessageBoxes: title, message, type) and the error boxes (getErrors: error, component,
   severity). Its page id is its path. */
package com.lanvebex.catjdialog;

import java.util.Vector;

import com.lanvebex.catjsystem.CATSession;

public class CATDocumentManager extends CATDialog {
	private final Vector<String[]> _stack = new Vector<>();
	private final Vector<String[]> _activated = new Vector<>();
	private final Vector<String[]> _boxes = new Vector<>();
	private final Vector<Object[]> _errors = new Vector<>();

	public CATDocumentManager(CATDialog iParent, String iName) { super(iParent, iName); }

	/** A root document manager (a window) of iSession. */
	public CATDocumentManager(CATSession iSession, String iName) {
		super(null, iName);
		setSession(iSession);
	}

	/** The nearest document manager from iDialog up (iDialog itself included), or null. */
	public static CATDocumentManager getDocumentManager(CATDialog iDialog) {
		for (CATDialog d = iDialog; d != null; d = d.getParent()) if (d instanceof CATDocumentManager) return (CATDocumentManager) d;
		return null;
	}

	/** Pushes document iDocument with its parameter (a query string, a session property name, or null). */
	public void stack(String iDocument, String iParameter) { _stack.add(new String[] { iDocument, iParameter }); }

	public void unstack() {
		if (!_stack.isEmpty()) _stack.remove(_stack.size() - 1);
	}

	public void activate(String iDocument, String iParameter) { _activated.add(new String[] { iDocument, iParameter }); }

	public void MessageBox(String iTitle, String iMessage, int iType) { _boxes.add(new String[] { iTitle, iMessage, String.valueOf(iType) }); }

	public void errorBox(Throwable iError, String iComponent, int iSeverity) { _errors.add(new Object[] { iError, iComponent, iSeverity }); }

	public Object _internalGetPageID() { return getPath(); }

	/** The stacked documents, bottom first: {document, parameter}. */
	public Vector<String[]> getStack() { return new Vector<>(_stack); }

	public Vector<String[]> getActivated() { return new Vector<>(_activated); }

	public Vector<String[]> getMessageBoxes() { return new Vector<>(_boxes); }

	public Vector<Object[]> getErrors() { return new Vector<>(_errors); }

	String treeText() {
		StringBuilder b = new StringBuilder();
		for (String[] d : _stack) b.append(b.length() == 0 ? " stack=" : ", ").append(d[0]).append('(').append(d[1]).append(')');
		return b.toString();
	}
}
