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
	 * @param dialogIF the caller
	 * @param string the method name
	 * @param notif1 the callback data
	 */
	void addCallback(CATNotification notif, Object dialogIF, String string, Object notif1);
	/**
	 * To remove Focus Callback
	 * @param notif The Focus notification to remove callback from
	 * @param dialogIF the caller
	 * @param string the method name
	 * @param notif1 the callback data
	 */
	void removeCallback(CATNotification notif, Object dialogIF, String string, Object notif1);
}
