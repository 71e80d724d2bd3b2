/* Stand-in for the framework's window size. */
package com.lanvebex.catjdialog;

public class CATSize {
	public final int width, height;

	public CATSize(int iWidth, int iHeight) {
		width = iWidth;
		height = iHeight;
	}

	public String toString() { return width + "x" + height; }
}
