import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet headless once, stops its loop, and rebuilds the level for each test. */
final class GameHarness {

	static MainCanvas canvas;

	static void reset() throws Exception {
		if (canvas == null) {
			Headless.main(new String[] { "--appclassloader", "system", "MainMidlet" });
			while (canvas == null) {
				Thread.sleep(20);
				if (MIDletBridge.getCurrentMIDlet() != null)
					canvas = (MainCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			}
			canvas.stop();
			Thread.sleep(200);
		}
		Arrays.fill(ShooterUnit.weapons, null);
		ShooterUnit.weaponType = 0;
		ShooterUnit.cooldownTicks = 0;
		World.currentArea = 0;
		World.activeTrigger = null;
		Input.keyUp(-1);
		Input.consume();
		World.load();
	}

	private static Graphics screen;

	/** Runs the game's own tick and paint, as the canvas does. */
	static void tick(int count) {
		if (screen == null)
			screen = Image.createImage(240, 320).getGraphics();
		for (int i = 0; i < count; i++) {
			World.tick();
			Input.consume();
			World.paint(screen);
		}
	}

	/** Ticks until the sprite reaches the state, at most that many ticks. */
	static void tickUntil(Sprite sprite, int state, int most) {
		for (int i = 0; i < most && sprite.props[3] != state; i++)
			tick(1);
		org.junit.Assert.assertEquals(state, sprite.props[3]);
	}

	/** A press and release between two ticks. */
	static void tap(int bits) {
		Input.keyDown(bits);
		Input.keyUp(bits);
		tick(1);
	}

	/** Places the sprite id and clears the others out of the way (flags 8 and 16). */
	static Sprite only(int... ids) {
		for (int i = 1; i < World.sprites.length; i++)
			World.sprites[i].remove();
		for (int i = 0; i < ids.length; i++)
			World.sprites[ids[i]].setFlag(8 | 16);
		return ids.length > 0 ? World.sprites[ids[0]] : World.player;
	}

	/** A private field of the sprite, for a test that sets up a board or a reel. */
	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
