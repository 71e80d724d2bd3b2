package com.lanvebex.PPRNBbase.exception;

/** Thrown when a service of the portal could not be reached or failed; see PPRError for the message. */
public class CATPPRAccessError extends PPRError
{
	public CATPPRAccessError(Throwable cause, String component, String key)
	{
		super(cause, component, key);
	}
}
