/*
 * Static helpers shared by the game: length-prefixed array serialization, random rolls, text and
 * shape drawing, rectangle tests and integer trigonometry on whole degrees with results scaled by
 * 4096. Each write method has a matching read method that must consume exactly the same layout of
 * presence flag, length prefix and elements. Rectangles are short or int arrays laid out as x1,
 * y1, x2, y2. The scrolling text and the arc transition keep their progress in static fields
 * between calls, so each frame's call continues where the previous one stopped.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {
	/**
	 * Single generator behind chanceOf, randomBelow and randomRange.
	 */
	public static final Random random = new Random();
	/**
	 * Scroll state for drawScrollingText: the current pixel offset and the text it belongs to;
	 * passing a different text restarts the offset at 0.
	 */
	private static int scrollOffset = 0;
	private static String scrollText = "";
	private GameUtil() {
	}


	/**
	 * Layout: a presence boolean, then an int length, then one byte per element; null writes only
	 * false. readBytes reads exactly this back.
	 */
	public static final void writeBytes(byte[] data, DataOutputStream out)
			throws Exception {
		if (data == null) {
			out.writeBoolean(false);
			return;
		}
		out.writeBoolean(true);
		int length = data.length;
		out.writeInt(length);
		for (int j = 0; j < length; j++)
			out.writeByte(data[j]);
	}

	/**
	 * Reverses writeBytes; a false flag yields null, so null comes back as null and an empty array
	 * as an empty array.
	 */
	public static final byte[] readBytes(DataInputStream in) throws Exception {
		if (!in.readBoolean())
			return null;
		byte[] data = new byte[in.readInt()];
		for (int i = 0; i < data.length; i++)
			data[i] = in.readByte();
		return data;
	}

	/**
	 * Writes a presence flag, the outer count as an int, then each row as an int length followed
	 * by its bytes; rows may differ in length but must not be null, since each row's length is
	 * read.
	 */
	public static final void writeByteArrays(byte[][] data, DataOutputStream out)
			throws Exception {
		if (data == null) {
			out.writeBoolean(false);
			return;
		}
		out.writeBoolean(true);
		out.writeInt(data.length);
		for (int i = 0; i < data.length; i++) {
			out.writeInt(data[i].length);
			for (int j = 0; j < data[i].length; j++)
				out.writeByte(data[i][j]);
		}
	}

	/**
	 * Mirror of writeByteArrays, rebuilding every row with its own length.
	 */
	public static final byte[][] readByteArrays(DataInputStream in) throws Exception {
		if (!in.readBoolean())
			return null;
		byte[][] data = new byte[in.readInt()][];
		for (int i = 0; i < data.length; i++) {
			data[i] = new byte[in.readInt()];
			for (int j = 0; j < data[i].length; j++)
				data[i][j] = in.readByte();
		}
		return data;
	}

	/**
	 * Unlike writeBytes, the length goes out as a short, so readShorts can only restore arrays of
	 * up to 32767 elements; writeShort keeps only the low 16 bits of a larger length.
	 */
	public static final void writeShorts(short[] data, DataOutputStream out)
			throws Exception {
		if (data == null) {
			out.writeBoolean(false);
			return;
		}
		out.writeBoolean(true);
		int length = data.length;
		out.writeShort(length);
		for (int j = 0; j < length; j++)
			out.writeShort(data[j]);
	}

	/**
	 * Same short length prefix as writeShorts, with each element written as a 4-byte int; readInts
	 * is its reader.
	 */
	public static final void writeInts(int[] data, DataOutputStream out) throws Exception {
		if (data == null) {
			out.writeBoolean(false);
			return;
		}
		out.writeBoolean(true);
		int length = data.length;
		out.writeShort(length);
		for (int j = 0; j < length; j++)
			out.writeInt(data[j]);
	}

	/**
	 * Both the row count and every row length are short prefixes, so each must stay at or below
	 * 32767 to read back correctly through readShortArrays.
	 */
	public static final void writeShortArrays(short[][] data, DataOutputStream out)
			throws Exception {
		if (data == null) {
			out.writeBoolean(false);
			return;
		}
		out.writeBoolean(true);
		int length = data.length;
		out.writeShort(length);
		for (int j = 0; j < length; j++) {
			out.writeShort(data[j].length);
			for (int k = 0; k < data[j].length; k++)
				out.writeShort(data[j][k]);
		}
	}

	/**
	 * Reads the short length written by writeShorts; a length stored above 32767 comes back
	 * negative and the allocation throws NegativeArraySizeException.
	 */
	public static final short[] readShorts(DataInputStream in) throws Exception {
		if (!in.readBoolean())
			return null;
		short length = in.readShort();
		short[] data = new short[length];
		for (int i = 0; i < length; i++)
			data[i] = in.readShort();
		return data;
	}

	/**
	 * Reader for writeInts: the length is a short while each element is a full int.
	 */
	public static final int[] readInts(DataInputStream in) throws Exception {
		if (!in.readBoolean())
			return null;
		int length = in.readShort();
		int[] data = new int[length];
		for (int j = 0; j < length; j++)
			data[j] = in.readInt();
		return data;
	}

	/**
	 * Reader for writeShortArrays; each row is sized by its own short prefix.
	 */
	public static final short[][] readShortArrays(DataInputStream in) throws Exception {
		if (!in.readBoolean())
			return null;
		short length = in.readShort();
		short[][] data = new short[length][];
		for (int i = 0; i < length; i++) {
			data[i] = new short[in.readShort()];
			for (int j = 0; j < data[i].length; j++)
				data[i][j] = in.readShort();
		}
		return data;
	}

	// Reads a big-endian value of 1, 2 or 4 bytes; 1- and 2-byte values are sign-extended.
	public static final int bytesToInt(byte[] data, int offset, int length) {
		int value = 0;
		// The last byte lands in the lowest 8 bits. Masking with 255 shifted into place drops the
		// sign bits a negative byte spreads across the int: for length 2 and bytes 0xFF, 0xFE, j =
		// 1 adds 0xFE and j = 0 adds 0xFF00, giving 0xFFFE.
		for (int j = length - 1; j >= 0; j--) {
			int shift = (length - j - 1) << 3;
			value |= data[offset + j] << shift & 255 << shift;
		}
		// The casts then sign-extend, turning 0xFFFE into -2; a length of 3 has no case and
		// returns the assembled 24 bits unsigned.
		switch (length) {
		case 1:
			value = (byte) value;
			break;
		case 2:
			value = (short) value;
			break;
		case 4:
			break;
		}
		return value;
	}

	/**
	 * Percent roll: chance(0) is always false and chance(100) always true, neither touching the
	 * generator.
	 */
	public static final boolean chance(int percent) {
		return chanceOf(percent, 100);
	}

	/**
	 * value counts the winning outcomes out of max; values at or below 0 and at or above max
	 * short-circuit to false and true.
	 */
	public static final boolean chanceOf(int value, int max) {
		if (value <= 0)
			return false;
		if (value >= max)
			return true;
		// Remainders 0 through value - 1 pass, so chance(30) succeeds on 30 of 100 outcomes.
		return ((Math.abs(random.nextInt()) % max < value));
	}

	/**
	 * Returns 0 up to bound - 1; a bound of 0 returns 0 instead of dividing by zero.
	 */
	public static final int randomBelow(int bound) {
		if (bound == 0)
			return 0;
		return Math.abs(random.nextInt()) % bound;
	}

	/**
	 * min is inclusive and max exclusive: randomRange(20, 40) gives 20 through 39, and equal
	 * bounds return min.
	 */
	public static final int randomRange(int min, int max) {
		return randomBelow(max - min) + min;
	}

	/**
	 * Resolves name to a PNG under /bin/ among the application resources; any failure, such as a
	 * missing resource, is swallowed and gives null, so callers must check the result.
	 */
	public static final Image loadImage(String name) {
		Image image = null;
		try {
			image = Image.createImage("/bin/" + name + ".png");
		} catch (Exception exception) {
		}
		return image;
	}

	public static final void drawOutlinedString(Graphics graphics, String text, int x, int y,
			int anchor, int color, int outlineColor) {
		int oldColor = graphics.getColor();
		// Only the HCENTER | BASELINE anchor gets the UiResources.centerBaseline shift; every
		// other anchor draws at y as given.
		if (anchor == (Graphics.HCENTER | Graphics.BASELINE))
			y += UiResources.centerBaseline;
		// Four copies offset one pixel left, right, up and down form the outline, and the main
		// color is drawn last so it sits on top.
		graphics.setColor(outlineColor);
		graphics.drawString(text, x - 1, y, anchor);
		graphics.drawString(text, x + 1, y, anchor);
		graphics.drawString(text, x, y - 1, anchor);
		graphics.drawString(text, x, y + 1, anchor);
		graphics.setColor(color);
		graphics.drawString(text, x, y, anchor);
		// The caller's color is put back, so the helper leaves no color change behind.
		graphics.setColor(oldColor);
	}

	public static final void fillQuad(Graphics graphics, int x, int y, int width, int height,
			int argbColor) {
		int[] xPoints = { x, x + width, x + width, x };
		int[] yPoints = { y, y, y + height, y + height };
		// DirectUtils is used because its fillPolygon takes an ARGB color, so the top byte sets
		// transparency, which plain Graphics fills ignore.
		DirectUtils.getDirectGraphics(graphics).fillPolygon(xPoints, 0, yPoints, 0, 4, argbColor);
	}

	/**
	 * Moves both corners of an x1, y1, x2, y2 rectangle in place; the sums are cast to short, so
	 * results outside -32768..32767 wrap.
	 */
	public static void offsetRect(short[] rect, int dx, int dy) {
		if (rect == null)
			return;
		rect[0] = (short) (rect[0] + dx);
		rect[1] = (short) (rect[1] + dy);
		rect[2] = (short) (rect[2] + dx);
		rect[3] = (short) (rect[3] + dy);
	}

	/**
	 * Writes source shifted by dx, dy into target and leaves source untouched; nothing happens if
	 * either is null or their lengths differ, and only the first four entries are written.
	 */
	public static void offsetRectInto(short[] source, short[] target, int dx,
			int dy) {
		if (source == null || target == null || source.length != target.length)
			return;
		target[0] = (short) (source[0] + dx);
		target[1] = (short) (source[1] + dy);
		target[2] = (short) (source[2] + dx);
		target[3] = (short) (source[3] + dy);
	}

	/**
	 * Corners may come in either order and the edges count as inside: pointInRect(5, 5, 10, 0, 0,
	 * 10) takes the swapped branch for x and returns true.
	 */
	public static final boolean pointInRect(int px, int py, int x1, int y1, int x2,
			int y2) {
		if (x1 > x2) {
			if (px > x1 || px < x2)
				return false;
		} else if (px < x1 || px > x2)
			return false;
		if (y1 > y2) {
			if (py > y1 || py < y2)
				return false;
		} else if (py < y1 || py > y2)
			return false;
		return true;
	}

	/**
	 * Expects each rectangle ordered with [0] <= [2] and [1] <= [3]; the test is inclusive, so
	 * rectangles that only share an edge overlap. A null argument counts as no overlap.
	 */
	public static final boolean rectsOverlap(short[] first, short[] second) {
		if (first == null || second == null)
			return false;
		return (first[0] <= second[2] && second[0] <= first[2] && first[1] <= second[3] && second[1] <= first[3]);
	}

	/**
	 * Call once per frame with the same text to scroll it left 6 pixels per call; a different text
	 * starts again from offset 0.
	 */
	public static final void drawScrollingText(Graphics graphics, String text, int x, int y,
			int width, int height) {
		if (text == null || text == "")
			return;
		if (!scrollText.equals(text)) {
			scrollOffset = 0;
			scrollText = text;
		}
		// Clipping to the box, three pixels narrower than width, hides whatever part of the string
		// has scrolled outside it.
		graphics.setClip(x, y, width - 3, height);
		graphics.drawString(text, x - scrollOffset, y, Graphics.TOP | Graphics.LEFT);
		scrollOffset += 6;
		// Once the whole string, measured with UiResources.smallFont, has scrolled out, the offset
		// becomes -width so the text enters again from the right edge.
		if (scrollOffset > UiResources.smallFont.stringWidth(text))
			scrollOffset = -width;
		// The clip is then set to 0, 0, 240, 320 whatever the caller had set before.
		graphics.setClip(0, 0, 240, 320);
	}

	// Octagonal approximation of sqrt(dx * dx + dy * dy).
	public static final int approxHypot(int dx, int dy) {
		dx = (dx >= 0) ? dx : -dx;
		dy = (dy >= 0) ? dy : -dy;
		int min = (dx > dy) ? dy : dx;
		// Equals max + 3/8 of min, since the three shifts take min/2 + min/4 - min/8 off dx + dy.
		// For 30 and 40: 70 - 15 - 7 + 3 = 51, against a true length of 50.
		return dx + dy - (min >> 1) - (min >> 2) + (min >> 3);
	}

	// Sine of 0..90 degrees, scaled by 4096.
	private static final int[] sinTable = { 0, 71, 142, 214, 285, 357, 428, 499, 570, 641, 711, 781, 851, 921, 990,
			1060, 1128, 1197, 1265, 1333, 1400, 1468, 1534, 1600, 1665, 1730, 1795, 1859, 1922, 1985, 2048, 2109, 2170,
			2230, 2290, 2349, 2407, 2464, 2521, 2577, 2632, 2686, 2740, 2793, 2845, 2896, 2946, 2995, 3043, 3091, 3137,
			3183, 3227, 3271, 3313, 3355, 3395, 3434, 3473, 3510, 3547, 3582, 3616, 3649, 3681, 3712, 3741, 3770, 3797,
			3823, 3849, 3872, 3895, 3917, 3937, 3956, 3974, 3991, 4006, 4020, 4033, 4045, 4056, 4065, 4073, 4080, 4086,
			4090, 4093, 4095, 4096 };

	// Tangent by whole degree, scaled by 4096.
	private static final int[] tanTable = { 0, 71, 142, 214, 285, 358, 430, 502, 575, 649, 722, 795, 870, 945, 1020,
			1097, 1173, 1251, 1330, 1410, 1489, 1572, 1654, 1738, 1822, 1908, 1997, 2086, 2177, 2269, 2364, 2461, 2559,
			2659, 2762, 2867, 2975, 3085, 3199, 3316, 3436, 3559, 3688, 3819, 3955, 4096, 4241, 4392, 4548, 4713, 4881,
			5059, 5243, 5437, 5637, 5850, 6072, 6307, 6555, 6816, 7094, 7391, 7706, 8039, 8399, 8788, 9203, 9651, 10138,
			10666, 11261, 11897, 12611, 13403, 14296, 15286, 16441, 17749, 19281, 21083, 23233, 25847, 29146, 33367,
			38978, 46811, 58723, 78283, 118062, 236241 };

	/**
	 * Folds any angle, negatives included, into 0..90 for the table: sinFixed(210) takes the lower
	 * half with sign -1 and 30 degrees, returning -sinTable[30], and sinFixed(120) mirrors to
	 * sinTable[60].
	 */
	public static final int sinFixed(int degrees) {
		degrees %= 360;
		if (degrees < 0)
			degrees += 360;
		int sign = 1;
		if (degrees > 180) {
			sign = -1;
			degrees -= 180;
		}
		if (degrees > 90)
			degrees = 180 - degrees;

		return sinTable[degrees] * sign;
	}

	/**
	 * Uses the same table through cos(d) = sin(90 - d) after folding d into 0..90; the sign is
	 * negative strictly between 90 and 270. cosFixed(200) gets sign -1, folds 200 to 20 and
	 * returns -sinTable[70].
	 */
	public static final int cosFixed(int degrees) {
		degrees %= 360;
		if (degrees < 0)
			degrees += 360;
		int sign = 1;
		if ((degrees > 90) && (degrees < 270))
			sign = -1;
		if (degrees >= 270)
			degrees = 360 - degrees;
		if (degrees >= 180)
			degrees -= 180;
		if (degrees >= 90)
			degrees = 180 - degrees;
		return sinTable[(90 - degrees)] * sign;
	}

	/**
	 * Tangent repeats every 180 degrees, so the angle is reduced mod 180; 90, and so also 270, has
	 * no finite value and throws. Angles above 90 mirror to 180 - angle with a negative sign:
	 * tanFixed(135) returns -tanTable[45].
	 */
	public static final int tanFixed(int degrees) throws Exception {
		degrees %= 180;
		if (degrees < 0)
			degrees += 180;
		if (degrees == 90)
			throw (new Exception("tan(int angle):angle is unavailable!"));

		int sign = 1;
		if (degrees > 90)
			sign = -1;
		if (degrees > 90)
			degrees = 180 - degrees;

		return (tanTable[degrees] * sign);
	}

	/**
	 * The product carries the 4096 scale, which >> 12 removes while rounding toward negative
	 * infinity; mulSin(10, 30) gives 5. |value| must stay below 524288 for the product to fit an
	 * int.
	 */
	public static int mulSin(int value, int degrees) {
		return value * sinFixed(degrees) >> 12;
	}

	/**
	 * Cosine counterpart of mulSin, with the same rounding and range.
	 */
	public static int mulCos(int value, int degrees) {
		return value * cosFixed(degrees) >> 12;
	}

	/**
	 * Angle of the vector (x, y) in whole degrees 0..359, counterclockwise from the positive x
	 * axis with y taken as pointing up. The ratio |y| * 4096 / |x| is matched against tanTable for
	 * a first-quadrant angle, which the signs of x and y then reflect into its quadrant.
	 */
	public static final int atan2Deg(int x, int y) {
		// Vertical vectors skip the division; the zero vector returns 90.
		if (x == 0) {
			if (y >= 0)
				return 90;
			return 270;
		}
		// |y| must be below 524288 for the shift to fit an int; the division truncates toward
		// zero.
		int ratio = ((y >= 0) ? y : -y) << 12;
		ratio /= (x >= 0) ? x : -x;
		int angle = nearestIndex(ratio, tanTable);

		// Example: atan2Deg(-2, 2) has ratio 4096, which matches 45 degrees, and x < 0 with y >= 0
		// turns that into 135.
		if (x < 0 || y < 0) {
			if (x < 0 && y >= 0)
				angle = 180 - angle;
			else if (x < 0 && y < 0)
				angle += 180;
			else if (x >= 0 && y < 0)
				angle = 360 - angle;
		}
		return angle;
	}

	// Binary search in an ascending table for the index whose entry is closest to the value.
	public static final int nearestIndex(int value, int[] table) {
		int low = 0;
		int high = table.length - 1;
		int mid;
		// low and high always bracket the search; each pass moves one of them to mid until the
		// span is two entries or one, and the return then picks the closer end.
		for (int span = table.length; span > 2; span = high - low + 1) {
			mid = low + (span >> 1);
			if (table[mid] == value)
				return mid;
			if (value > table[mid])
				low = mid;
			else
				high = mid;
		}
		// A tie goes to high; values below the first entry return 0 and values above the last
		// return the last index.
		return (value - table[low] < table[high] - value) ? low : high;
	}

	public static final int isqrt(int value) {
		// Newton iteration rounding down. isqrt(10) runs 10, 5, 3 and stops once the estimate no
		// longer falls; the last estimate that fell is the floor root.
		if (value <= 0)
			return 0;
		int estimate = value;
		int previous;
		do {
			previous = estimate;
			// The shift applies to the whole sum, (previous + value / previous) / 2.
			estimate = previous + value / previous >> 1;
		} while (estimate < previous && estimate > 0);
		return previous;
	}

	/**
	 * Tests whether a target is within range of the origin and inside a cone of spread degrees
	 * centred on facing. The angle uses -dy so that a target with smaller y than the origin counts
	 * as up, 90 degrees, matching atan2Deg's counterclockwise angles.
	 */
	public static final boolean inCone(int facing, int originX, int originY, int spread, int range,
			int targetX, int targetY) {
		int dx = targetX - originX;
		int dy = targetY - originY;
		// Distance is the floor square root of dx² + dy², so a target exactly range away still
		// passes.
		if (isqrt(Math.abs(dx * dx) + Math.abs(dy * dy)) > range)
			return false;
		// Half the spread goes to each side; odd spreads lose a degree, so a spread of 41 gives
		// the same cone as 40.
		int minAngle = facing - (spread >> 1);
		int maxAngle = facing + (spread >> 1);
		int angle = atan2Deg(dx, -dy);
		// When the cone crosses 0 degrees both limits end up with minAngle negative, and the wrap
		// branch takes the cone as everything outside the gap between maxAngle and minAngle + 360.
		// Example: facing 350 with spread 40 gives -30..10, so 5 and 340 pass and 100 fails.
		if (maxAngle >= 360) {
			maxAngle -= 360;
			minAngle -= 360;
		}
		if (minAngle < 0) {
			if (angle > maxAngle && angle < minAngle + 360)
				return false;
			return true;
		}
		// Without a wrap both limits are excluded, while in the wrap branch an angle equal to a
		// limit counts as inside.
		return (angle > minAngle && angle < maxAngle);
	}

	// Draws text wrapped to the box width; '&' forces a line break. Returns the height used.
	static public int drawWrappedText(Graphics graphics, String text, int offsetY, int x,
			int y, int width, int height, int anchor) {
		String line = null;
		int lineWidth = 0;
		int drawX = x;
		int drawY = y;
		int maxWidth = width;
		int bottom = 0;
		int lineGap = 2;
		int start = 0;
		// Widths accumulate per character; a line is flushed on '&', when the running width passes
		// width, or at the final character.
		for (int pos = 0; pos < text.length(); pos++) {
			lineWidth += graphics.getFont().charWidth(text.charAt(pos));
			// The '&' itself is left out of the line and its width is not carried into the next
			// line.
			if (text.charAt(pos) == '&') {
				line = text.substring(start, pos - 1 + 1);
				start = pos + 1;
				lineWidth = 0;
			} else if (lineWidth > maxWidth) {
				// Stepping back leaves the overflowing character out of this line; the loop's
				// increment visits it again as the first character of the next line, with
				// lineWidth reset so its width is counted afresh.
				pos--;
				line = text.substring(start, pos + 1);
				lineWidth = 0;
				start = pos + 1;
			} else if (pos == text.length() - 1) {
				line = text.substring(start, pos + 1);
				lineWidth = 0;
			}
			// Each flushed line is drawn between World.clipTo with the box and World.restoreClip,
			// before the next character is measured.
			if (line != null) {
				World.clipTo(graphics, x, y, width, height, true);
				// Only TOP | LEFT and TOP | HCENTER draw anything; other anchors still advance
				// drawY, so the returned height is the same.
				switch (anchor) {
				case Graphics.TOP | Graphics.LEFT:
					graphics.drawString(line, drawX, drawY + offsetY, anchor);
					break;
				case Graphics.TOP | Graphics.HCENTER:
					drawX = x + width / 2;
					graphics.drawString(line, drawX, drawY + offsetY, anchor);
					break;
				default:
					break;
				}
				// Lines sit font height plus 2 apart; offsetY moves the drawing but not drawY, so
				// the return value ignores scrolling. Three lines in a 12-pixel font return 42,
				// and an empty text returns -y because bottom stays 0.
				drawY += graphics.getFont().getHeight() + lineGap;
				bottom = drawY;
				line = null;
				World.restoreClip(graphics);
			}
		}
		return bottom - y;
	}

	public static int drawWrappedTextInRect(Graphics graphics, String text, int offsetY, int[] rect,
			int anchor) {
		// rect holds x, y, width and height at indices 1 to 4.
		return drawWrappedText(graphics, text, offsetY, rect[1], rect[2],
				rect[3], rect[4], anchor);
	}

	/**
	 * Returns false when rect lies wholly beyond any side of bounds or is inverted; otherwise
	 * clamps rect to bounds in place and returns true. Example: rect -5, 10, 50, 20 within bounds
	 * 0, 0, 40, 40 becomes 0, 10, 40, 20.
	 */
	public static boolean clipRect(int[] rect, int[] bounds) {
		if (rect[0] < bounds[0] && rect[2] < bounds[0])
			return false;
		if (rect[0] > bounds[2] && rect[2] > bounds[2])
			return false;
		if (rect[0] > rect[2])
			return false;
		if (rect[1] < bounds[1] && rect[3] < bounds[1])
			return false;
		if (rect[1] > bounds[3] && rect[3] > bounds[3])
			return false;
		if (rect[1] > rect[3])
			return false;

		rect[0] = (rect[0] >= bounds[0]) ? rect[0] : bounds[0];
		rect[1] = (rect[1] >= bounds[1]) ? rect[1] : bounds[1];
		rect[2] = (rect[2] <= bounds[2]) ? rect[2] : bounds[2];
		rect[3] = (rect[3] <= bounds[3]) ? rect[3] : bounds[3];
		return true;
	}

	/**
	 * State of the circular transition that drawArcs animates: four start angles a quarter turn
	 * apart, and a direction of -1, 1, or 0 when idle.
	 */
	private static short[] arcAngles;
	private static byte arcDirection;

	/**
	 * -1 starts the arcs at 0 degrees so they begin as a full disc, and 1 starts them at 90 so
	 * they begin empty; any other value only stores the direction, and 0 stops the animation.
	 */
	public static void setArcDirection(byte dir) {
		if (arcAngles == null) {
			arcAngles = new short[4];
		}
		arcDirection = dir;
		if (arcDirection == -1) {
			arcAngles[0] = 0;
			arcAngles[1] = 90;
			arcAngles[2] = 180;
			arcAngles[3] = 270;
		} else if (arcDirection == 1) {
			arcAngles[0] = 90;
			arcAngles[1] = 180;
			arcAngles[2] = 270;
			arcAngles[3] = 360;
		}
	}

	public static boolean isArcIdle() {
		return arcDirection == 0;
	}

	/**
	 * Each frame fills four black arcs of a radius-200 circle centred on (120, 160); every arc is
	 * 90 - arcAngles[0] degrees wide and starts at its negated angle, so all four cover the same
	 * share of their quarter.
	 */
	public static void drawArcs(javax.microedition.lcdui.Graphics g) {
		if (arcDirection != 0) {
			g.setColor(0);
			int r = isqrt(40000);
			int x = 120 - r;
			int y = 160 - r;
			for (int i = 0; i < arcAngles.length; i++) {
				g.fillArc(x, y, r << 1, r << 1, -arcAngles[i], 90 - arcAngles[0]);
			}
			for (int i = 0; i < arcAngles.length; i++) {
				// Direction -1 narrows the arcs by 8 degrees per frame, drawing widths 90 down to
				// 2, and direction 1 widens them from 0 up to 88; either way the direction returns
				// to 0 after 12 frames.
				arcAngles[i] += arcDirection == -1 ? 8 : -8;
			}
			if ((arcDirection == -1 && arcAngles[0] >= 90) || (arcDirection == 1 && arcAngles[0] < 0)) {
				arcDirection = 0;
			}
		}
	}
}
