/*
 * Ties a table name to its metadata and result set, given at construction or through the setters.
 * Sorting is passed on to the result set when it supports it.
 */
package com.lanvebex.PPRNBregistry.controler.defaultkit;

import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSDatasResultSetExtended;
import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSMetaData;
import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSResultSet;
import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSResultSetExtended;

/**
 * Default implementation of the WebService datas result set.
 * <b>Note:</b> Associates a table name with its meta data and result set.
 */
public class DefaultWSDatasResultSet implements WSDatasResultSetExtended {
	
	protected WSMetaData _metadata=null;
	
	protected WSResultSet _resultset=null;
	
	private String _tableName;
	
	/**
	 * Metadata and result set stay null here until setMetaData and setResultSet are called.
	 */
	public DefaultWSDatasResultSet(String tableName)
	{
		_tableName=tableName;
	}
	
	public DefaultWSDatasResultSet(String tableName, WSMetaData metadata, WSResultSet resultset)
	{
		_metadata = metadata;

		_resultset = resultset;
		
		_tableName = tableName;
	}
	
	public String getTableName()
	{
		return _tableName;
	}

	public void setMetaData(WSMetaData metadata)
	{
		_metadata=metadata;
	}
	
	public WSMetaData getMetaData() {
		return _metadata;
	}
	
	public void setResultSet(WSResultSet resultset)
	{
		_resultset=resultset;
	}
	
	public WSResultSet getResultSet() {
		return _resultset;
	}
	

	public void sort(int columnIndex, boolean ascending)
	{
		// A result set that does not implement the extended interface, or a null one, is left in
		// its current order with no error.
		if (_resultset instanceof WSResultSetExtended)
		{
			((WSResultSetExtended)_resultset).sort(columnIndex, ascending);
		}
	}
}
