/* Stand-in for the framework's session manager: one per session; its session type (0 until
   setSessionType; 2 is the WP mode), and, with no screen, the URL windows opened (getURLWindows:
   target, url, size) and the command windows opened (getCommandWindows: new root document
   managers of the session). */
package com.lanvebex.catjdialog;

import java.util.Collections;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import com.lanvebex.catjsystem.CATSession;

public class CATSessionManager {
	private static final Map<CATSession, CATSessionManager> _managers = Collections.synchronizedMap(new WeakHashMap<>());
	private final CATSession _session;
	private int _type;
	private final Vector<String[]> _urls = new Vector<>();
	private final Vector<CATDocumentManager> _windows = new Vector<>();

	private CATSessionManager(CATSession iSession) { _session = iSession; }

	public static CATSessionManager getSessionManager(CATSession iSession) {
		return _managers.computeIfAbsent(iSession, CATSessionManager::new);
	}

	public int getSessionType() { return _type; }

	public void setSessionType(int iType) { _type = iType; }

	public void newURLWindow(String iTarget, String iUrl, CATSize iSize) { _urls.add(new String[] { iTarget, iUrl, String.valueOf(iSize) }); }

	/** Opens a command window: a new root document manager of the session, named iTarget or CommandWindow<n>. */
	public CATDocumentManager newCommandWindow(String iTarget, boolean iFlag) {
		CATDocumentManager d = new CATDocumentManager(_session, iTarget != null ? iTarget : "CommandWindow" + (_windows.size() + 1));
		_windows.add(d);
		return d;
	}

	public Vector<String[]> getURLWindows() { return new Vector<>(_urls); }

	public Vector<CATDocumentManager> getCommandWindows() { return new Vector<>(_windows); }
}
