package com.lanvebex.PPRNBbase.utils;

import com.lanvebex.catjsystem.CATSession;

public class PPRPortalServices
{
	/** The portal the session runs in: environment value CATPortalID, or null (none, or no session). */
	public static String getCurrentPortal(CATSession session)
	{
		return session == null ? null : session.getEnv().getValue("CATPortalID", null);
	}
}
