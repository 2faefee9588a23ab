/*
 * Pixel coordinates map to cells by dividing by 16, so getWidth, getHeight and getFlags all work
 * in pixels while MAP is indexed by row and then column. The draw queue is three parallel static
 * arrays sharing one length: sendEvent adds to it, and drawQueue walks it in order and then
 * empties it, so entries sent after a drawQueue call wait for the next one.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The map, a grid of 16-pixel cells: '#' is a wall (flags 1 and 2: it stops walkers and
 * projectiles), '~' water (flag 1: it stops walkers only), '.' floor. sendEvent queues one thing
 * to draw (kind 1 a sprite id, kind 2 a projectile id), and drawQueue draws them sorted by y.
 */
public class Sender {

	private static final int CELL = 16;
	private static final String[] MAP = {
		"##############################",
		"#............................#",
		"#............................#",
		"#............................#",
		"#.......~~~~.................#",
		"#.......~~~~.................#",
		"#............................#",
		"#............................#",
		"#............................#",
		"#..............#######.......#",
		"#............................#",
		"#............................#",
		"#............................#",
		"#............................#",
		"#######.......#..............#",
		"#.............#..............#",
		"#.............#..............#",
		"#.............#..............#",
		"#.............#..............#",
		"#............................#",
		"#............................#",
		"#............................#",
		"#.....##.....................#",
		"#............................#",
		"#............................#",
		"#............................#",
		"#............................#",
		"#............................#",
		"#............................#",
		"##############################" };

	private static final short[] queueIds = new short[64];
	private static final byte[] queueKinds = new byte[64];
	private static final short[] queueYs = new short[64];
	private static int queueLength;

	public int getWidth() {
		return MAP[0].length() * CELL;
	}

	public int getHeight() {
		return MAP.length * CELL;
	}

	/** Outside the map counts as wall. */
	public int getFlags(int x, int y) {
		// Outside pixels return 3; on this 30-column map x = 480 is already outside, since the
		// width is 480.
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight())
			return 3;
		switch (MAP[y / CELL].charAt(x / CELL)) {
		case '#':
			return 3;
		case '~':
			return 1;
		default:
			return 0;
		}
	}

	public void paint(Graphics g, int cameraX, int cameraY) {
		// Covers cells from the one holding the camera's corner through the one 240 x 320 px
		// beyond it, stopping at the map edge; cameraY 16 fills rows 1 to 21.
		for (int row = cameraY / CELL; row <= (cameraY + 320) / CELL && row < MAP.length; row++) {
			for (int col = cameraX / CELL; col <= (cameraX + 240) / CELL && col < MAP[row].length(); col++) {
				int flags = getFlags(col * CELL, row * CELL);
				g.setColor(flags == 3 ? 0x707070 : flags == 1 ? 0x2050A0 : 0x3A6A30);
				g.fillRect(col * CELL - cameraX, row * CELL - cameraY, CELL, CELL);
			}
		}
	}

	public static void sendEvent(short id, byte kind, short x, short y, short z) {
		// When the queue already holds 64 entries, the new one is dropped.
		if (queueLength == queueIds.length)
			return;
		// Entries with a greater y shift up one place; equal y stay ahead, so of two equal entries
		// the one sent first is drawn first.
		int i = queueLength++;
		// Insertion keeps the queue sorted by y.
		while (i > 0 && queueYs[i - 1] > y) {
			queueIds[i] = queueIds[i - 1];
			queueKinds[i] = queueKinds[i - 1];
			queueYs[i] = queueYs[i - 1];
			i--;
		}
		queueIds[i] = id;
		queueKinds[i] = kind;
		queueYs[i] = y;
	}

	public static void drawQueue(Graphics g) {
		for (int i = 0; i < queueLength; i++) {
			// Kind 2 goes to ProjectileSystem; any other kind is looked up as a sprite id.
			if (queueKinds[i] == 2)
				ProjectileSystem.drawOne(g, queueIds[i]);
			else
				World.getSprite(queueIds[i]).paint(g, Camera.getX(), Camera.getY());
		}
		// Resetting the length empties the queue for the next frame.
		queueLength = 0;
	}
}
