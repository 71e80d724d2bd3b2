/* Stand-in for the framework's hookup: one notification bus per session, on which components
   register callbacks; a sent CATHookupNotification reaches them with its object as the sender
   when that object is a dialog (else the sender is null). */
package com.lanvebex.catjdialog;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.lanvebex.catjsystem.CATSession;

public class CATHookup {
	private static final Map<CATSession, CATHookup> _hookups = Collections.synchronizedMap(new WeakHashMap<>());
	private final CATCallbacks _callbacks = new CATCallbacks();

	public static CATHookup getHookup(CATSession iSession) { return _hookups.computeIfAbsent(iSession, s -> new CATHookup()); }

	public void addCallback(CATNotification iNotif, Object iListener, String iMethod, Object iData) {
		_callbacks.add(iNotif, iListener, iMethod, iData);
	}

	public void removeCallback(CATNotification iNotif, Object iListener, String iMethod, Object iData) {
		_callbacks.remove(iNotif, iListener, iMethod, iData);
	}

	public void sendNotification(CATNotification iNotif) {
		CATUserDialog.flushCreates();
		Object o = iNotif instanceof CATHookupNotification ? ((CATHookupNotification) iNotif).getObject() : null;
		_callbacks.send(o instanceof CATDialog ? (CATDialog) o : null, iNotif);
	}
}
