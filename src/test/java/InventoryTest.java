/*
 * Tests the player's shared inventory: the static ShooterUnit.weapons slots, addWeapon and
 * removeWeapon, item use, ammo caps and the weapon cycling that a tap of 2048 performs. setUp
 * empties every slot after the level loads, so each test starts with no items.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class InventoryTest {

	private ShooterUnit player;

	@Before
	public void setUp() throws Exception {
		GameHarness.reset();
		player = World.player;
		for (int i = 0; i < ShooterUnit.weapons.length; i++)
			ShooterUnit.weapons[i] = null;
	}

	@Test
	public void addWeaponFillsSlotsUpToTheirCapAndUnlocksTheGuns() {
		// The fresh unit reuses the old props but runs initValues, and it replaces the player in
		// both World fields so the taps drive it.
		ShooterUnit fresh = new ShooterUnit();
		fresh.props = player.props;
		fresh.setFlag(8 | 16);
		fresh.initValues();
		World.sprites[0] = World.player = fresh;
		GameHarness.tap(2048);
		assertEquals(0, ShooterUnit.weaponType);
		// Adding 12 of type 1 fills slot 0 to 9 and puts the other 3 in slot 1; a further 2 bring
		// slot 1 to 5, and 0 means success.
		assertEquals(0, ShooterUnit.addWeapon(1, 1, 12));
		assertEquals(9, ShooterUnit.weapons[0].getAmount());
		assertEquals(3, ShooterUnit.weapons[1].getAmount());
		assertEquals(0, ShooterUnit.addWeapon(1, 1, 2));
		assertEquals(5, ShooterUnit.weapons[1].getAmount());
		assertNull(ShooterUnit.weapons[2]);
		assertEquals(0, ShooterUnit.addWeapon(1, 15, 1));
		GameHarness.tap(2048);
		assertEquals(2, ShooterUnit.weaponType);
		GameHarness.tap(2048);
		assertEquals(0, ShooterUnit.weaponType);
		ShooterUnit.addWeapon(1, 14, 1);
		GameHarness.tap(2048);
		assertEquals(1, ShooterUnit.weaponType);
		// Asking for 360 of type 0, forty slots of 9, returns -1.
		assertEquals(-1, ShooterUnit.addWeapon(1, 0, 9 * 40));
	}

	@Test
	public void removeWeaponTakesWhatThereIsAndFailsOnlyWhenNothingWasRemoved() {
		ShooterUnit.addWeapon(1, 2, 4);
		// Removing 10 from a slot that holds 4 takes the 4, empties the slot and still returns 0.
		assertEquals(0, ShooterUnit.removeWeapon(1, 2, 10));
		assertNull(ShooterUnit.weapons[0]);
		assertEquals(-1, ShooterUnit.removeWeapon(1, 2, 1));
		ShooterUnit.addWeapon(1, 2, 4);
		assertEquals(0, ShooterUnit.removeWeapon(1, 2, 3));
		assertEquals(1, ShooterUnit.weapons[0].getAmount());
	}

	@Test
	public void usingAnItemAppliesItsEffectsAndDropsItWhenEmpty() {
		ShooterUnit.addWeapon(1, 0, 1);
		ShooterUnit.addWeapon(1, 1, 2);
		player.stats[4] = 100;
		player.useWeapon(ShooterUnit.weapons[0]);
		// The type 0 item raises stats[4] by 20 to 40 and is dropped once used up; from 290 the
		// same item stops at 300.
		assertTrue(player.stats[4] >= 120 && player.stats[4] <= 140);
		assertNull(ShooterUnit.weapons[0]);
		assertTrue(player.getPower(1) > 0);
		player.useWeapon(ShooterUnit.weapons[1]);
		assertTrue(player.getAmmo(1) >= 5 && player.getAmmo(1) <= 10);
		assertEquals(1, ShooterUnit.weapons[1].getAmount());
		player.stats[4] = 290;
		ShooterUnit.addWeapon(1, 0, 1);
		player.useWeapon(ShooterUnit.weapons[0]);
		assertEquals(300, player.stats[4]);
	}

	@Test
	public void ammoIsCappedPerWeapon() {
		player.addAmmo(1, 50);
		player.addAmmo(2, 50);
		assertEquals(10, player.getAmmo(1));
		assertEquals(30, player.getAmmo(2));
		player.addAmmo(0, 5);
		assertEquals(0, player.getAmmo(0));
	}
}
