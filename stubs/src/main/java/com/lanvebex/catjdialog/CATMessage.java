/* Stand-in for the framework's status message: an id "<catalog>.<key>" gives the entry of the
   session's message catalog; any other text, or a missing entry, is the message itself. */
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;

public class CATMessage {
	private final String _id;

	public CATMessage(String iId) { _id = iId; }

	public String getNLSMessage(CATSession iSession) {
		int dot = _id == null ? -1 : _id.indexOf('.');
		String text = dot > 0 && iSession != null ? iSession.getMessageCatalog().get(_id.substring(0, dot), _id.substring(dot + 1)) : null;
		return text != null ? text : _id;
	}

	public String toString() { return _id; }
}
