/* Stand-in for the framework's link: a title, an image and a tooltip; navigate() is a click,
   which sends the "navigate" notification. */
package com.lanvebex.catjdialog;

public class CATLink extends CATDialog {
	private String _image;
	private String _tooltip;

	public CATLink(CATDialog iParent, String iName) { super(iParent, iName); }

	public void setImage(String iImage) { _image = iImage; }

	public String getImage() { return _image; }

	public void setTooltip(String iTooltip) { _tooltip = iTooltip; }

	public String getTooltip() { return _tooltip; }

	public CATNotification getNavigateNotification() { return getNotification("navigate"); }

	public void navigate() { sendNotification(getNavigateNotification()); }

	String treeText() { return (_image == null ? "" : " image=" + _image) + (_tooltip == null ? "" : " tooltip=\"" + _tooltip + "\""); }
}
