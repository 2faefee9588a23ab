// Stand-in for the phone's Nokia UI library (com.nokia.mid.ui), which is not served for the
// emulator: fillPolygon fills for real, blending the colour's alpha through Graphics.drawRGB.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {

	private final Graphics graphics;

	DirectGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	/** Fills the polygon row by row (even-odd rule), each span drawn in argbColor with its alpha. */
	public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int count,
			int argbColor) {
		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;
		for (int i = 0; i < count; i++) {
			top = Math.min(top, yPoints[yOffset + i]);
			bottom = Math.max(bottom, yPoints[yOffset + i]);
		}
		int[] crossings = new int[count];
		for (int y = top; y < bottom; y++) {
			int found = 0;
			for (int i = 0, j = count - 1; i < count; j = i++) {
				int x1 = xPoints[xOffset + j], y1 = yPoints[yOffset + j];
				int x2 = xPoints[xOffset + i], y2 = yPoints[yOffset + i];
				// Sample each row at its centre, so horizontal edges add no crossing.
				if ((y1 <= y) != (y2 <= y))
					crossings[found++] = x1 + (int) ((long) (x2 - x1) * (2 * (y - y1) + 1) / (2 * (y2 - y1)));
			}
			java.util.Arrays.sort(crossings, 0, found);
			for (int k = 0; k + 1 < found; k += 2) {
				int width = crossings[k + 1] - crossings[k];
				if (width <= 0)
					continue;
				int[] span = new int[width];
				java.util.Arrays.fill(span, argbColor);
				graphics.drawRGB(span, 0, width, crossings[k], y, width, 1, true);
			}
		}
	}
}
