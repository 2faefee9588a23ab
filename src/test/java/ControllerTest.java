/*
 * Tests the controller sprites 11, 12 and 13 by standing the player beside one, tapping the 4096
 * key bit to engage it, then ticking the game and reading state from props[3]. standIn keeps only
 * that controller, places the player at an offset from its props[8] and at its props[9], sets the
 * facing and taps once, so each test starts already engaged.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ControllerTest {

	private ShooterUnit player;

	@Before
	public void setUp() throws Exception {
		GameHarness.reset();
		player = World.player;
	}

	/**
	 * Returns the controller after the engaging tap; dx is the offset along props[8], so -15 puts
	 * the player 15 units before the controller.
	 */
	private Controller standIn(int id, int dx, int direction) {
		Controller controller = (Controller) GameHarness.only(id);
		player.setPosition((short) (controller.props[8] + dx), controller.props[9]);
		player.setDirection((short) direction);
		GameHarness.tap(4096);
		return controller;
	}

	private void hold(int bits, int ticks) {
		Input.keyDown(bits);
		GameHarness.tick(ticks);
		Input.keyUp(bits);
	}

	@Test
	public void heldCrateMovesAlongTheHeldAxisAndFireLetsGo() {
		Controller crate = standIn(11, -15, 1);
		assertEquals(14, player.props[3]);
		assertEquals(1, crate.props[3]);
		// After five ticks with 8 held, crate and player sit at 208 and 193, still the 15 apart
		// that standIn set.
		hold(8, 5);
		assertEquals(208, crate.props[8]);
		assertEquals(193, player.props[8]);
		// Three ticks of 4 move both back by 6, from 208 to 202, which is 2 units a tick.
		hold(4, 3);
		assertEquals(202, crate.props[8]);
		assertEquals(187, player.props[8]);
		GameHarness.tap(16384);
		assertEquals(0, player.props[3]);
		assertEquals(0, crate.props[3]);
	}

	@Test
	public void aWallStopsTheCrateAndThePlayerPushingIt() {
		Controller crate = standIn(11, 15, 0);
		crate.setPosition((short) 19, crate.props[9]);
		player.setPosition((short) 34, crate.props[9]);
		// At 2 units a tick, six ticks would move 12, but the crate stops at 16 after 3 and the
		// player at 31, still 15 behind it.
		hold(4, 6);
		assertEquals(16, crate.props[8]);
		assertEquals(31, player.props[8]);
	}

	@Test
	public void climbingTheBoxRaisesThePlayerAndLeavingItLowersThePlayer() {
		Controller box = standIn(12, 0, 3);
		assertEquals(15, player.props[3]);
		GameHarness.tick(12);
		assertEquals(0, player.props[3]);
		assertTrue(player.props[4] > 20);
		assertNotNull(ShooterUnit.climbedBox);
		assertEquals(1, box.props[3]);
		player.setPosition(box.props[8], box.props[9]);
		// Facing a diagonal, the player climbs down drawn from the side.
		player.setDirection((short) 5);
		GameHarness.tap(4096);
		assertEquals(15, player.props[3]);
		GameHarness.tick(12);
		assertEquals(1, player.props[4]);
		assertNull(ShooterUnit.climbedBox);
		assertEquals(0, box.props[3]);
	}

	@Test
	public void trapHoldsThePlayerUntilItLetsGoThenLinks() {
		Controller trap = standIn(13, 0, 3);
		assertEquals(18, player.props[3]);
		assertEquals(5, trap.props[3]);
		GameHarness.tick(40);
		assertEquals(18, player.props[3]);
		GameHarness.tick(25);
		assertEquals(17, player.props[3]);
		GameHarness.tick(3);
		assertEquals(15, trap.props[3]);
		GameHarness.tick(20);
		assertEquals(0, player.props[3]);
	}

	@Test
	public void fivePressesOfFireBreakFreeFromTheTrap() {
		Controller trap = standIn(13, 0, 3);
		for (int i = 0; i < 4; i++)
			GameHarness.tap(16384);
		assertEquals(18, player.props[3]);
		GameHarness.tap(16384);
		GameHarness.tick(1);
		assertEquals(17, player.props[3]);
		assertEquals(5, trap.props[3]);
	}
}
