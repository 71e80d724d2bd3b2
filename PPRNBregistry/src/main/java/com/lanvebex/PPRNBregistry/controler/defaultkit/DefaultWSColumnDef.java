package com.lanvebex.PPRNBregistry.controler.defaultkit;

import com.lanvebex.PPRNBregistry.controler.interfaces.type.WSColumnDefinition;

/**
 * Simple column definition implementation.
 */
public class DefaultWSColumnDef implements WSColumnDefinition {

	int _type=0;
	
	boolean _mandatory=false;
	
	/**
	 * A column is read-only and not mandatory until the setters change it; its type is fixed at
	 * construction.
	 */
	boolean _readonly=true;
	
	String _name;
	
	String[] _operators=null;
	
	public DefaultWSColumnDef(int type)
	{
		_type=type;
	}
	
	public void setName(String name)
	{
		_name=name;
	}
	
	/**
	 * Returns the name of the current column.
	 *@return The name of the column.
	 */
	public String getName()
	{
		return _name;
	}
	
	/**
	 * Returns the type of the current column.
	 *@return The type of the column.
	 */
	public int getValueType()
	{
		return _type;
	}
	
	/**
	 * Returns true if this column is mandatory and must not be null when saving.
	 *@return True if mandatory.
	 */
	public boolean isMandatory()
	{
		return _mandatory;
	}
	
	/**
	 * Returns if this column is editable or not.
	 *@return False if the column allows modification.
	 */
	public boolean readOnly()
	{
		// The sense is inverted: true means the column cannot be edited.
		return _readonly;
	}
	
	/**
	 * Set the mandatory state for the current column.
	 *@param isMandatory the value to set.
	 */
	public void setMandatory(boolean isMandatory)
	{
		_mandatory=isMandatory;
	}
	
	/**
	 * Set the read only state for the current column.
	 *@param isReadOnly the value to set.
	 */
	public void setReadOnly(boolean isReadOnly)
	{
		_readonly=isReadOnly;
	}

	public String[] getOperators() {
		return _operators;
	}
	
	public void setOperators(String[] operators) {
		_operators = operators;
	}
	
	/**
	 * Visibility comes only from the name, e.g. "Hidden_Id" is hidden. A name must have been set
	 * first.
	 */
	public boolean isVisible()
	{
		// Columns whose name starts with "Hidden_" are not visible
		if (_name.startsWith("Hidden_"))
		{
			return false;
		}
		return true;
	}

}
