/*
 * Keeps an array of column labels and a parallel array of column definitions, matched by index.
 * Lookups by label use exact equality, and the displayed label drops any suffix starting at the
 * last "(".
 */
package com.lanvebex.PPRNBregistry.controler.defaultkit;

import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSColumnDefinition;
import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSMetaData;

/**
 * Default WebService Meta data implementation.
 */
public class DefaultWSMetaData implements WSMetaData {

	String[] meta_columns=null;

	WSColumnDefinition[] definitions=null;

	public DefaultWSMetaData(String [] columns)
	{
		meta_columns=columns;

		if (meta_columns!=null)
		{
			// Makes an empty slot for each label so setColumnDefinition can fill them. With null
			// columns the definitions stay null, so set does nothing and get returns null.
			definitions = new WSColumnDefinition[meta_columns.length];
		}
	}

	public DefaultWSMetaData(String[] columns, WSColumnDefinition[] columnDefinitions)
	{
		meta_columns=columns;

		// Both arrays are used as given, and getColumnCount counts labels only, not definitions.
		definitions=columnDefinitions;
	}


	public void setColumnDefinition(int index, WSColumnDefinition definition)
	{
		// An index at or beyond the end of the definitions array is ignored.
		if (definitions!=null && definitions.length>index)
		{
			definitions[index]=definition;
		}
	}

	public WSColumnDefinition getColumnDefinition(int index)
	{
		if (definitions!=null && definitions.length>index)
		{
			return definitions[index];
		}
		return null;
	}

	public int getColumnCount() {

		if (meta_columns!=null)
		{
			return meta_columns.length;
		}
		return 0;
	}

	public int getColumnIndex(String columnLabel)
	{
		int outIndex=-1;

		if (meta_columns!=null && columnLabel !=null)
		{
			int len=meta_columns.length;

			// The loop stops at the first match, so with duplicate labels the lowest index wins.
			// It returns -1 when the label is absent or when either input is null.
			for (int i=0;i<len && outIndex==-1;i++)
			{
				if (columnLabel.equals(meta_columns[i]))
				{
					outIndex=i;
				}
			}
		}

		return outIndex;
	}

	// Returns the column name without the part starting at its last "("
	public String getColumnLabel(int colIndex)
	{
		if (meta_columns!=null)
		{
			// For example, "Weight(kg)" gives "Weight" and "f(a)(b)" gives "f(a)". A label with no
			// "(" is returned unchanged.
			int parenIndex = meta_columns[colIndex].lastIndexOf("(");
			
			if (parenIndex != -1)
			{
				return meta_columns[colIndex].substring(0, parenIndex);
			}
			return meta_columns[colIndex];
		}
		else
		{
			return "";
		}
	}


}
