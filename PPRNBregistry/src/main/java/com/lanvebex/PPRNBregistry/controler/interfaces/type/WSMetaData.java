package com.lanvebex.PPRNBregistry.controler.interfaces.type;

/**
* Class the gather all the metadata informations from the web service for a specific table.
*/
public interface WSMetaData {

	/**
	* Return the number of the column in the resultset.
	* @return The number of the column.
	*/
	int getColumnCount();

	/**
	* Return the index corresponding to the labelName.
	* @param labelName The name of columns.
	* @return The index of the columns (1-n, 0 if labelName == null or not found).
	*/
	int getColumnIndex(String labelName);

	/**
	* Return the name of column for the index.
	* @param index The id of the column (1-n).
	* @return The name of the columns according to the index.
	*/
	String getColumnLabel(int index);


	/**
	* Return the column definition for the number index.
	* @param index The id of the column (1-n).
	* @return The column definition.
	*/
	WSColumnDefinition getColumnDefinition(int index);
}
