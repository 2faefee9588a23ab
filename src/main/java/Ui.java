/*
 * Holds shared text metrics and labels: three system fonts, a line height one pixel under the
 * small font's height, and the width of "W ". m_textOffset is the baseline minus half the line
 * height; for example, height 15 and baseline 12 give a line height of 14 and an offset of 12 - 7
 * = 5. m_viewport holds 240 and 320 as its last two values.
 */
import javax.microedition.lcdui.Font;

public final class Ui {

	public static final Font m_smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	public static final Font m_boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static final Font m_titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

	public static final int m_lineHeight = m_smallFont.getHeight() -1;
	public static final int m_charWidth = m_smallFont.stringWidth("W ");
	private static final int m_baseline = m_smallFont.getBaselinePosition();
	public static final int m_textOffset = m_baseline - (m_lineHeight>>1);

	public static final int[] m_viewport = new int[]{0, 0, 0, 240, 320};

	public static final String [] m_labels = new String[]{
        "Entering the rivers and lakes ",
        "Re-sign battle ",
        "Regarding ",
        "Help ",
        "Resurrection",
    };

}
