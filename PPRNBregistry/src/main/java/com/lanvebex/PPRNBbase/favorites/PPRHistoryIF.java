package com.lanvebex.PPRNBbase.favorites;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

/** A per-session history of commands and the objects they were run on. */
public interface PPRHistoryIF
{
	/** Records that command key ran on uids; never throws. */
	void putInHistory(String key, PortalUID[] uids, CATSession session);
}
