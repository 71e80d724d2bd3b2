/*
 * Pairs an internal name with a display text fixed at construction. The session is ignored, and a
 * null text falls back to the internal name.
 */
package com.lanvebex.PPRNBbase.interfaces.implementation;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringIF;
import com.lanvebex.catjsystem.CATSession;

/** A name with a given text; the text defaults to the name. */
public class PPRNLSString implements PPRNLSStringIF {
	private final String _internalName;
	private final String _nlsName;

	public PPRNLSString(String internalName, String nlsName) {
		_internalName = internalName;
		_nlsName = nlsName;
	}

	public String getInternalName() { return _internalName; }

	/**
	 * For example, new PPRNLSString("Name", null) displays as Name.
	 */
	public String getNLSName(CATSession session) { return _nlsName != null ? _nlsName : _internalName; }

	public String toString() { return _internalName; }
}
