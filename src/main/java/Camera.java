/** The 240 x 320 view: it follows the player and stays inside the map. */
public final class Camera {

	private static int x;
	private static int y;

	public static int getX() {
		return x;
	}

	public static int getY() {
		return y;
	}

	public static void update() {
		x = Math.max(0, Math.min(World.player.props[8] - 120, World.sender.getWidth() - 240));
		y = Math.max(0, Math.min(World.player.props[9] - 160, World.sender.getHeight() - 320));
	}
}
