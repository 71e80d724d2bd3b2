/* Stand-in for the framework's monitor factory: one trace monitor per name (see CATTrace). */
package com.lanvebex.catjsystem.catjsymonitor;

import com.lanvebex.catjsystem.CATTrace;

public class CATMonitorManager {
	public static CATIMonitor get(String iName) { return CATTrace.getTrace(iName); }
}
