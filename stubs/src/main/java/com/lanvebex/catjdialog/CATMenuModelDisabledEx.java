/* Stand-in for the framework's menu model extension telling disabled items. */
package com.lanvebex.catjdialog;

public interface CATMenuModelDisabledEx {
	boolean isDisabled(String iCommand, Object iContext);
}
