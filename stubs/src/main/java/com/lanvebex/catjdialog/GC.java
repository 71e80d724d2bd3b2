/* Stand-in for the framework's grid constraints of a frame's child: cell, span and two layout flags. */
package com.lanvebex.catjdialog;

public class GC {
	public final int x, y, width, height, a, b;

	public GC(int iX, int iY, int iWidth, int iHeight, int iA, int iB) {
		x = iX;
		y = iY;
		width = iWidth;
		height = iHeight;
		a = iA;
		b = iB;
	}

	public String toString() { return "GC(" + x + "," + y + "," + width + "," + height + "," + a + "," + b + ")"; }
}
