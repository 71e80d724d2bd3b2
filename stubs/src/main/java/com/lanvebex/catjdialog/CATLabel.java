/* Stand-in for the framework's label: a title (setTitle/getTitle of CATDialog); the style is kept. */
package com.lanvebex.catjdialog;

public class CATLabel extends CATDialog {
	private int _style;

	public CATLabel(CATDialog iParent, String iName) { super(iParent, iName); }

	public CATLabel(CATDialog iParent, String iName, int iStyle) {
		super(iParent, iName);
		_style = iStyle;
	}

	public int getStyle() { return _style; }
}
