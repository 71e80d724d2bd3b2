package com.lanvebex.PPRNBregistry.controler.interfaces.type;

/**
* Class the gather all the result from the web service.
*/
public interface WSDatasResultSet
{
	/**
	 * Return the metadata of a result set.
	 * @return a WSMetaData.
	 */
	WSMetaData getMetaData();

	/**
	 * Return the resultset corresponding.
	 * @return The resultset.
	 */
	WSResultSet getResultSet();
	
      	/**
	 * Return the table name of the database
	 * @return The table name of the database
	 */
	String getTableName();

}
