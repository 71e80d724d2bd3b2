package com.lanvebex.PPRNBbase.utils;

import com.lanvebex.PPRNBbase.interfaces.PPRNLSStringArrayIF;
import com.lanvebex.catjsystem.CATSession;

public class PPRNLSStringServices
{
	/** The text of internalName in list, or internalName itself when the list is null or lacks it. */
	public static String getNLSName(CATSession session, PPRNLSStringArrayIF list, String internalName)
	{
		String nls = list == null || internalName == null ? null : list.getNLSName(session, internalName);
		return nls == null ? internalName : nls;
	}

	/** Appends "[internal=text]" (or "[text]" without withInternalNames) for each name of list (none for null). */
	public static void dumpNLSStrings(CATSession session, StringBuffer out, PPRNLSStringArrayIF list, boolean withInternalNames)
	{
		for (int i = 0; list != null && i < list.getNameCount(); i++)
			out.append('[').append(withInternalNames ? list.getInternalName(i) + "=" : "").append(list.getNLSName(session, i)).append(']');
	}
}
