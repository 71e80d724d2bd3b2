/* Stand-in for the framework's trace monitor (see CATTrace for the switch). */
package com.lanvebex.catjsystem.catjsymonitor;

public interface CATIMonitor {
	boolean isTracing(int iLevel);
	void traceText(String iText);
	void traceException(String iText, Throwable iError);
}
