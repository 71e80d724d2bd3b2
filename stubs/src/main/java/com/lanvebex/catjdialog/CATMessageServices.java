/* Stand-in for the framework's status-line messages: with no screen, each message displayed is
   kept per session of its source dialog: getMessages(session) gives {type, text in that session}. */
package com.lanvebex.catjdialog;

import java.util.Collections;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import com.lanvebex.catjsystem.CATSession;

public class CATMessageServices {
	private static final Map<CATSession, Vector<String[]>> _messages = Collections.synchronizedMap(new WeakHashMap<>());

	public static void displayMessage(CATDialog iSource, int iType, CATMessage iMessage) {
		CATSession session = iSource == null ? null : iSource.getSession();
		_messages.computeIfAbsent(session, s -> new Vector<>()).add(new String[] { String.valueOf(iType), iMessage.getNLSMessage(session) });
	}

	public static Vector<String[]> getMessages(CATSession iSession) { return new Vector<>(_messages.getOrDefault(iSession, new Vector<>())); }
}
