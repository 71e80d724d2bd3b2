package com.lanvebex.PPRNBbase.utils;

import java.util.Hashtable;

public class ParametersServices
{
	/**
	 * The name=value pairs of s, separated by spaces, ';' or '&' (each split at its first '='; a
	 * pair without '=' or without a name is skipped); null when there is none.
	 */
	public static Hashtable extractParameters(String s)
	{
		Hashtable<String, String> parameters = new Hashtable<String, String>();
		if (s != null)
		{
			for (String pair : s.trim().split("[\\s;&]+"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0) parameters.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return parameters.isEmpty() ? null : parameters;
	}
}
