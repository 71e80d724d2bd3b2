package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.catjsystem.CATSession;

/** Gives the help URI of a type ("" or null: none). */
public interface PPRTypeBasedHelpURIModelIF {
	String getTypeBasedHelpURI(String adapter, String environment, String type, CATSession session);
}
