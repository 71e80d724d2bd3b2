/* Stand-in for the framework's persistency column definition: a named column of a CATTable. */
package com.lanvebex.catjsystem.catjsypersistency;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class CATColumn {
	private final String _name;

	protected CATColumn(String iName) { _name = iName; }

	public String getName() { return _name; }

	abstract String sqlType();

	/** The value in column i of the current JDBC row, as the framework hands it out (null for NULL). */
	Object read(ResultSet iRs, int i) throws SQLException { return iRs.getObject(i); }
}
