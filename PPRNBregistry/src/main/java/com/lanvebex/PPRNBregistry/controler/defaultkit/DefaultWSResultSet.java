package com.lanvebex.PPRNBregistry.controler.defaultkit;

import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSResultSetExtended;
import com.lanvebex.catjsystem.CATIComparator;
import com.lanvebex.catjsystem.CATSortServices;

import java.text.Collator;
import java.util.Date;
import java.util.Vector;

/**
 * Default implementation of the WebService result set.
 * <b>Note:</b> Contains one-dimension array result set datas.
 */
public class DefaultWSResultSet implements WSResultSetExtended {
	
	Vector set_lines = null;
	
	/**
	 * The cursor starts before the first row; fetch or next must move it before getRow or the
	 * value getters are used.
	 */
	int cursor = -1;
	
	public DefaultWSResultSet()
	{
		set_lines = new Vector(0);
	}
	
	public DefaultWSResultSet(int pInitialCapacity)
	{
		set_lines = new Vector(pInitialCapacity);
	}
	
	/**
	 * Returns the row at the current cursor position. 
	 *@return The row at the current position.
	 *@throws java.lang.ArrayIndexOutOfBoundsException If cursor position goes beyond the defined values.
	 */
	public Object getRow() {
		return set_lines.elementAt(cursor);
	}
	
	/**
	 * Add a row at the end of the current result set.
	 *@param row the row object.
	 */
	public void addRow(Object row)
	{
		set_lines.addElement(row);
	}
	
	/**
	 *  Returns the String value at column selected and row positioned.
	 *<br><b>Role:</b> Returns the String representation of the type included in the data matrix.
	 *<br>String type is the default one, so getXxxValue methods are provided to ease the usage
	 *of the class.
	 *<br>These getXxxValue methods are based on the getRow method to provide you the raw data.
	 *@param column Column of the value to be returned. First one is 0.
	 *@return The value
	 */
	public String getStringValue(int column) {
		// The value getters and the sort comparator cast rows to Object[], so rows added with
		// addRow must be Object[].
		Object value = getValueInLine((Object[])set_lines.elementAt(cursor), column);
		// A null cell and a column past the end of the row both give "".
		return value == null? "" : value.toString();
	}
	
	/**
	 *  Returns the value at column and row selected.
	 *<br><b>Role:</b> Returns the Object at colum, row.
	 *@param column Column of the value to be returned. First one is 0.
	 *@return The value of type Object.
	 */
	public Object getValue(int column)
	{
		return getValueInLine((Object[])set_lines.elementAt(cursor), column);
	}

	private Object getValueInLine(Object[] line, int column) {
		if (line==null)
		{
			return null;
		}
		
		// Short rows are allowed: missing trailing columns read as null.
		if (line.length<=column)
		{
			return null;
		}
		return line[column];
	}

	/**
	 *Fetch a new row based on its position.
	 *@param index The index of the line to be fetched.
	 *@return True if the row can be correctly fetched.
	 */
	public boolean fetch(int index)
	{
		// Only the upper bound is checked; on false the cursor does not move.
		if (index>=set_lines.size())
		{
			return false;
		}
		cursor=index;
		
		return true;
	}
	
	/**
	 *Set cursor at the next lines. If the number of rows has been reached, the value <code>false</code> is returned.
	 *<br><b>Role</b>:The inheritance classes must restore cursor in case of error (no move, before first or beyond last row).	 
	 *@return <code>true</code> if the next line is now available.
	 */
	public boolean next()
	{
		// Returns false on the last row and leaves the cursor there. With 3 rows, calls move the
		// cursor to 0, 1 and 2, then return false; on an empty set, -1 + 1 equals the size 0, so
		// the first call returns false.
		if (cursor+1 == set_lines.size())
		{
			return false;
		}
		cursor++;
		
		return true;
	}
	
	/**
	 * Reset internal cursor to the 'beforeFirst' value.
	 */
	public void resetPosition()
	{
		cursor = -1;
	}
	
	/**
	 * Returns the number of rows.
	 *@return The number of rows.
	 */
	public int getRowCount()
	{
		return set_lines == null?0:set_lines.size();
	}
	
	private class ResultSetComparator implements CATIComparator
	{
		private int _column=-1;
		
		private Collator _collator = null;
		
		public ResultSetComparator (int column)
		{
			_column = column;
			
			_collator = Collator.getInstance();
			// PRIMARY strength ignores case and accent differences, so "abc" and "ABC" compare
			// equal.
			_collator.setStrength(Collator.PRIMARY);
		}
		
		public int compareIntegers (Integer value1, Integer value2) {
		    // Null sorts before any value, as in compare.
		    if (value1 == null) return ((value2 == null) ? 0 : -1);
		    if (value2 == null) return 1;

		    int a = value1.intValue();
		    int b = value2.intValue();
		    return (a < b) ? -1 : ((a == b) ? 0 : 1);
		}
		
		public int compareDates (Date value1, Date value2)
		{
			if (value1 == null) return ((value2 == null) ? 0 : -1);
		    if (value2 == null) return 1;

		    // Date.before and equals compare millisecond timestamps.
		    return (value1.before(value2)) ? -1 : ((value1.equals(value2)) ? 0 : 1);
		}
		
		public int compare(Object row1, Object row2) {
			
			Object value1 = getValueInLine((Object[])row1, _column);
			Object value2 = getValueInLine((Object[])row2 , _column);

			//Special case: value1 or value2 null? null is inf.
			if (value1 == null) return ((value2 == null) ? 0 : -1);
			if (value2 == null) return 1;

			//Try different types:
			if (value1 instanceof Integer && value2 instanceof Integer)
			{
				// Numeric or time order applies only when both values have the same type. Mixed
				// types, such as Integer against String, fall back to text order, where "10" sorts
				// before "9".
				return compareIntegers((Integer)value1, (Integer)value2);
			}
			else if (value1 instanceof Date && value2 instanceof Date)
			{
				return compareDates((Date)value1, (Date)value2);
			}
			
			//Default case, sort done on text.
			return _collator.compare(value1.toString(), value2.toString());
		}	
	}
	
	
	public void sort(int columnIndex, boolean ascending) {

		if (set_lines!=null && !set_lines.isEmpty())
		{
			Object[] objects = new Object[set_lines.size()];
			// Rows are copied out, sorted, then written back in the new order. The cursor is not
			// reset, so afterwards it points at whatever row now holds its index.
			set_lines.copyInto(objects);

			CATSortServices.sort(objects,new ResultSetComparator(columnIndex), ascending);

			set_lines.removeAllElements();
			for (int i=0;i<objects.length;i++)
			{
				set_lines.addElement(objects[i]);
			}
		}
	}
}
