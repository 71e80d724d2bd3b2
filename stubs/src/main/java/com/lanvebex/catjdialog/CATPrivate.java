/* Stand-in for the framework's internal dialog helpers: free child names and pages (a page is the
   outermost document manager above a dialog). */
package com.lanvebex.catjdialog;

public class CATPrivate {
	/** iBase, or iBase1, iBase2... : the first name no child of iParent has. */
	public static String getFreeChildrenName(CATDialog iParent, String iBase) {
		String name = iBase;
		for (int i = 1; iParent.getChild(name) != null; i++) name = iBase + i;
		return name;
	}

	public static CATDocumentManager getTopDocMgr(CATDialog iDialog) {
		CATDocumentManager top = CATDocumentManager.getDocumentManager(iDialog);
		for (CATDocumentManager m = top; m != null; m = CATDocumentManager.getDocumentManager(m.getParent())) top = m;
		return top;
	}

	public static boolean areInSamePage(CATDialog iDialog1, CATDialog iDialog2) { return getTopDocMgr(iDialog1) == getTopDocMgr(iDialog2); }
}
