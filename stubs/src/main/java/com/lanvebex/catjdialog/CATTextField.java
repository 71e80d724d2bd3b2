/* Stand-in for the framework's text field: its text, never null ("" at first). */
package com.lanvebex.catjdialog;

public class CATTextField extends CATDialog {
	private String _text = "";

	public CATTextField(CATDialog iParent, String iName) { super(iParent, iName); }

	public void setText(String iText) { _text = iText == null ? "" : iText; }

	public String getText() { return _text; }

	String treeText() { return " text=\"" + _text + "\""; }
}
