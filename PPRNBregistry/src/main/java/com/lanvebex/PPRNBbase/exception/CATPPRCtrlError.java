package com.lanvebex.PPRNBbase.exception;

/** Thrown when a controller (adapter start-up, registration) failed; see PPRError for the message. */
public class CATPPRCtrlError extends PPRError
{
	public CATPPRCtrlError(Throwable cause, String component, String key)
	{
		super(cause, component, key);
	}
}
