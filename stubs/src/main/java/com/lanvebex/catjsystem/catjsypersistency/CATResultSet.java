/* Stand-in for the framework's query result: the rows, read in full when the select runs, each
   in the order of the selected columns (String, Integer, Boolean, byte[]; null for NULL). */
package com.lanvebex.catjsystem.catjsypersistency;

import java.util.ArrayList;
import java.util.List;

public class CATResultSet {
	private final String[] _columns;
	private List<Object[]> _rows;
	private int _current = -1;

	CATResultSet(String[] iColumns, List<Object[]> iRows) {
		_columns = iColumns;
		_rows = iRows;
	}

	/** The number of rows, known before the first next(). */
	public int getCount() { return _rows.size(); }

	public boolean next() { return ++_current < _rows.size(); }

	public Object[] getRow() { return _rows.get(_current); }

	/** The value of that selected column in the current row. */
	public byte[] getBytes(String iColumn) {
		for (int i = 0; i < _columns.length; i++)
			if (_columns[i].equals(iColumn)) return (byte[]) getRow()[i];
		throw new IllegalArgumentException("Column " + iColumn + " not selected");
	}

	public void close() { _rows = new ArrayList<>(); }
}
