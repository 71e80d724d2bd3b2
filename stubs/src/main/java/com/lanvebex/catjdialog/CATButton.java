/* Stand-in for the framework's push button: a title; push() sends the "push" notification. */
package com.lanvebex.catjdialog;

public class CATButton extends CATDialog {
	public CATButton(CATDialog iParent, String iName) { super(iParent, iName); }

	public void push() { fire("push"); }
}
