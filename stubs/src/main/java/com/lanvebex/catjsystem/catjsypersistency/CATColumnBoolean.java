/* Stand-in for the framework's boolean column (BOOLEAN, read as Boolean). */
package com.lanvebex.catjsystem.catjsypersistency;

public class CATColumnBoolean extends CATColumn {
	public CATColumnBoolean(String iName) { super(iName); }

	String sqlType() { return "BOOLEAN"; }
}
