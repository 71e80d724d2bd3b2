/* Stand-in for the framework's persistency table definition: a name and its columns in order.
   The table is created, when missing, on its first use through a CATPersistencyManager. */
package com.lanvebex.catjsystem.catjsypersistency;

public class CATTable {
	private final String _name;
	private final CATColumn[] _columns;

	public CATTable(String iName, CATColumn[] iColumns) {
		_name = iName;
		_columns = iColumns;
	}

	public CATColumn[] getColumns() { return _columns; }

	String getName() { return _name; }

	/** The column of that name; an unknown name throws, so only declared names reach SQL. */
	CATColumn column(String iName) {
		for (CATColumn c : _columns)
			if (c.getName().equals(iName)) return c;
		throw new IllegalArgumentException("No column " + iName + " in table " + _name);
	}
}
