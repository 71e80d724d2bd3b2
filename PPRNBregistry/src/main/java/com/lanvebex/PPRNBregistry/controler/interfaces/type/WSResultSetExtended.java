package com.lanvebex.PPRNBregistry.controler.interfaces.type;

/**
* Class the gather all the result from the web service.
*/
public interface WSResultSetExtended extends WSResultSet
{
	
	/**
	 * Reorders the rows on the given column, ascending when iAscending is true.
	 */
	void sort(int iOnColumn, boolean iAscending);
	
	

	
}
