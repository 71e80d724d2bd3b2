/* Stand-in for the framework's toolbar: shows a menu model's items and sends the pushed one as a
   CATToolbarCommandNotification ("command"). */
package com.lanvebex.catjdialog;

public class CATToolbar extends CATDialog {
	private CATMenuModel _model;

	public CATToolbar(CATDialog iParent, String iName) { super(iParent, iName); }

	public CATNotification getCommandNotification() { return getNotification("command"); }

	public CATNotification getNotification(String iEvent) {
		return iEvent.equals("command") ? new CATToolbarCommandNotification(iEvent) : super.getNotification(iEvent);
	}

	public void setMenuModel(CATMenuModel iModel) { _model = iModel; }

	public CATMenuModel getMenuModel() { return _model; }

	/** A push on the button iCommand. */
	public void fireCommand(String iCommand) { sendCommand("command", iCommand); }

	String treeText() { return _model == null ? "" : " items=" + menuText(_model, this, null); }
}
