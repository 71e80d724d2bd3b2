/* Stand-in for the framework's toolbar host: its toolbar notification (a CATToolbarCommandNotification) carries the pushed command. */
package com.lanvebex.catjdialog;

public interface CATIToolbarHolder {
	CATNotification getToolbarNotification();
}
