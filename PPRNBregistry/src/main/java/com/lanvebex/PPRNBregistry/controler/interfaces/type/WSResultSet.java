package com.lanvebex.PPRNBregistry.controler.interfaces.type;

/**
* Class the gather all the result from the web service.
*/
public interface WSResultSet
{

	/**
	 * Move to the next row of the result set.
	 * If the new row does not exists it reset the cursor to the first row.
	 * @return true if there is a new row to display. false otherwise.
	 */
	public boolean next();
	
	/**
	 * Fetches the data of the row corresponding. 
	 * @param index
	 * @return true if there were no errors
	 */
	public boolean fetch(int index);

	/**
	 * @return the current arraylist of logical fields.
	 */
	public Object getRow();

	/**
	 * Return the string value for the column corresponding to columnIndex(1-n).
	 * @param columnIndex the index ( 1-n ) of the column to be retrieved.
	 * @return null if there isn't value.
	 */
	public String getStringValue( int columnIndex );

	/**
	 * Return the object value for the column corresponding to columnIndex(1-n).
	 * @param columnIndex the index ( 1-n ) of the column to be retrieved.
	 * @return null if there isn't value.
	 */
	public Object getValue( int columnIndex );
	
	/**
	 * Reset el cursor to the first row
	 */
        public void resetPosition();
        
        /**
        * Gets the row number last retrieved
        **/
        public int getRowCount();
}
