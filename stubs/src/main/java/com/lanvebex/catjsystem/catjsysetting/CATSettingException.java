/* Stand-in for the framework's settings exception: a failed settings read or write. */
package com.lanvebex.catjsystem.catjsysetting;

public class CATSettingException extends Exception {
	public CATSettingException(String iMessage, Throwable iCause) { super(iMessage, iCause); }
}
