/*
 * Covers sprites 4 to 10 and the projectile limits of ProjectileSystem. Each test keeps only the
 * sprites it needs, fires projectiles owned by the player with damage 30 from chosen points, and
 * checks props[3], stats[4] and flags after ticking.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ObjectTest {

	private ShooterUnit player;

	@Before
	public void setUp() throws Exception {
		GameHarness.reset();
		player = World.player;
	}

	private static ProjectileSystem shoot(int x, int y, int angle) {
		return ProjectileSystem.spawn(World.player, x, y, 10, angle, 20, 30, 0);
	}

	@Test
	public void barrelLosesItsShareOfHealthPerHitThenCollapsesAndStaysDown() {
		Sprite barrel = GameHarness.only(4);
		shoot(170, 200, 0);
		GameHarness.tickUntil(barrel, 6, 3);
		// One hit of 30 leaves stats[4] at 40; the next two shots bring state 12 and then state 8.
		assertEquals(40, barrel.stats[4]);
		GameHarness.tickUntil(barrel, 0, 20);
		shoot(170, 200, 0);
		GameHarness.tick(3);
		shoot(170, 200, 0);
		GameHarness.tickUntil(barrel, 12, 3);
		GameHarness.tickUntil(barrel, 8, 20);
		GameHarness.tick(30);
		assertEquals(8, barrel.props[3]);
		assertTrue(barrel.hasFlag(8));
	}

	@Test
	public void vehicleBlastHurtsTheUnitsNearItOnce() {
		Sprite vehicle = GameHarness.only(5);
		player.setPosition((short) 230, (short) 250);
		shoot(290, 250, 180);
		GameHarness.tickUntil(vehicle, 6, 3);
		assertTrue(vehicle.hasFlag(128));
		GameHarness.tickUntil(vehicle, 8, 20);
		// The player stands 60 left of where the shot starts and ends at 240 from 300; a second
		// shot does not move the vehicle out of state 8.
		assertEquals(240, player.stats[4]);
		shoot(290, 250, 180);
		GameHarness.tick(5);
		assertEquals(8, vehicle.props[3]);
	}

	@Test
	public void projectileStopsShortOfAWallAndPlaysItsImpact() throws Exception {
		GameHarness.only();
		// Ten projectiles can be live at once, so the eleventh spawn returns null; twenty ticks
		// later the next spawns succeed.
		for (int i = 0; i < 10; i++)
			assertNotNull(shoot(100, 300, 0));
		assertNull(shoot(100, 300, 0));
		GameHarness.tick(20);
		// The water at x 128..191, y 64..95 lets projectiles over; the wall at x 256..367, y 144 stops them.
		ProjectileSystem overWater = shoot(100, 80, 0);
		ProjectileSystem intoWall = shoot(300, 120, 270);
		ProjectileSystem besideIt = shoot(320, 120, 270);
		GameHarness.tick(1);
		// getValue(0) is 1 while the shot crosses the water and 2 once it has struck; for the wall
		// shot getValue(-2) stays below 144.
		assertEquals(1, overWater.getValue(0));
		GameHarness.tick(1);
		assertEquals(2, intoWall.getValue(0));
		assertTrue(intoWall.getValue(-2) < 144);
		// Impacts at the same time each play on their own effect sprite.
		assertNotNull(GameHarness.field(intoWall, "effect"));
		assertNotSame(GameHarness.field(intoWall, "effect"), GameHarness.field(besideIt, "effect"));
		// The tent has no health: it stops the shot and stays.
		Sprite tent = World.sprites[10];
		tent.setFlag(8 | 16);
		ProjectileSystem atTent = shoot(360, 380, 0);
		GameHarness.tick(1);
		assertEquals(2, atTent.getValue(0));
		assertTrue(atTent.getValue(-1) < 376);
		assertTrue(tent.hasFlag(8));
	}

	@Test
	public void triggersRemoveThemselvesOrOpenTheirAreaWhenThePlayerWalksIn() {
		Sprite once = GameHarness.only(6, 7, 8);
		Sprite pad = World.sprites[7];
		GameHarness.tick(1);
		assertFalse(once.hasFlag(8));
		assertEquals(0, World.currentArea);
		player.setState((short) 1);
		player.setPosition((short) 56, (short) 440);
		GameHarness.tick(1);
		// The player is put in state 1 first; on the pad it becomes World.activeTrigger, area 2
		// opens and the player is back in state 0.
		assertSame(pad, World.activeTrigger);
		assertEquals(2, World.currentArea);
		assertEquals(0, player.props[3]);
		// Walking on to the other pad marks the one left behind.
		player.setPosition((short) 420, (short) 440);
		GameHarness.tick(1);
		assertEquals(3, World.currentArea);
		assertTrue(pad.hasFlag(0x100));
		assertFalse(World.sprites[8].hasFlag(0x100));
	}

	@Test
	public void followerWalksUntilBlockedAndGoesHomeWhenItsStartLeavesTheScreen() {
		Sprite follower = GameHarness.only(9);
		player.setPosition((short) 400, (short) 100);
		GameHarness.tickUntil(follower, 1, 3);
		GameHarness.tickUntil(follower, 6, 300);
		// The follower stops at 463, one short of the wall column, the same limit the player
		// meets.
		assertEquals(463, follower.props[8]);
		player.setPosition((short) 400, (short) 400);
		GameHarness.tickUntil(follower, 10, 3);
		// After the player moves to (400, 400), the follower ends at (300, 48) by the time it
		// reaches state 10.
		assertEquals(300, follower.props[8]);
		assertEquals(48, follower.props[9]);
	}

	@Test
	public void staticSpriteShowsItsDirectionsFrames() {
		Sprite tent = GameHarness.only(10);
		tent.setDirection((short) 3);
		GameHarness.tick(1);
		assertEquals(2, tent.props[7]);
	}
}
