/*
 * Draws a health bar, the current weapon's name with its counts at the top right, and for 30 paint
 * calls after onWeaponChanged the weapon name large in yellow; showTicks counts down once per
 * paint call.
 */
import javax.microedition.lcdui.Graphics;

/** The player's health, weapon and ammo; a weapon change is shown large for a moment. */
public final class Hud {

	private static final String[] weaponNames = { "Нож", "Винтовка", "Дробовик" };
	private static byte weapon;
	private static int showTicks;

	public static void onWeaponChanged(byte type) {
		weapon = type;
		showTicks = 30;
	}

	public static void paint(Graphics g) {
		ShooterUnit player = World.player;
		g.setColor(0);
		g.fillRect(4, 4, 62, 8);
		g.setColor(0xD02020);
		// Width is 60 * stats[4] / stats[5], with stats[4] clamped at 0 and stats[5] at least 1 to
		// avoid dividing by zero; 30 of 120 gives 15 px.
		g.fillRect(5, 5, 60 * Math.max(0, player.stats[4]) / Math.max(1, player.stats[5]), 6);
		g.setFont(UiResources.smallFont);
		String text = weaponNames[ShooterUnit.weaponType];
		// Type 0 shows only its name; other types add ammo/power.
		if (ShooterUnit.weaponType != 0)
			text += " " + player.getAmmo(ShooterUnit.weaponType) + "/" + player.getPower(ShooterUnit.weaponType);
		GameUtil.drawOutlinedString(g, text, 236, 4, Graphics.TOP | Graphics.RIGHT, 0xFFFFFF, 0);
		if (showTicks > 0) {
			showTicks--;
			g.setFont(UiResources.boldFont);
			GameUtil.drawOutlinedString(g, weaponNames[weapon], 120, 60, Graphics.HCENTER | Graphics.BASELINE,
					0xFFFF00, 0);
		}
	}
}
