/*
 * Tests fighter sprites 1, 2 and 3: each test keeps only the sprites it names, places them, and
 * ticks the game, often waiting on props[3] with tickUntil. shoot spawns a projectile owned by the
 * player at a chosen point, angle and damage, so each hit lands where and when the test needs it.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class EnemyTest {

	private ShooterUnit player;

	@Before
	public void setUp() throws Exception {
		GameHarness.reset();
		player = World.player;
	}

	private static ProjectileSystem shoot(int x, int y, int angle, int damage) {
		return ProjectileSystem.spawn(World.player, x, y, 10, angle, 20, damage, 0);
	}

	@Test
	public void fighterWaitsOffScreenThenPursuesAndStrikes() {
		Sprite fighter = GameHarness.only(1);
		GameHarness.tick(5);
		assertEquals(10, fighter.props[3]);
		// Moving the player to (300, 100) lets the fighter, waiting in state 10, take it as its
		// target within five ticks.
		player.setPosition((short) 300, (short) 100);
		GameHarness.tickUntil(fighter, 12, 5);
		assertSame(player, fighter.target);
		GameHarness.tickUntil(fighter, 5, 60);
		GameHarness.tickUntil(player, 6, 10);
		// One strike takes 20 from the player's stats[4], from 300 to 280.
		assertEquals(280, player.stats[4]);
		GameHarness.tickUntil(fighter, 0, 10);
		assertEquals(20, fighter.attackCooldown, 1);
	}

	@Test
	public void fighterWithNoTargetWandersAndTurnsAtWalls() {
		Sprite fighter = GameHarness.only(1);
		player.clearFlag(16);
		fighter.setPosition((short) 18, (short) 100);
		fighter.setDirection((short) 0);
		fighter.setState((short) 1);
		GameHarness.tick(4);
		assertEquals(1, fighter.props[15]);
		assertEquals(0, fighter.props[3]);
		GameHarness.tickUntil(fighter, 1, 20);
	}

	@Test
	public void rangedFighterShootsAProjectileAtItsTarget() {
		Sprite fighter = GameHarness.only(2);
		fighter.setPosition((short) 200, (short) 120);
		// Ticks until the player's stats[4] leaves 300 or 80 ticks pass; one projectile costs 15.
		for (int i = 0; i < 80 && player.stats[4] == 300; i++)
			GameHarness.tick(1);
		assertEquals(285, player.stats[4]);
		assertTrue(GameUtil.approxHypot(fighter.props[8] - 120, fighter.props[9] - 120) > 40);
	}

	@Test
	public void blockingFighterTakesALowShotWithoutLosingHealth() {
		Sprite blocker = GameHarness.only(2, 1);
		Sprite other = World.sprites[1];
		blocker.setPosition((short) 200, (short) 200);
		other.setPosition((short) 200, (short) 60);
		// Each shot starts 30 units left of its fighter at angle 0; the same -30 shot leaves the
		// blocker at 80 and the other fighter at 70.
		shoot(170, 200, 0, -30);
		shoot(170, 60, 0, -30);
		GameHarness.tick(3);
		assertEquals(80, blocker.stats[4]);
		assertEquals(6, blocker.props[3]);
		assertEquals(1, blocker.deathStyle);
		assertEquals(70, other.stats[4]);
	}

	@Test
	public void fighterWithARespawnAreaVanishesAndComesBackInsideIt() {
		Sprite fighter = GameHarness.only(2, 10);
		fighter.setPosition((short) 200, (short) 200);
		fighter.stats[4] = 5;
		shoot(170, 200, 0, 30);
		GameHarness.tickUntil(fighter, 8, 3);
		assertTrue(fighter.hasFlag(128));
		GameHarness.tickUntil(fighter, 13, 30);
		assertFalse(fighter.hasFlag(16));
		GameHarness.tickUntil(fighter, 0, 50);
		assertTrue(fighter.hasFlag(16));
		assertFalse(fighter.hasFlag(128));
		assertEquals(80, fighter.stats[4]);
		// Sprite 10, kept by only, gives the area whose bounds must contain the fighter after it
		// comes back.
		short[] tent = World.sprites[10].getBounds();
		assertTrue(GameUtil.pointInRect(fighter.props[8], fighter.props[9], tent[0], tent[1], tent[2], tent[3]));
	}

	@Test
	public void fighterWithoutARespawnAreaLeavesTheLevelAndItsMarkerGoes() throws Exception {
		Sprite fighter = GameHarness.only(1);
		fighter.setPosition((short) 200, (short) 200);
		fighter.stats[4] = 5;
		shoot(170, 200, 0, 30);
		GameHarness.tickUntil(fighter, 8, 3);
		for (int i = 0; i < 30 && fighter.hasFlag(8); i++)
			GameHarness.tick(1);
		assertFalse(fighter.hasFlag(8));
		// The marker's flash steps on every draw; a target that has left is not drawn.
		assertSame(fighter, player.currentTarget);
		// flash is read by reference, so comparing flash[1] after one tick shows whether the
		// marker stepped.
		short[] flash = (short[]) GameHarness.field(player, "flashFrame");
		int step = flash[1];
		GameHarness.tick(1);
		assertEquals(step, flash[1]);
	}

	@Test
	public void specialFighterChargesOnTheThirdHitAndStrikesBesideItsTarget() throws Exception {
		Sprite special = GameHarness.only(3);
		special.setPosition((short) 200, (short) 200);
		special.setState((short) 0);
		// Each of the three hits is fired at the same spot; after the first two the fighter
		// recovers to state 12, and the third leads on to state 14.
		for (int hit = 0; hit < 3; hit++) {
			special.setPosition((short) 200, (short) 200);
			shoot(170, 200, 0, 10);
			GameHarness.tickUntil(special, 6, 3);
			if (hit < 2)
				GameHarness.tickUntil(special, 12, 20);
		}
		assertEquals(120, special.stats[4]);
		GameHarness.tickUntil(special, 14, 30);
		shoot(170, special.props[9], 0, 10);
		GameHarness.tickUntil(special, 16, 20);
		GameHarness.tick(3);
		assertEquals(120, special.stats[4]);
		assertFalse(special.hasFlag(16));
		// The return is timed in real time, not ticks, so the test sleeps 3.1 seconds before the
		// two ticks allowed for state 15.
		Thread.sleep(3100);
		GameHarness.tickUntil(special, 15, 2);
		assertTrue(special.hasFlag(16));
		// It reappears at a Manhattan distance of 16 from the player, for example 16 units along
		// one axis and 0 along the other.
		assertEquals(16, Math.abs(special.props[8] - player.props[8]) + Math.abs(special.props[9] - player.props[9]));
		GameHarness.tickUntil(special, 5, 20);
		assertEquals(1, special.attackMode);
	}
}
