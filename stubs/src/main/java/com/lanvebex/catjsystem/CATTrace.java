/* Stand-in for the framework's tracer (also the monitor of CATMonitorManager): traces by name,
   on when the system property CATTrace (read at each call) lists the name (comma separated) or
   is "*"; lines go to stderr; a trace call never throws. */
package com.lanvebex.catjsystem;

import java.util.Arrays;

import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;

public class CATTrace implements CATIMonitor {
	private final String _name;

	private CATTrace(String iName) { _name = iName; }

	public static CATTrace getTrace(String iName) { return new CATTrace(iName); }

	public boolean isTracing(int iLevel) {
		String on = System.getProperty("CATTrace");
		return on != null && (on.trim().equals("*") || Arrays.asList(on.trim().split("\\s*,\\s*")).contains(_name));
	}

	public void println(String iText) { traceText(iText); }

	public void traceText(String iText) {
		if (isTracing(1)) System.err.println("[" + _name + "] " + iText);
	}

	public void traceException(String iText, Throwable iError) {
		if (!isTracing(1)) return;
		try {
			System.err.println("[" + _name + "] " + iText);
			if (iError != null) iError.printStackTrace();
		} catch (Throwable t) {
			// a trace never throws
		}
	}
}
