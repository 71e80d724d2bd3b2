/* Stand-in for the framework's integer column (INTEGER, read as Integer). */
package com.lanvebex.catjsystem.catjsypersistency;

public class CATColumnInteger extends CATColumn {
	public CATColumnInteger(String iName) { super(iName); }

	String sqlType() { return "INTEGER"; }
}
