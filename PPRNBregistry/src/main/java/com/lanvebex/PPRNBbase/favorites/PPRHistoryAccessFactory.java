package com.lanvebex.PPRNBbase.favorites;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

import java.util.Vector;

public class PPRHistoryAccessFactory
{
	/** Session property that holds the history: a Vector of Object[] {key, PortalUID[]}, oldest first. */
	public static final String HISTORY_PROPERTY = "PPRNBbase.History";
	/** Entries kept per session; the oldest go first. */
	public static final int HISTORY_SIZE = 50;

	private static final PPRHistoryIF _service = new PPRHistoryIF()
	{
		public void putInHistory(String key, PortalUID[] uids, CATSession session)
		{
			if (session == null) return;
			synchronized (session)
			{
				Vector history = (Vector) session.getProperty(HISTORY_PROPERTY);
				if (history == null) session.setProperty(HISTORY_PROPERTY, history = new Vector());
				history.addElement(new Object[] { key, uids == null ? new PortalUID[0] : uids.clone() });
				while (history.size() > HISTORY_SIZE) history.removeElementAt(0);
			}
		}
	};

	/** The history service; never null. */
	public static PPRHistoryIF getHistoryService()
	{
		return _service;
	}
}
