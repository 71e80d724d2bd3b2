/* Stand-in for the framework's menu model: the items (ids) of a menu or toolbar, asked by its host
   with the host as context; a null menu id asks for the top level, "$$$separator$$$" is a separator. */
package com.lanvebex.catjdialog;

import java.util.Enumeration;

public interface CATMenuModel {
	Enumeration getItems(String iMenuId, Object iContext);

	String getItemLabel(String iCommand, Object iContext);

	String getItemIcon(String iCommand, Object iContext);

	boolean isSubMenu(String iCommand, Object iContext);

	boolean isCheckBox(String iCommand, Object iContext);

	boolean isChecked(String iCommand, Object iContext);
}
