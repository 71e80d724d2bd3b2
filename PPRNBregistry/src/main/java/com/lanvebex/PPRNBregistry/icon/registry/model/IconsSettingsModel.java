package com.lanvebex.PPRNBregistry.icon.registry.model;

import com.lanvebex.catjdialog.CATKeyTableModel;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjsystem.CATSortServices;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
  * This component provides the representation of the object type/icon mapping 
  * for Icons settings location in the MDL page.
  */
public class IconsSettingsModel extends CATKeyTableModel
{
	private CATTable _table = null;
	private Vector  v_datas = null;

	private String settingTag = null;
	
	/** 
	 * The class constructor
	 * @param table Mapping structure
	 * @param type2icon icon and Type for settings of available icons.
	 * @param types icon and Type for settings of available icons.
	 * @param tag the Settings tag.
	 */
	public IconsSettingsModel(CATTable table, Hashtable type2icon, Vector types, String tag)
	{
		_table = table;
		setDatas(type2icon, types);
		this.settingTag = tag;
	}

	/**
	 * Sets the Itable and Vector to initialize the model data.
	 * @param type2icon 
	 * @param types 
	 */
	public void setDatas(Hashtable type2icon, Vector types)
	{
		// With a null argument, the current rows and the display are kept unchanged.
		if (type2icon != null && types != null)
		{
			// Retrieves the types to display in the list.
			String[] typeNames = new String[types.size()];
			types.copyInto(typeNames);
			// Rows follow the sorted type names, with the icon in cell 0 and the type in cell 1. A
			// type with no entry in type2icon gets a null icon, which is written as "null" in the
			// XML.
			CATSortServices.sort(typeNames, CATSortServices.getStringComparator(false), true);

			// creating and filing vector for CATDisplayModel
			v_datas = new Vector();
			for (int i=0; i<typeNames.length; i++)
			{
				String[] row =  new String[2];
				row[1] = typeNames[i];
				row[0] = (String) type2icon.get(row[1]);
				v_datas.addElement( row );
			}
			refreshContent();
		}
	}

	/**
	 * To add row(s) in table
	 * @param row the row to add
	 */
	public void addRow(String[] row)
	{
		v_datas.addElement( row );
		refreshContent();
	}

	/**
	 * To update a row in the table
	 * @param row
	 * @param key
	 */
	public void updateRow(String[] row, String key)
	{
		// The row is replaced in place, so the other rows keep their keys. A key past the last row
		// makes setElementAt throw.
		v_datas.setElementAt(row, Integer.parseInt(key));
		refreshContent();
	}

	/**
	 * To get a count of the row's number
	 */
	public int getKeyCount()
	{
		return v_datas.size();
	}

	/**
	 * Filling the keys string
	 * @param start The keys string offset
	 * @param keys The key to fill.
	 */
	public void getKeys(int start, String[] keys)
	{
		// Each key is the rank of the row, as a string.
		for (int i=0; i<keys.length; i++)
		{
			// For example, start 5 with three slots fills "5", "6", "7". Keys are ranks in
			// v_datas, which is why updates, cells and deletions parse them back.
			keys[i] = Integer.toString(i+start);
		}
	}

	/**
	 * To get the columns number of the table after filling datas
	 */
	public int getColumnCount()
	{
		return 2;
	}

	/**
	 * To get the cell type
	 * @param key object key
	 * @param column object column number
	 */
	public int getType(String key, int column)
	{
		switch(column)
		{
		case 0: return 1;
		default: return 0;
		}
	}

	/**
	 * To fill image table
	 * @param key object key
	 * @param column object column number
	 */
	public String getImage(String key, int column)
	{
		// The column argument is not used; the row's icon is returned for any column.
		String[] row = (String[]) v_datas.elementAt(Integer.parseInt(key));
		return row[0]; //icon
	}

	/**
	 * To get the title of the column
	 * @param col column number which title is asked
	 */
	public String getColumnTitle(int col)
	{
		// The titles are read under the NLS keys "ColumnIcon" and "ColumnType", with the English
		// word as the default. Without a table, the default is returned.
		if (col == 0) return _table==null ? "Icon" : _table.getNLS("ColumnIcon","Icon");
		if (col == 1) return _table==null ? "Type" : _table.getNLS("ColumnType","Type");
		return "";
	}
	
	/** 
	 * filling model
	 * @param key object key
	 * @param column object column number
	 */
	public String getCell(String key, int column)
	{
		// Retrives the row data.
		String[] row = (String[]) v_datas.elementAt(Integer.parseInt(key));
		
		// Definition of columns to display.
		switch(column)
		{
		// Column 0 : the Icon for the type
		case 0: return row[0]; 
		// Column 1 : the Type Name (Part, Product, DrawingActivity...)
		case 1: return row[1];  
		default: return "??";
		}
	}

	/**
	 * Definition of the key deletion (used to clean the models between two setting selection).
	 * @param keys definition of keys to delete
	 */
	public void deleteRows(String[] keys)
	{
		// Remove from the highest index down so earlier removals do not shift later ones.
		int[] rows = new int[keys.length];
		for (int i=0; i<keys.length; i++)
		{
			rows[i] = Integer.parseInt( keys[i] );
		}
		// For example, keys "4" and "1" sort to 1, 4. Removing 4 first leaves index 1 pointing at
		// the same row. A duplicated key removes two different rows.
		Arrays.sort(rows);
		for (int i=rows.length-1; i>=0; i--)
		{
			v_datas.removeElementAt( rows[i] );
		}
		refreshContent();
	}

	/**
	 * to get the XML structured setting.
	 * @return settings stringbuffer
	 */
	public StringBuffer getXMLDatas()
	{
		// With tag "Icons" and one row, the output is <?xml ...?><Icons><Icon name="x"
		// types="Part"/></Icons>. Both attributes are escaped.
		StringBuffer result = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + this.settingTag + ">");
		int n = v_datas.size();
		for (int i=0; i<n; i++) 
		{
			String[] row = (String[]) v_datas.elementAt(i);
			result.append(	      "<Icon name=\"" + escapeAttribute(row[0]) + "\"" +
					" types=\"" + escapeAttribute(row[1]) + "\"" +
					"/>"
			);
		}
		result.append("</" + this.settingTag + ">");
		return result;
	}

	/**
	 * Escapes a value to be written inside an XML attribute.
	 * @param value the raw value (null is written as "null")
	 * @return the escaped value
	 */
	private static String escapeAttribute(String value)
	{
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int i=0; i<s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	
}
