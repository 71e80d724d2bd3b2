/* Stand-in for the framework's context-menu host: its menu notification carries the chosen command. */
package com.lanvebex.catjdialog;

public interface CATIMenuProvider {
	CATMenuNotification getMenuNotification();
}
