/*
 * Drives the pipe puzzle (pad 7, screen 14) and the slot machine (pad 8, screen 15) through key
 * taps. enter keeps only the pad and its screen, moves the player onto the pad and ticks once so
 * the pad opens its area. The tests then edit the private tiles and reels through reflection to
 * force a known board, and read the outcome from World.variables.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MiniGameTest {

	// The pipe of the level, start (0, 0) to end (5, 5), as PipePuzzle's LEVEL_0 lays it.
	private static final byte[][] SOLVED = { { 8, 6, 6, 6, 6, 6 }, { 4, 6, 6, 6, 6, 6 }, { 0, 2, 6, 6, 6, 6 },
			{ 6, 4, 6, 6, 6, 6 }, { 6, 0, 5, 2, 6, 6 }, { 6, 6, 6, 0, 5, 7 } };

	private ShooterUnit player;

	@Before
	public void setUp() throws Exception {
		GameHarness.reset();
		player = World.player;
	}

	private Sprite enter(int pad, int screen) {
		GameHarness.only(pad, screen);
		Sprite trigger = World.sprites[pad];
		player.setPosition(trigger.props[8], trigger.props[9]);
		GameHarness.tick(1);
		return World.sprites[screen];
	}

	@Test
	public void pipePuzzleSwapsNeighboursAndWinsWhenThePipeConnects() throws Exception {
		Sprite puzzle = enter(7, 14);
		assertEquals(2, World.currentArea);
		byte[][] tiles = (byte[][]) GameHarness.field(puzzle, "tiles");
		// Putting 0 and 3 in these two cells gives them distinct values, so the later swap between
		// them can be seen.
		tiles[0][1] = 0;
		tiles[1][1] = 3;
		GameHarness.tap(2);
		assertEquals(0, puzzle.props[3]);
		assertEquals(440, player.props[9]);
		GameHarness.tap(16384);
		assertEquals(1, puzzle.props[3]);
		GameHarness.tap(8);
		GameHarness.tap(16384);
		GameHarness.tap(2);
		GameHarness.tap(16384);
		assertEquals(3, tiles[0][1]);
		assertEquals(0, tiles[1][1]);
		// Copying SOLVED row by row writes into the puzzle's own arrays, which field returned by
		// reference.
		for (int i = 0; i < 6; i++)
			System.arraycopy(SOLVED[i], 0, tiles[i], 0, 6);
		GameHarness.tick(1);
		assertEquals(8, puzzle.props[3]);
		assertEquals(1, ((byte[][]) GameHarness.field(puzzle, "lit"))[5][5]);
		GameHarness.tap(16384);
		assertEquals(1, World.variables[0]);
		assertFalse(puzzle.hasFlag(8));
		GameHarness.tap(8);
		assertEquals(1, player.props[15]);
	}

	@Test
	public void pipePuzzleLosesWhenTheTimeRunsOut() throws Exception {
		Sprite puzzle = enter(7, 14);
		// With props[16] at 1, the 1.1 second sleep is enough for the puzzle to reach state 6 on
		// the next tick.
		puzzle.props[16] = 1;
		GameHarness.tap(4096);
		Thread.sleep(1100);
		GameHarness.tick(1);
		assertEquals(6, puzzle.props[3]);
		GameHarness.tap(4096);
		assertEquals(2, World.variables[0]);
		assertFalse(puzzle.hasFlag(16));
	}

	private void spin(Sprite machine, int symbol) throws Exception {
		short[][][] reels = (short[][][]) GameHarness.field(machine, "reels");
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < reels[i].length; j++)
				reels[i][j][2] = (short) (symbol < 0 ? i : symbol);
		GameHarness.tap(2);
		assertEquals(1, machine.props[3]);
		GameHarness.tick(5);
		GameHarness.tap(4);
		GameHarness.tap(16384);
		GameHarness.tap(8);
		// Waits up to 80 ticks for state 8, then ticks once more before the caller reads
		// World.variables.
		for (int i = 0; i < 80 && machine.props[3] != 8; i++)
			GameHarness.tick(1);
		assertEquals(8, machine.props[3]);
		GameHarness.tick(1);
	}

	@Test
	public void slotMachineWritesTheMatchOnceWhenEveryReelShowsItsPreset() throws Exception {
		Sprite machine = enter(8, 15);
		assertEquals(3, World.currentArea);
		spin(machine, -1);
		assertEquals(1, World.variables[1]);
		World.variables[1] = 0;
		// Clearing variables[1] and ticking twice shows the result is written only once.
		GameHarness.tick(2);
		assertEquals(0, World.variables[1]);
		GameHarness.tap(16384);
		assertFalse(machine.hasFlag(8));
	}

	@Test
	public void slotMachineWritesTheMissOtherwise() throws Exception {
		spin(enter(8, 15), 3);
		assertEquals(2, World.variables[1]);
	}
}
