package com.lanvebex.PPRNBregistry.controler;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATNotification;

/**
 * Notification for PPR Process step notification.<br><b>Role:</b>
 * <ul>
 * <li>PPRProcessStepNotification is a notification.<br>
 * </ul>
 * Class that represent the notification used to notify end of a PPR process step
 */
public class PPRProcessStepNotification extends CATNotification {

	private static final String DESCR = "PPR Process Step Notification";

	private CATDialog _source = null;

	private Exception _exception = null;
	
	private String _processKey = null;

	/**
	 * Constructs an empty notification.
	 */
	public PPRProcessStepNotification()
	{
		super(DESCR);
	}

	/**
	 * Constructs an empty notification.
	 *@param processKey the process unique key
	 */
	public PPRProcessStepNotification(String processKey)
	{
		super(DESCR);
		_processKey = processKey;
	}

	/**
	 * Constructs a notification with a source.
	 *@param source the source.
	 */
	public PPRProcessStepNotification(CATDialog source)
	{
		super(DESCR);

		_source = source;
	}

	/**
	 * Constructs a notification with a source.
	 *@param source the source.
	 *@param processKey the process unique key
	 */
	public PPRProcessStepNotification(CATDialog source, String processKey)
	{
		super(DESCR);

		_source = source;
		
		_processKey = processKey;
	}

	/**
	 * Returns the source.
	 *@return The source.
	*/
	public CATDialog getSource()
	{
		return _source;
	}

	/**
	 * Sets the source.
	 *@param source The source associated to this notification.
	 */
	public void setSource(CATDialog source)
	{
		_source = source;
	}

	/**
	 * Tells if this notification is equal to the object in parameter.
	 *<br><b>Role:</b> Redefined to ensure that 2 notifications of the same class with the same
	 *process key are equal.
	 *@param o the object to be compared
	 *@return Logical equality.
	*/
	public boolean equals(Object o)
	{
		boolean res=false;
		// Equality needs the exact same runtime class and the same process key; source and
		// exception are ignored.
		if (o!=null && o.getClass()==this.getClass())
		{
			String processKey = ((PPRProcessStepNotification)o).getProcessKey();
			
			res=_processKey==null?processKey==null:_processKey.equals(processKey);
		}
		return res;
	}

	public int hashCode()
	{
		// This matches equals: all keyless notifications of one class share the class hash code.
		return _processKey==null?this.getClass().hashCode():_processKey.hashCode();
	}
	
	public Exception getException() {
		
		return _exception;
	}
	public void setException(Exception exception) {
		
		this._exception = exception;
	}

	/**
	 * @return the _processKey
	 */
	public String getProcessKey()
	{
		return _processKey;
	}

	/**
	 * @param processKey the _processKey to set
	 */
	public void setProcessKey(String processKey)
	{
		// Changing the key changes equals and hashCode, so it must not change while the
		// notification is held in a hash-based collection.
		_processKey = processKey;
	}

}
