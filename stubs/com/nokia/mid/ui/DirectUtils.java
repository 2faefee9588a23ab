// Stand-in for the phone's Nokia UI library (com.nokia.mid.ui), which is not served for the
// emulator: only the member the game calls, handing out a DirectGraphics over a Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

	public static DirectGraphics getDirectGraphics(Graphics graphics) {
		return new DirectGraphics(graphics);
	}
}
