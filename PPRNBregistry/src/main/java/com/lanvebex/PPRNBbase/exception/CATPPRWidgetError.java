package com.lanvebex.PPRNBbase.exception;

/** Thrown when a widget could not do what the user asked; see PPRError for the message. */
public class CATPPRWidgetError extends PPRError
{
	public CATPPRWidgetError(Throwable cause, String component, String key)
	{
		super(cause, component, key);
	}
}
