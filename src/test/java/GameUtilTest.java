/*
 * Checks GameUtil's static helpers directly, with no harness: stream round trips for arrays,
 * big-endian byte decoding, degree trigonometry in fixed point with 4096 as one, nearest table
 * lookup, cone and rectangle tests, clipping and random ranges.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class GameUtilTest {

	@Test
	public void arraysSurviveARoundTripAndNullReadsBackAsNull() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Values are read back in the order they were written; a null array and an empty one are
		// both written, and only the null one reads back as null.
		GameUtil.writeBytes(new byte[] { 1, -2 }, out);
		GameUtil.writeBytes(null, out);
		GameUtil.writeByteArrays(new byte[][] { { 3 }, {} }, out);
		GameUtil.writeShorts(new short[] { -300, 7 }, out);
		GameUtil.writeInts(new int[] { 70000, -1 }, out);
		GameUtil.writeInts(null, out);
		GameUtil.writeShortArrays(new short[][] { { 1, 2 }, { 3 } }, out);
		GameUtil.writeShortArrays(null, out);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertArrayEquals(new byte[] { 1, -2 }, GameUtil.readBytes(in));
		assertNull(GameUtil.readBytes(in));
		byte[][] nested = GameUtil.readByteArrays(in);
		assertArrayEquals(new byte[] { 3 }, nested[0]);
		assertEquals(0, nested[1].length);
		assertArrayEquals(new short[] { -300, 7 }, GameUtil.readShorts(in));
		assertArrayEquals(new int[] { 70000, -1 }, GameUtil.readInts(in));
		assertNull(GameUtil.readInts(in));
		assertArrayEquals(new short[] { 3 }, GameUtil.readShortArrays(in)[1]);
		assertNull(GameUtil.readShortArrays(in));
	}

	@Test
	public void bytesToIntReadsBigEndianAndSignExtendsShortValues() {
		assertEquals(0x1234, GameUtil.bytesToInt(new byte[] { 0x12, 0x34 }, 0, 2));
		// One byte at offset 1, 0xFF, decodes to -1, so values shorter than four bytes are
		// sign-extended; the two bytes 0xFFFE give -2 the same way.
		assertEquals(-1, GameUtil.bytesToInt(new byte[] { 9, (byte) 0xFF }, 1, 1));
		assertEquals(-2, GameUtil.bytesToInt(new byte[] { (byte) 0xFF, (byte) 0xFE }, 0, 2));
		assertEquals(0x01020304, GameUtil.bytesToInt(new byte[] { 1, 2, 3, 4 }, 0, 4));
	}

	@Test
	public void trigonometryTablesCoverEveryQuadrant() throws Exception {
		// sin 30 is half of 4096, which is 2048; a negative angle wraps, so -270 gives the value
		// at 90.
		assertEquals(2048, GameUtil.sinFixed(30));
		assertEquals(-2048, GameUtil.sinFixed(210));
		assertEquals(4096, GameUtil.sinFixed(-270));
		assertEquals(-2048, GameUtil.cosFixed(120));
		assertEquals(2048, GameUtil.cosFixed(300));
		assertEquals(4096, GameUtil.tanFixed(225));
		assertEquals(-4096, GameUtil.tanFixed(135));
		try {
			GameUtil.tanFixed(270);
			fail();
		} catch (Exception expected) {
		}
		assertEquals(50, GameUtil.mulSin(100, 30));
		// The arguments read as (x, y): (-10, 10) gives 135 and (0, -5) gives 270, so third and
		// fourth quadrant results come back positive.
		assertEquals(45, GameUtil.atan2Deg(10, 10));
		assertEquals(135, GameUtil.atan2Deg(-10, 10));
		assertEquals(225, GameUtil.atan2Deg(-10, -10));
		assertEquals(315, GameUtil.atan2Deg(10, -10));
		assertEquals(270, GameUtil.atan2Deg(0, -5));
	}

	@Test
	public void nearestIndexClampsAndBreaksTiesUpward() {
		int[] table = { 0, 10, 20, 30 };
		// Values outside the table clamp to the first or last index; 15 lies midway between 10 and
		// 20 and takes index 2, the upper one.
		assertEquals(0, GameUtil.nearestIndex(-5, table));
		assertEquals(3, GameUtil.nearestIndex(99, table));
		assertEquals(1, GameUtil.nearestIndex(12, table));
		assertEquals(2, GameUtil.nearestIndex(15, table));
	}

	@Test
	public void coneWrapsPastZeroAndStopsAtItsRange() {
		// Facing 0 with 90 and range 100, both (50, 5) and (50, -5) count, so the cone reaches
		// across 0 on either side; (-50, 0) lies behind, and a range of 40 falls short of 50.
		assertTrue(GameUtil.inCone(0, 0, 0, 90, 100, 50, 5));
		assertTrue(GameUtil.inCone(0, 0, 0, 90, 100, 50, -5));
		assertFalse(GameUtil.inCone(0, 0, 0, 90, 100, -50, 0));
		assertFalse(GameUtil.inCone(0, 0, 0, 90, 40, 50, 0));
		// 80 is one below a square: the distance rounds down to 8.
		assertTrue(GameUtil.inCone(0, 0, 0, 90, 8, 8, 4));
		assertTrue(GameUtil.inCone(90, 0, 0, 90, 100, 0, -50));
		assertFalse(GameUtil.inCone(90, 0, 0, 90, 100, 0, 50));
	}

	@Test
	public void rectanglesAcceptCornersInEitherOrderAndClipToBounds() {
		assertTrue(GameUtil.pointInRect(5, 5, 10, 10, 0, 0));
		assertTrue(GameUtil.pointInRect(10, 0, 0, 10, 10, 0));
		assertFalse(GameUtil.pointInRect(11, 5, 10, 10, 0, 0));
		assertTrue(GameUtil.rectsOverlap(new short[] { 0, 0, 5, 5 }, new short[] { 5, 5, 9, 9 }));
		assertFalse(GameUtil.rectsOverlap(new short[] { 0, 0, 5, 5 }, null));
		int[] rect = { -5, 10, 300, 20 };
		// clipRect trims the array in place to the bounds, -5 to 0 and 300 to 240, and returns
		// true; a rectangle wholly outside returns false and keeps its values.
		assertTrue(GameUtil.clipRect(rect, new int[] { 0, 0, 240, 320 }));
		assertArrayEquals(new int[] { 0, 10, 240, 20 }, rect);
		int[] outside = { -9, 0, -5, 4 };
		assertFalse(GameUtil.clipRect(outside, new int[] { 0, 0, 240, 320 }));
		assertArrayEquals(new int[] { -9, 0, -5, 4 }, outside);
		assertFalse(GameUtil.clipRect(new int[] { 250, 0, 260, 4 }, new int[] { 0, 0, 240, 320 }));
		assertFalse(GameUtil.clipRect(new int[] { 0, 330, 4, 340 }, new int[] { 0, 0, 240, 320 }));
	}

	@Test
	public void chanceAndRandomStayInTheirBounds() {
		assertFalse(GameUtil.chance(0));
		assertTrue(GameUtil.chance(100));
		for (int i = 0; i < 200; i++) {
			int value = GameUtil.randomRange(3, 6);
			assertTrue(value >= 3 && value < 6);
		}
		// An empty range returns its low end, and randomBelow(0) returns 0 instead of failing.
		assertEquals(4, GameUtil.randomRange(4, 4));
		assertEquals(0, GameUtil.randomBelow(0));
	}
}
