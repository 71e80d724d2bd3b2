package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.catjsystem.CATSession;

/** A name with its national-language text. */
public interface PPRNLSStringIF {
	String getInternalName();
	String getNLSName(CATSession session);
}
