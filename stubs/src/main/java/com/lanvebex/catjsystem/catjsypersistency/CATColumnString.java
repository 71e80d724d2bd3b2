/* Stand-in for the framework's string column. The declared length is not enforced: ids (UUIDs)
   and user-typed names exceed the 30 the code declares. Read as String. */
package com.lanvebex.catjsystem.catjsypersistency;

public class CATColumnString extends CATColumn {
	public CATColumnString(String iName, int iLength) { super(iName); }

	String sqlType() { return "VARCHAR"; }
}
