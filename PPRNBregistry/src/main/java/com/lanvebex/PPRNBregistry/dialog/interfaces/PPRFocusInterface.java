package com.lanvebex.PPRNBregistry.dialog.interfaces;

import com.lanvebex.catjdialog.CATNotification;

/**
 * This interface define a way to register/unregister a callback to listen focus on widget.
 */
public interface PPRFocusInterface 
{
	/**
	 * the notification "Focus On" to register a callback
	 */
	static CATNotification focusNotification = new CATNotification("Focus On"); 
	
	/**
	 * get the Focus notification for the callback
	 * @return The focus notification
	 */
	CATNotification getFocusNotification();
	/**
	 * To add Focus callback
	 * @param notif The Focus notification to register on
	 * @param listener the caller
	 * @param methodName the method name
	 * @param data the callback data
	 */
	void addCallback(CATNotification notif, Object listener, String methodName, Object data);
	/**
	 * To remove Focus Callback
	 * @param notif The Focus notification to remove callback from
	 * @param listener the caller
	 * @param methodName the method name
	 * @param data the callback data
	 */
	void removeCallback(CATNotification notif, Object listener, String methodName, Object data);
}
