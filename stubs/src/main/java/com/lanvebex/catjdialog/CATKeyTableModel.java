/* Stand-in for the framework's keyed table model: rows by key, read by the table each time it is
   shown or printed (so refreshContent has nothing to re-read without a screen). */
package com.lanvebex.catjdialog;

public abstract class CATKeyTableModel {
	public CATKeyTableModel() {}

	/** Tells the table the content changed; the table reads the model when asked, so nothing is cached. */
	public void refreshContent() {}

	public abstract int getKeyCount();

	/** Fills iKeys with the keys of rows iStart.. iStart+iKeys.length-1. */
	public abstract void getKeys(int iStart, String[] iKeys);

	public abstract int getColumnCount();

	/** 1: an image cell, 0: a text cell. */
	public abstract int getType(String iKey, int iColumn);

	public abstract String getImage(String iKey, int iColumn);

	public abstract String getColumnTitle(int iColumn);

	public abstract String getCell(String iKey, int iColumn);
}
