/*
 * Tests the MIDlet end to end: the classes of the loaded sprites, saving the player to the record
 * store named player and reading it into a new MainCanvas, and sound playback across pause and
 * resume. savedPlayer reads record 1 of that store so two saves can be compared byte for byte.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {

	@Before
	public void setUp() throws Exception {
		GameHarness.reset();
	}

	private static byte[] savedPlayer() throws Exception {
		// Opened with create set to false, so this throws if no save exists yet; the test calls
		// savePlayer before reading.
		RecordStore store = RecordStore.openRecordStore("player", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		return record;
	}

	@Test
	public void theMidletBuildsTheLevelRunsTheTickAndReadsTheSavedPlayerBack() throws Exception {
		assertTrue(World.sprites[1] instanceof FighterSprite);
		assertTrue(World.sprites[5] instanceof Vehicle);
		assertTrue(World.sprites[15] instanceof SlotMachine);
		// Saved while the trap holds the player: its link is not saved, so the player starts idle.
		GameHarness.only(13);
		World.player.setPosition((short) 120, (short) 260);
		World.player.setDirection((short) 3);
		GameHarness.tap(4096);
		assertEquals(18, World.player.props[3]);
		World.player.addAmmo(2, 5);
		GameHarness.canvas.savePlayer();
		// A dead player is not saved.
		byte[] saved = savedPlayer();
		World.player.stats[4] = 1;
		World.player.handleContact(World.sprites[1]);
		assertTrue(World.player.hasFlag(128));
		GameHarness.canvas.savePlayer();
		assertArrayEquals(saved, savedPlayer());
		// A new MainCanvas loads the save and runs its own loop, so World.player is the loaded
		// unit and its tickCount rises by more than 2 in 300 ms; stop ends that loop before the
		// next reset.
		MainCanvas canvas = new MainCanvas();
		try {
			ShooterUnit player = World.player;
			assertEquals(260, player.props[9]);
			assertEquals(5, player.getAmmo(2));
			int ticks = player.tickCount;
			Thread.sleep(300);
			assertTrue(player.tickCount > ticks + 2);
			assertEquals(0, player.props[3]);
			assertEquals(13, World.spriteCount);
		} finally {
			canvas.stop();
			Thread.sleep(100);
		}
		// Saved on top of the box (the trap leaves the layer at 1): the player starts on the ground.
		GameHarness.reset();
		Sprite box = GameHarness.only(12);
		World.player.setPosition(box.props[8], box.props[9]);
		World.player.setDirection((short) 3);
		GameHarness.tap(4096);
		GameHarness.tickUntil(World.player, 0, 12);
		assertTrue(World.player.props[4] > 20);
		GameHarness.canvas.savePlayer();
		// Creating and stopping a canvas is enough to load the save, which puts the player back at
		// props[4] 1.
		new MainCanvas().stop();
		Thread.sleep(100);
		assertEquals(1, World.player.props[4]);
	}

	/** The players of the melee sound (id 5), once they are ready. */
	private static Player[] meleePlayers() throws Exception {
		Field field = SoundManager.class.getDeclaredField("players");
		field.setAccessible(true);
		Object[] slots = ((Object[][]) field.get(null))[5];
		Player[] players = new Player[slots.length];
		for (int i = 0; i < slots.length; i++) {
			// Waits until each slot's state byte leaves 0 before reading its player field.
			while ((Byte) GameHarness.field(slots[i], "state") == 0)
				Thread.sleep(10);
			players[i] = (Player) GameHarness.field(slots[i], "player");
		}
		return players;
	}

	private static int started(Player[] players) {
		int count = 0;
		for (int i = 0; i < players.length; i++)
			if (players[i].getState() == Player.STARTED)
				count++;
		return count;
	}

	@Test
	public void aBlowPlaysItsSoundPausingStopsItAndResumingLetsItPlay() throws Exception {
		Player[] players = meleePlayers();
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		GameHarness.only();
		GameHarness.tap(16384);
		GameHarness.tick(1);
		// The blow starts one of the melee sound's players; pauseApp stops it, a play request
		// while paused starts none, and after startApp a request starts one again.
		assertEquals(1, started(players));
		midlet.pauseApp();
		assertEquals(0, started(players));
		SoundManager.playSound(5, 1);
		assertEquals(0, started(players));
		midlet.startApp();
		SoundManager.playSound(5, 1);
		assertEquals(1, started(players));
	}

	@Test
	public void aSoundWithNoPlayerIsSkippedWhenSoundIsTurnedOnOrStopped() throws Exception {
		Field field = SoundManager.class.getDeclaredField("players");
		field.setAccessible(true);
		// The table is kept so that the finally block can put it back after loadSounds has changed
		// it.
		Object loaded = field.get(null);
		try {
			// No player takes an mp3, so the slots of this sound have none.
			SoundManager.loadSounds(new String[] { "sound.mp3" }, "/snd/");
			SoundManager.unmuteAll();
			// None of these calls is expected to throw, even though the slots have no player.
			SoundManager.stopSound(0);
			Sound.load(new String[] { "sound.mp3" }, "/snd/");
			Sound.enable();
			Sound.stop(0);
		} finally {
			field.set(null, loaded);
		}
	}
}
