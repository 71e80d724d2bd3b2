package com.lanvebex.PPRNBregistry.action.model;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATTable;

/**
 * This class derives from ActionMenuModel class and will allows to plug PPR management on contextual menu associated
 * with a PPRResultsTable.
 * <p>
 * The menu implemented by the menuModel listens to the selections on a given table ({@link CATTable}) to retrieve the
 * current auto-lock entries associated with the current selection (portal UIDs) to perform the launching of the action
 * given by the {@link #launchAction}.
 * </p>
 */
public class TableCtxtActionMenuModel extends ActionMenuModel {

    /** the table on which to operate */
    protected CATTable _table;

    /**
     * Constructor which sets the table and callbacks. Initializes the menu state from the current selection
     * 
     * @param iTable
     *            - the table on which to operate
     */
    public TableCtxtActionMenuModel(CATTable iTable) {
	// The table itself is the container given to the superclass.
	super(iTable);
	// Must not be null: launchActions refreshes this table's content after every launch.
	_table = iTable;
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
	// calls the mother class method
	super.launchActions(iCaller, iActionCtrls, iUIDsArray);
	// refresh the table's contents
	_table.getKeyModel().refreshContent();
    }

}
