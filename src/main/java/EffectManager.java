/*
 * Keeps up to ten effect sprites in fixed slots: spawn fills the first empty slot, update frees
 * each slot whose sprite has no loops left, and paint draws the rest at their own position and
 * depth.
 */
import javax.microedition.lcdui.Graphics;

/** Plays effect sprites on the map; one that has played its loops is dropped. */
public final class EffectManager {

	private static final Sprite[] effects = new Sprite[10];

	/**
	 * When all ten slots are taken, the new effect is not spawned at all.
	 */
	public static void spawn(SpriteSheet sheet, short anim, int x, int y, short z, int loops) {
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] == null) {
				effects[i] = new Sprite((short) x, (short) y, z);
				effects[i].start(sheet, anim, loops);
				return;
			}
		}
	}

	public static void update() {
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null && effects[i].loopsLeft == 0)
				effects[i] = null;
		}
	}

	public static void paint(Graphics g) {
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null)
				effects[i].drawAt(g, effects[i].props[8], effects[i].props[9], effects[i].props[4], true);
		}
	}
}
