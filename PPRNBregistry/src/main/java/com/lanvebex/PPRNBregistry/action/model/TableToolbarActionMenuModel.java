package com.lanvebex.PPRNBregistry.action.model;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATToolbar;
import com.lanvebex.catjsystem.CATMessageCatalog;

/**
 * This class derives from the PPR TypeActionMenuModel class and overrides the retrievePortalUIDList method in order to
 * get the PortalUIDs from the selected elements in the table for other actions for which the the members of the list
 * contributes to the action. The selected elements are given by the callbacks on the table. These actions may apply to
 * the current selection in a table which displayed in a CAA form. (Example: export) This class will allows to plug PPR
 * management on toolbar associated with a PPRResultsTable. A toolbar keyword is also associated with the model. The
 * launching action method is given by the launchAction method.
 * <p>
 * The menu implemented by the menuModel listens to the selections on a given table ({@link CATTable}) to retrieve the
 * current auto-lock entries associated with the current selected entry of the table, to perform the launching of the
 * action given by the launchAction.
 * </p>
 */
public class TableToolbarActionMenuModel extends TypeActionMenuModel {

    /** the table on which to operate */
    protected CATTable _table;
    /**
     * Defaults to true. A launch with no UIDs is not run; a message box is shown instead.
     */
    private boolean _checkSelectionNotEmpty = true;

    /**
     * Constructor which sets the table and callbacks. Initializes the menu state from the current selection.
     * 
     * @param iTable
     *            - the table on which to operate
     * @param iToolbar
     *            - the toolbar
     * @param iAdapter
     *            - the adapter of the env app
     * @param iEnvrmnt
     *            - the environment where the business obj known
     * @param iType
     *            - the type of the business obj
     */

    public TableToolbarActionMenuModel(CATTable iTable, CATToolbar iToolbar, String iAdapter,
	    String iEnvrmnt, String iType) {
	// The toolbar is the container. The table is only read for the selection and refreshed after
	// launches.
	super(iToolbar);
	_table = iTable;
	// sets the associated type
	setType2Action(new String[] { iAdapter }, new String[] { iEnvrmnt }, new String[] { iType });
    }

    /**
     * Gets the portal UIDs associated with the elements selected in the table.
     * 
     * @return PortalUIDs if any, null otherwise
     */
    public PortalUID[] retrievePortalUIDList() {
	// Returns null rather than an empty array when nothing is selected. launchActions treats null
	// and length 0 alike.
	PortalUID[] uidArray = null;
	// Assumes _table not null
	// retrieves selected keys
	String[] keys = _table.getSelectedKeys();
	// builds portal UIDs
	if (keys != null && keys.length > 0) {
	    uidArray = new PortalUID[keys.length];
	    for (int i = 0; i < keys.length; i++) {
		// One UID per selected key, in the same order.
		uidArray[i] = PortalUIDServices.convertToUID(keys[i]);
	    }
	}
	return uidArray;
    }

    /**
     * Launches the corresponding actions.
     * 
     * @param iCaller
     *            - The caller.
     * @param iActionCtrls
     *            - The controller action list.
     * @param iUIDsArray
     *            - The portal UIDs to apply the actions to.
     */
    protected void launchActions(CATDialog iCaller, ActionCtrlIF[] iActionCtrls, PortalUID[] iUIDsArray) {
	// calls the mother class method, unless the selection is checked and empty
	if (!_checkSelectionNotEmpty || (iUIDsArray != null && iUIDsArray.length > 0))
	    super.launchActions(iCaller, iActionCtrls, iUIDsArray);
	// refresh the table's contents as the action's execution may have
	// changed the data
	_table.getKeyModel().refreshContent();
	// Checks if empty and displays an information message
	if (_checkSelectionNotEmpty && (iUIDsArray == null || iUIDsArray.length == 0)) {
	    // Gets the messages from the catalog
	    String message = null;
	    String title = null;
	    // Both texts come from the "PPRSearchResultsForm" catalog when a session and catalog
	    // exist.
	    if (_session != null) {
		CATMessageCatalog msgCatalog = _session.getMessageCatalog();
		if (msgCatalog != null) {
		    message = msgCatalog.get("PPRSearchResultsForm", "NoEltSel");
		    title = msgCatalog.get("PPRSearchResultsForm", "NoEltSelTitle");
		}
	    }
	    // Each text falls back on its own, so a catalog missing only one entry still uses the
	    // other.
	    if (message == null) {
		message = "No element has been selected.";
	    }
	    if (title == null) {
		title = "Action from toolbar";
	    }
	    // Displays a message box associated with the current doc window
	    CATDocumentManager docMgr = CATDocumentManager.getDocumentManager(_table);
	    // If the table has no document manager, no box is shown.
	    if (docMgr != null) {
		docMgr.MessageBox(title, message, 1);
	    }
	}
    }

    /**
     * Should the command launch only if the selection is not empty?
     * 
     * @return true if the PPR application needs to check a selection before launching the action. If the selection is
     *         empty, a message box is displayed and nothing is done.
     */
    public boolean isCheckSelectionNotEmpty() {
	return _checkSelectionNotEmpty;
    }

    /**
     * Should the command launch only if the selection is not empty?
     * 
     * @param iCheckSelectionNotEmpty
     *            - <code>true</code> to launch only if the selection is not empty, else <code>false</code>.
     */
    public void setCheckSelectionNotEmpty(boolean iCheckSelectionNotEmpty) {
	_checkSelectionNotEmpty = iCheckSelectionNotEmpty;
    }

}
