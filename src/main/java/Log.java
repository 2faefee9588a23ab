/*
 * Gathers debug text into one private string, with '&' after each entry; draw renders nothing, and
 * the public static fields are plain shared layout values.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A simple debugging logger
 *
 */
public final class Log {

	public static void append(String _str) {
		m_log +=  (_str + "&");
	}
	private static String m_log = "";

	public static void draw(Graphics g) {
	}

	public static int m_originX = 0;
	public static int m_originY = 0;
	public static int m_mapHeight = 400;
	public static int m_width = 240;
	public static int m_height = 320;
}
