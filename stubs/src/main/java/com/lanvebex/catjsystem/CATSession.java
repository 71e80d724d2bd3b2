/* Stand-in for the framework's session: one per user, with its environment, locale, message
   catalog, properties, volatile properties and listeners. open(user) makes a session with a new
   CATEnvironment and binds it to the calling thread; close() tells each listener once and unbinds. */
package com.lanvebex.catjsystem;

import java.security.Principal;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

public class CATSession {
	private static final ThreadLocal<CATSession> _current = new ThreadLocal<>();

	private final String _user;
	private final CATEnvironment _env;
	private final CATMessageCatalog _catalog;
	private final Hashtable<String, Object> _properties = new Hashtable<>();
	private final Hashtable<String, Object> _volatile = new Hashtable<>();
	private final Vector<CATISessionListener> _listeners = new Vector<>();

	private CATSession(String iUser, CATEnvironment iEnv) {
		_user = iUser;
		_env = iEnv;
		_catalog = new CATMessageCatalog(iEnv);
	}

	/** Opens a session for pUser with a new environment and binds it to the calling thread. */
	public static CATSession open(String pUser) {
		CATSession session = new CATSession(pUser, new CATEnvironment(pUser));
		setCurrentSession(session);
		return session;
	}

	/** Binds iSession to the calling thread (null unbinds). */
	public static void setCurrentSession(CATSession iSession) {
		if (iSession == null) _current.remove();
		else _current.set(iSession);
	}

	public static CATSession getCurrentSession() { return _current.get(); }

	/** Calls close(this) once on each listener (over a copy of the list), then unbinds the session from this thread. */
	public void close() {
		Vector<CATISessionListener> copy;
		synchronized (_listeners) {
			copy = new Vector<>(_listeners);
			_listeners.clear();
		}
		for (CATISessionListener l : copy) l.close(this);
		if (_current.get() == this) _current.remove();
	}

	public CATEnvironment getEnv() { return _env; }

	public CATMessageCatalog getMessageCatalog() { return _catalog; }

	public Principal getUser() { return () -> _user; }

	public Locale getLocale() { return Locale.getDefault(); }

	public Object getProperty(String iName) { return _properties.get(iName); }

	public void setProperty(String iName, Object iValue) { put(_properties, iName, iValue); }

	public Object getVolatileProperty(String iName) { return _volatile.get(iName); }

	public void setVolatileProperty(String iName, Object iValue) { put(_volatile, iName, iValue); }

	public void removeVolatileProperty(String iName) { _volatile.remove(iName); }

	public void addSessionListener(CATISessionListener iListener) {
		synchronized (_listeners) {
			if (!_listeners.contains(iListener)) _listeners.add(iListener);
		}
	}

	public void removeSessionListener(CATISessionListener iListener) { _listeners.remove(iListener); }

	public String toString() { return "CATSession[" + _user + "]"; }

	private static void put(Hashtable<String, Object> iMap, String iName, Object iValue) {
		if (iValue == null) iMap.remove(iName);
		else iMap.put(iName, iValue);
	}
}
