/*
 * Shares UI constants and one drawing helper: three system fonts, metrics derived from the small
 * font, the screen rectangle, the slot machine layout and the menu labels. drawRunningBorder draws
 * a partial outline by plotting single pixels at positions around a rectangle's perimeter.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class UiResources {
		
		public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	    public static final Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

	    /**
	     * Uses the same five-value row form as slotLayout and covers 240×320.
	     */
	    public static final int[] screenBounds = new int[] { 0, 0, 0, 240, 320 };
	    
	    /**
	     * One pixel less than the small font's height.
	     */
	    public static final int lineHeight = UiResources.smallFont.getHeight() - 1;
	    public static final int capWidth = UiResources.smallFont.stringWidth("W");
	    private static final int baseline = UiResources.smallFont.getBaselinePosition();
	    /**
	     * Example: baseline 12 and lineHeight 14 give 5.
	     */
	    public static final int centerBaseline = baseline - (lineHeight >> 1);
	    
	    /**
	     * The slot machine's layout rows {_, x, y, width, height}: [0] the machine, [1..3] the reel
	     * windows, [4] the lever, [5..7] the lamps under the reels, [8] the prompt.
	     */
	    public static int[][] slotLayout() {
	    	// A new array is built on each call, so callers can change the rows without affecting
	    	// later calls.
	    	return new int[][] { { 0, 20, 40, 200, 230 }, { 0, 40, 80, 40, 120 }, { 0, 100, 80, 40, 120 },
	    			{ 0, 160, 80, 40, 120 }, { 0, 205, 110, 20, 40 }, { 0, 40, 210, 40, 20 },
	    			{ 0, 100, 210, 40, 20 }, { 0, 160, 210, 40, 20 }, { 0, 20, 240, 200, 20 } };
	    }

	    /** Draws length pixels of the box's outline, starting position pixels along it. */
	    public static void drawRunningBorder(Graphics g, int x, int y, int width, int height,
	    		int color, int position, int length) {
	    	g.setColor(color);
	    	for (int i = 0; i < length; i++) {
	    		// The position wraps modulo the perimeter 2*(width+height). The path runs along
	    		// the top edge left to right, then down the right edge, then along the bottom
	    		// right to left, then up the left edge. Example: width 10, height 5, p=12 passes
	    		// the top and 12-10=2 lands at (x+10, y+2).
	    		int p = (position + i) % (2 * (width + height));
	    		if (p < width)
	    			g.fillRect(x + p, y, 1, 1);
	    		else if ((p -= width) < height)
	    			g.fillRect(x + width, y + p, 1, 1);
	    		else if ((p -= height) < width)
	    			g.fillRect(x + width - p, y + height, 1, 1);
	    		else
	    			g.fillRect(x, y + height - (p - width), 1, 1);
	    	}
	    }

	    public static final String[] menuLabels = new String[] { "Войдя в реки и озера", "Re-знак битвы", "Об игре", "Помощь", "Воскрешение x" };

}
