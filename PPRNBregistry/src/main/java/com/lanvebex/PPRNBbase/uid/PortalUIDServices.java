package com.lanvebex.PPRNBbase.uid;

public class PortalUIDServices
{
	/** A new UID read from its string form, or null when s is not one (see PortalUID). */
	public static PortalUID convertToUID(String s)
	{
		return PortalUID.getPortalUID(s);
	}
}
