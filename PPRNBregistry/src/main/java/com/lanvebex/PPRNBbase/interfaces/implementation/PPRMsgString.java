package com.lanvebex.PPRNBbase.interfaces.implementation;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATSession;

/** A catalog key: its text is read from the session's catalog, and is the key when there is none. */
public class PPRMsgString implements PPRNLSStringIF {
	private final String _key;
	private final String _catalog;

	public PPRMsgString(String key, String catalog) {
		_key = key;
		_catalog = catalog;
	}

	public String getInternalName() { return _key; }

	public String getNLSName(CATSession session) {
		CATMessageCatalog catalog = session == null ? null : session.getMessageCatalog();
		String text = catalog == null ? null : catalog.get(_catalog, _key);
		return text != null ? text : _key;
	}

	public String toString() { return _key; }
}
