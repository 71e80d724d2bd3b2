package com.lanvebex.PPRNBregistry.wec;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 *  WECException is the basic exception that can be thrown in case of WEC management problem.
 *
 */
public class WECException extends Exception
{
	//---------------------------------------------------------------------------------------------
	// CONSTANTS.
	//---------------------------------------------------------------------------------------------
	/**
	 * Undefined reason code.
	 */
	public final static int UNDEFINED        = -1;
	/**
	 * Invalid XML document format or invalid mime type of existing WEC/WEDF
	 */
	public final static int INVALID_FORMAT   = 0;
	/**
	 * Invalid Service type
	 */
	public final static int INVALID_TYPE     = 5;
	/**
	 * Save has failed (file system issue, portal issue, etc...)
	 */
	public final static int SAVE_FAILED      = 10;
	/**
	 * Restore has failed (file system issue, portal issue, etc...)
	 */
	public final static int RESTORE_FAILED   = 20;
	/**
	 * Bookmarking a Portal document has failed (file system issue, portal issue, etc...)
	 */
	public final static int BOOKMARK_FAILED  = 30;
	/**
	 * Removing a Portal document has failed (file system issue, portal issue, etc...)
	 */
	public final static int DELETE_FAILED    = 40;

	//---------------------------------------------------------------------------------------------
	// MEMBERS.
	//---------------------------------------------------------------------------------------------
	/**
	 * Reference the reason of the exception, if no reason is explained, equal to UNDEFINED
	 */
	private int reason = UNDEFINED;
	/**
	 * Reference the originating Throwable.
	 */
	private Throwable parent = null;

	//---------------------------------------------------------------------------------------------
	// CONSTRUCTOR.
	//---------------------------------------------------------------------------------------------
	/**
	 * Create a new Exception with the specified reason code.
     * 
     * @param reason reason code for this exception.
     */
	public WECException(int reason) {
		// Delegates with no originating Throwable.
		this(reason, null);
	}

	/**
	 * Create a new Exception with the specified reason code and with a pointer 
	 * to the originating Exception. Used to pack all exception under WECException.
	 * 
	 * @param reason reason code for this exception
	 * @param parent pointer to the originating Throwable
	 */
	public WECException(int reason, Throwable parent) {
		// Neither the reason nor the parent is passed to Exception, so the superclass holds no
		// message and no cause. The parent is reported only by toString and printStackTrace below.
		this.reason = reason;
		this.parent = parent;
	}

	//---------------------------------------------------------------------------------------------
	// METHODS.
	//---------------------------------------------------------------------------------------------
	/**
	 * Get the reason code for this WECException.
	 * 
	 * @return the reason code.
	 */
	public int getReasonCode() {
		return reason;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("WECException : ");
		// Any reason code not among the constants prints as UNDEFINED, the same as -1.
		switch(reason)
		{
			case INVALID_FORMAT : 
				sb.append("INVALID_FORMAT");
				break;

			case INVALID_TYPE : 
				sb.append("INVALID_TYPE");
				break;

			case SAVE_FAILED : 
				sb.append("SAVE_FAILED");
				break;

			case RESTORE_FAILED : 
				sb.append("RESTORE_FAILED");
				break;

			case BOOKMARK_FAILED : 
				sb.append("BOOKMARK_FAILED");
				break;

			case DELETE_FAILED : 
				sb.append("DELETE_FAILED");
				break;

			case UNDEFINED : 
			default   :
				sb.append("UNDEFINED");
				break;
		}
		sb.append('\n');
		// No message is ever set, so this gives only the class name.
		sb.append(super.toString());
		if(parent != null)
		{
			sb.append("parent error :\n");
			sb.append(parent.toString());
		}
		return sb.toString();
	}

	public void printStackTrace(PrintStream stream)
	{
		// The parent's trace is printed after this exception's own, since it is not registered as
		// a cause.
		super.printStackTrace(stream);
		if(parent != null)
		{
			stream.println("Parent error :");
			parent.printStackTrace(stream);
		}
	}

	public void printStackTrace(PrintWriter stream)
	{
		// Same parent handling as the PrintStream variant.
		super.printStackTrace(stream);
		if(parent != null)
		{
			stream.println("Parent error :");
			parent.printStackTrace(stream);
		}
	}
}
