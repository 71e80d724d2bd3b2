package com.lanvebex.PPRNBregistry.controler.interfaces.type;

/**
* Class the gather all the result from the web service.
*/
public interface WSDatasResultSetExtended extends WSDatasResultSet
{
  
	/**
	 * Sorts the data on a column.
	 * @param iOnColumn the column to sort on
	 * @param iAscending true for ascending order
	 */
	void sort(int iOnColumn , boolean iAscending );
}
