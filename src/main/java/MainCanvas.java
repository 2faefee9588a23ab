import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Loads the data, the sounds, the level and a saved player, then runs the tick 20 times a
 * second, paints, and hands the keys to Input.
 */
public class MainCanvas extends Canvas implements Runnable {

	private static final String STORE = "player";
	// One sound serves every id: 0 hit, 2 collapse, 3 rifle, 4 shell, 5 melee, 6 reload.
	private static final String[] sounds = { "sound.wav", "sound.wav", "sound.wav", "sound.wav",
			"sound.wav", "sound.wav", "sound.wav" };

	private volatile boolean running = true;

	public MainCanvas() {
		setFullScreenMode(true);
		GameData.load();
		SoundManager.loadSounds(sounds, "/snd/");
		SoundManager.unmuteAll();
		World.load();
		loadPlayer();
		GameUtil.setArcDirection((byte) -1);
		new Thread(this).start();
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			World.tick();
			Input.consume();
			repaint();
			serviceRepaints();
			long rest = 50 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(rest > 0 ? rest : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void stop() {
		running = false;
	}

	protected void paint(Graphics g) {
		World.paint(g);
		GameUtil.drawArcs(g);
	}

	protected void keyPressed(int keyCode) {
		Input.keyDown(keyBits(keyCode));
	}

	protected void keyReleased(int keyCode) {
		Input.keyUp(keyBits(keyCode));
	}

	private int keyBits(int keyCode) {
		switch (keyCode) {
		case KEY_NUM0:
			return 16;
		case KEY_NUM1:
			return 32;
		case KEY_NUM3:
			return 64;
		case KEY_NUM5:
			return 128;
		case KEY_NUM7:
			return 256;
		case KEY_NUM9:
			return 512;
		case KEY_STAR:
			return 1024;
		case KEY_POUND:
			return 2048;
		case -6: // the left soft key
			return 4096;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return 1;
		case DOWN:
			return 2;
		case LEFT:
			return 4;
		case RIGHT:
			return 8;
		case FIRE:
			return 16384;
		}
		return 0;
	}

	public void savePlayer() {
		// A dead player is not saved: the last save made while alive stands.
		if (World.player.hasFlag(128))
			return;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			World.player.save(new DataOutputStream(bytes));
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() == 0)
				store.addRecord(bytes.toByteArray(), 0, bytes.size());
			else
				store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPlayer() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			if (store.getNumRecords() > 0)
				World.player.load(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The links of an action (owner, target, trap) are not saved: the player starts idle on
		// the ground.
		World.player.setState((short) 0);
		World.player.props[4] = 1;
	}
}
