/* Stand-in for the framework's page renderer: with no page, each message sent to a client-side
   target is kept per session of its source dialog: getMessages(session) gives {source, target, data}. */
package com.lanvebex.catjdialog.catjdgxml;

import java.util.Collections;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjsystem.CATSession;

public class CATXMLRenderer {
	private static final Map<CATSession, Vector<Object[]>> _messages = Collections.synchronizedMap(new WeakHashMap<>());

	public static void sendMessage(CATDialog iSource, String iTarget, byte[] iData) {
		CATSession session = iSource == null ? null : iSource.getSession();
		_messages.computeIfAbsent(session, s -> new Vector<>()).add(new Object[] { iSource, iTarget, iData });
	}

	public static Vector<Object[]> getMessages(CATSession iSession) { return new Vector<>(_messages.getOrDefault(iSession, new Vector<>())); }
}
