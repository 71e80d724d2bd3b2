/* Stand-in for the framework's toolbar notification: a menu notification sent by a toolbar. */
package com.lanvebex.catjdialog;

public class CATToolbarCommandNotification extends CATMenuNotification {
	public CATToolbarCommandNotification(String iName) { super(iName); }
}
