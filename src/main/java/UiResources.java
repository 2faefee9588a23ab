import javax.microedition.lcdui.Font;

public final class UiResources {
		
		public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	    public static final Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

	    /**
	     * The last two entries are the 240 by 320 screen size.
	     */
	    public static final int[] screenBounds = new int[] { 0, 0, 0, 240, 320 };
	    
	    /**
	     * This is one less than the font's own height.
	     */
	    public static final int fontHeight = UiResources.smallFont.getHeight() - 1;
	    public static final int capWidth = UiResources.smallFont.stringWidth("W");
	    private static final int baseline = UiResources.smallFont.getBaselinePosition();
	    /**
	     * Example: baseline 12 and fontHeight 14 give 5.
	     */
	    public static final int centerBaseline = baseline - (fontHeight >> 1);
	    
	    public static final String[] menuLabels = new String[] { "Войдя в реки и озера", "Re-знак битвы", "Об игре", "Помощь", "Воскрешение x" };

}
