/* Stand-in for the framework's binary column (BLOB, written and read as byte[]). */
package com.lanvebex.catjsystem.catjsypersistency;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CATColumnBlob extends CATColumn {
	public CATColumnBlob(String iName) { super(iName); }

	String sqlType() { return "BLOB"; }

	Object read(ResultSet iRs, int i) throws SQLException { return iRs.getBytes(i); }
}
