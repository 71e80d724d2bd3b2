package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.catjsystem.CATSession;

/** An ordered list of names with their national-language texts. */
public interface PPRNLSStringArrayIF {
	int getNameCount();
	String getInternalName(int i);
	String getNLSName(CATSession session, int i);
	/** The text of the given internal name, or null when it is not in the list. */
	String getNLSName(CATSession session, String internalName);
}
