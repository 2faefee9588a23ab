/**
 * Key bits from the canvas: 1 up, 2 down, 4 left, 8 right, 16 key 0, 32/64/256/512 keys 1/3/7/9,
 * 128 key 5, 1024 '*', 2048 '#', 4096 left soft key, 16384 fire. isDown is a press since the
 * last consume (a tap), wasPressed a key held now (walk), isHeld a key held long (run).
 */
public final class Input {

	private static final long HOLD_MILLIS = 300;

	private static int held;
	private static int pressed;
	private static final long[] pressTimes = new long[15];

	public static void keyDown(int bits) {
		held |= bits;
		pressed |= bits;
		for (int i = 0; i < pressTimes.length; i++) {
			if ((bits & (1 << i)) != 0)
				pressTimes[i] = System.currentTimeMillis();
		}
	}

	public static void keyUp(int bits) {
		held &= ~bits;
	}

	public static boolean isDown(int mask) {
		return (pressed & mask) != 0;
	}

	public static boolean wasPressed(int mask) {
		return (held & mask) != 0;
	}

	public static boolean isHeld(int mask) {
		for (int i = 0; i < pressTimes.length; i++) {
			if ((mask & held & (1 << i)) != 0
					&& System.currentTimeMillis() - pressTimes[i] >= HOLD_MILLIS)
				return true;
		}
		return false;
	}

	public static boolean anyKey() {
		return pressed != 0;
	}

	public static void consume() {
		pressed = 0;
	}
}
