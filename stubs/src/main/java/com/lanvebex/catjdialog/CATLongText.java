/* Stand-in for the framework's long (multi-line) text: a title (setTitle/getTitle of CATDialog). */
package com.lanvebex.catjdialog;

public class CATLongText extends CATDialog {
	public CATLongText(CATDialog iParent, String iName) { super(iParent, iName); }
}
