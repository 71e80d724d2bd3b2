/* Stand-in for the framework's live label: a title and a key (e.g. a URL). */
package com.lanvebex.catjdialog;

public class CATLiveLabel extends CATDialog {
	private String _key;

	public CATLiveLabel(CATDialog iParent, String iName) { super(iParent, iName); }

	public void setKey(String iKey) { _key = iKey; }

	public String getKey() { return _key; }

	String treeText() { return _key == null ? "" : " key=\"" + _key + "\""; }
}
