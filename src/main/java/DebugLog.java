/*
 * Accumulates debug messages into a single string, each ending in '&', and holds public origin,
 * screen-size and map-height values.
 */
import javax.microedition.lcdui.Graphics;

public final class DebugLog {

	private static String log = "";
	
	public static int originX = 0;
    public static int originY = 0;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int mapHeight = 400;

	public static void appendLog(String msg) {
		log += msg + "&";
	}
	
	public static void drawDebug(Graphics g) {
	}
	
}
