/*
 * Tests the player's own control with no other sprites kept: turning, walking, running, melee,
 * targeting, the gun types, taking blows and save/load. Some steps depend on real time between key
 * events as well as on ticks, so the tests sleep where that matters. frozen places a sprite at a
 * point in state 11 to serve as a target.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PlayerTest {

	private ShooterUnit player;

	@Before
	public void setUp() throws Exception {
		GameHarness.reset();
		player = World.player;
		GameHarness.only();
	}

	private void hold(int bits, int ticks) throws Exception {
		Input.keyDown(bits);
		for (int i = 0; i < ticks; i++) {
			GameHarness.tick(1);
			Thread.sleep(20);
		}
		Input.keyUp(bits);
	}

	@Test
	public void tapTurnsHoldWalksLongHoldRunsAndWallsStop() throws Exception {
		// A single tap of 4 changes only the facing, props[15] to 0, and leaves props[8] at 120.
		GameHarness.tap(4);
		assertEquals(0, player.props[15]);
		assertEquals(120, player.props[8]);
		Input.keyDown(8);
		GameHarness.tick(2);
		assertEquals(1, player.props[3]);
		assertEquals(1, player.props[15]);
		assertTrue(player.props[8] > 120);
		// The 350 ms sleep with 8 still held is what lets the walk become state 12 within the next
		// ten ticks.
		Thread.sleep(350);
		for (int i = 0; i < 10 && player.props[3] != 12; i++)
			GameHarness.tick(1);
		assertEquals(12, player.props[3]);
		for (int i = 0; i < 200; i++)
			GameHarness.tick(1);
		Input.keyUp(8);
		// The wall column starts at x 464.
		assertEquals(463, player.props[8]);
		// Camera.getX equals World.sender's width less 240, the width of the harness screen.
		assertEquals(World.sender.getWidth() - 240, Camera.getX());
		GameHarness.tick(10);
		GameHarness.tap(64);
		assertEquals(5, player.props[15]);
	}

	@Test
	public void meleeBlowHurtsWhatOverlapsTheHitBox() {
		Sprite fighter = GameHarness.only(1);
		fighter.setPosition((short) 96, (short) 120);
		GameHarness.tap(4);
		GameHarness.tap(16384);
		assertEquals(5, player.props[3]);
		GameHarness.tick(3);
		assertEquals(70, fighter.stats[4]);
		assertEquals(6, fighter.props[3]);
	}

	private Sprite frozen(int id, int x, int y) {
		Sprite sprite = World.sprites[id];
		sprite.setFlag(8 | 16);
		sprite.setPosition((short) x, (short) y);
		sprite.setState((short) 11);
		return sprite;
	}

	@Test
	public void targetSelectionPrefersWhatIsInFrontAndStarCyclesAndWeaponKeyShows() {
		Sprite front = frozen(1, 200, 120);
		Sprite behind = frozen(3, 60, 120);
		// One tap of 2048 sets weaponType to 1 and props[6] with it.
		GameHarness.tap(2048);
		assertEquals(1, ShooterUnit.weaponType);
		assertEquals(1, player.props[6]);
		player.addAmmo(1, 10);
		player.setDirection((short) 1);
		// Facing 1, the player picks the sprite at x 200 over the one at x 60; tapping 1024 moves
		// the target to the other and turns the player to props[15] 0.
		GameHarness.tap(16384);
		assertEquals(13, player.props[3]);
		assertSame(front, player.currentTarget);
		GameHarness.tap(1024);
		assertSame(behind, player.currentTarget);
		assertEquals(0, player.props[15]);
		GameHarness.tap(2);
		assertEquals(0, player.props[3]);
		assertNull(player.currentTarget);
	}

	@Test
	public void rifleAimsWhileFireIsHeldAndShootsOnRelease() {
		Sprite fighter = frozen(1, 200, 120);
		GameHarness.tap(2048);
		player.addAmmo(1, 10);
		player.setDirection((short) 1);
		Input.keyDown(16384);
		// While the 16384 bit stays down, the player holds state 19 and spends no ammo; the shot
		// and its cost come only after release.
		GameHarness.tick(3);
		assertEquals(19, player.props[3]);
		GameHarness.tick(5);
		assertEquals(19, player.props[3]);
		assertEquals(10, player.getAmmo(1));
		Input.keyUp(16384);
		GameHarness.tick(4);
		assertEquals(9, player.getAmmo(1));
		GameHarness.tick(6);
		assertTrue(fighter.stats[4] < 100);
	}

	@Test
	public void shellGunKeepsFiringWhileHeldAndReloadsFromHeldSlots() {
		frozen(1, 200, 120).stats[4] = 30000;
		GameHarness.tap(2048);
		GameHarness.tap(2048);
		assertEquals(2, ShooterUnit.weaponType);
		player.addAmmo(2, 3);
		player.setDirection((short) 1);
		Input.keyDown(16384);
		GameHarness.tick(3);
		assertEquals(5, player.props[3]);
		// Waits with the bit held for state 16, at most 40 ticks.
		for (int i = 0; i < 40 && player.props[3] != 16; i++)
			GameHarness.tick(1);
		Input.keyUp(16384);
		// Three shots empty the gun; the held shell slots (types 2 and 15) refill it.
		assertEquals(16, player.props[3]);
		assertTrue(player.getPower(2) > 0);
		GameHarness.tick(20);
		assertEquals(13, player.props[3]);
		assertTrue(player.getAmmo(2) > 0);
		assertNull(ShooterUnit.weapons[1]);
		assertEquals(2, ShooterUnit.weapons[4].getAmount());
	}

	@Test
	public void withoutPowerAnEmptyGunGoesBackToSelection() {
		frozen(1, 200, 120).stats[4] = 30000;
		GameHarness.tap(2048);
		for (int i = 0; i < ShooterUnit.weapons.length; i++)
			ShooterUnit.removeWeaponSlot(ShooterUnit.weapons[i]);
		assertEquals(0, player.getPower(1));
		GameHarness.tap(16384);
		assertEquals(0, player.props[3]);
		player.addAmmo(1, 1);
		Input.keyDown(16384);
		GameHarness.tick(3);
		Input.keyUp(16384);
		GameHarness.tick(3);
		assertEquals(0, player.getAmmo(1));
		assertEquals(13, player.props[3]);
	}

	@Test
	public void aBlowHurtsThePlayerAndZeroHealthKillsIt() {
		Sprite fighter = GameHarness.only(1);
		fighter.setPosition((short) 140, (short) 120);
		fighter.setDirection((short) 0);
		for (int i = 0; i < 40 && player.props[3] != 6; i++)
			GameHarness.tick(1);
		assertEquals(6, player.props[3]);
		// From 20 units along props[8], the fighter's blow puts the player in state 6 and takes
		// 20.
		assertEquals(280, player.stats[4]);
		player.stats[4] = 10;
		for (int i = 0; i < 80 && player.props[3] != 8; i++)
			GameHarness.tick(1);
		assertEquals(8, player.props[3]);
		assertTrue(player.hasFlag(128));
	}

	@Test
	public void saveAndLoadKeepTheWeaponsAmmoPowerAndSlots() throws Exception {
		GameHarness.tap(2048);
		player.addAmmo(1, 7);
		int power = player.getPower(1);
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// The saved bytes are loaded after reset has cleared weaponType and the slots, so each
		// check below reads what save wrote.
		player.save(new java.io.DataOutputStream(bytes));
		GameHarness.reset();
		player = World.player;
		assertEquals(0, ShooterUnit.weaponType);
		player.load(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(1, ShooterUnit.weaponType);
		assertEquals(7, player.getAmmo(1));
		assertEquals(power, player.getPower(1));
		assertEquals(14, ShooterUnit.weapons[0].getType());
		assertEquals(3, ShooterUnit.weapons[3].getAmount());
		assertEquals(300, player.stats[5]);
		GameHarness.tap(2048);
		assertEquals(2, ShooterUnit.weaponType);
	}
}
