package com.lanvebex.PPRNBbase.interfaces.implementation;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.catjsystem.CATSession;

import java.util.Vector;

/** Parallel lists of names and texts; a missing text is the name. */
public class PPRNLSStringArray implements PPRNLSStringArrayIF {
	private final String[] _internal;
	private final String[] _nls;

	/** Names that are their own texts. */
	public PPRNLSStringArray(String[] names) {
		_internal = names.clone();
		_nls = names.clone();
	}

	/** Two parallel vectors of Strings: index i holds the name and the text of one entry. */
	public PPRNLSStringArray(Vector internal, Vector nls) {
		_internal = new String[internal.size()];
		_nls = new String[_internal.length];
		for (int i = 0; i < _internal.length; i++) {
			_internal[i] = (String) internal.elementAt(i);
			_nls[i] = i < nls.size() ? (String) nls.elementAt(i) : null;
		}
	}

	public int getNameCount() { return _internal.length; }

	public String getInternalName(int i) { return _internal[i]; }

	public String getNLSName(CATSession session, int i) { return _nls[i] != null ? _nls[i] : _internal[i]; }

	public String getNLSName(CATSession session, String internalName) {
		for (int i = 0; i < _internal.length; i++)
			if (_internal[i] != null && _internal[i].equals(internalName)) return getNLSName(session, i);
		return null;
	}
}
