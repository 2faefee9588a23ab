import javax.microedition.lcdui.Graphics;

/**
 * The level: its sprites made from one table of rows, the map, the sheets, the tick and the draw.
 * A row names its area in props[5] (0 none); the tick and the draw take the sprites of the current
 * area and of none. While a sprite of the current area is shown (a screen such as PipePuzzle or
 * SlotMachine), it takes over: only the current area ticks, and it is drawn over the world.
 */
public final class World {

	public static ShooterUnit player;
	public static Sprite[] party;
	public static Sprite[] sprites;
	public static short[] spriteIds;
	public static short spriteCount;
	public static SpriteSheet[] animations;
	public static SpriteSheet effectImages;
	public static int sheetIndex = 7;
	public static Sender sender;
	public static Sprite activeTrigger;
	public static int currentArea;
	public static int currentAreaId;
	public static int focusIndex = -1;
	public static short[] variables = new short[4];

	// Type index (props[0]) to the code the factory builds.
	public static final short[] spriteTypes = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 92 };

	// Image name, frame width, animations and frames of each sheet, in GameData's order.
	private static final String[] sheetNames = { "player0", "player1", "player2", "fighter0",
			"fighter1", "fighter2", "barrel", "hud", "pipes", "slots", "vehicle", "tent", "follower",
			"pads", "crates", "effects" };
	private static final int[][] sheetSizes = { { 16, 76, 40 }, { 16, 76, 40 }, { 16, 76, 40 },
			{ 16, 24, 40 }, { 16, 24, 40 }, { 16, 30, 40 }, { 16, 4, 4 }, { 16, 6, 9 }, { 24, 22, 37 },
			{ 40, 17, 12 }, { 32, 4, 4 }, { 48, 6, 1 }, { 16, 1, 2 }, { 32, 2, 2 }, { 24, 3, 3 },
			{ 16, 5, 6 } };

	/**
	 * Rows: type, id, marks, state, layer, area, sheet, animation, x, y, 0 x 5, direction, then
	 * the class's own values from [16].
	 */
	private static final short[][] level = {
		// player: [16] stats[2], [19] melee power, [21] health, [23] arc in degrees
		{ 0, 0, 0, 0, 1, 0, 0, 0, 120, 120, 0, 0, 0, 0, 0, 3, 0, 0, 0, 30, 0, 300, 0, 90 },
		// melee fighter
		{ 1, 1, 0, 10, 1, 0, 3, 0, 360, 100, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, -1, 0, 0, 0, 100, 26,
			120, 140, 360, 20, 0, 20, -1, -1, 0, 0, 1, 0, 0, 1 },
		// ranged fighter that comes back inside the tent (id 10) and blocks the rifle's low shots
		{ 1, 2, 0, 10, 1, 0, 4, 0, 380, 300, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0, -1, 0, 0, 0, 80, 110,
			120, 160, 360, 15, 0, 30, -1, 10, 3, 0, 1, 1, 0, 1 },
		{ 2, 3, 0, 10, 1, 0, 5, 0, 100, 400, 0, 0, 0, 0, 0, 0, 4, 0, 0, 0, -1, 0, 0, 0, 150, 26,
			120, 140, 360, 25, 0, 20, -1, -1, 0, 0, 1, 0, 0, 2 },
		// barrel: [17] health, [18] loss per hit
		{ 3, 4, 0, 0, 1, 0, 6, 0, 200, 200, 0, 0, 0, 0, 0, 0, 0, 60, 20 },
		// vehicle: [16] side, [19] priority, [21] blast power
		{ 11, 5, 0, 0, 1, 0, 10, 0, 260, 250, 0, 0, 0, 0, 0, 0, 4, 0, 0, 2, 0, 60 },
		{ 6, 6, 0, 0, 0, 0, 13, 0, 60, 60 },
		// pads on the floor (layer 0, under the projectiles) into the pipe puzzle (area 2) and the
		// slot machine (area 3)
		{ 7, 7, 0, 0, 0, 0, 13, 1, 56, 440, 0, 0, 0, 0, 0, 0, 2 },
		{ 7, 8, 0, 0, 0, 0, 13, 1, 420, 440, 0, 0, 0, 0, 0, 0, 3 },
		{ 5, 9, 0, 10, 1, 0, 12, 0, 300, 48, 0, 0, 0, 0, 0, 1 },
		{ 4, 10, 0, 0, 1, 0, 11, 0, 400, 380 },
		// controllers: [16] kind, [17] step, [18] hold cost, [19] half size, [20] catch ticks
		{ 8, 11, 0, 0, 1, 0, 14, 0, 200, 300, 0, 0, 0, 0, 0, 0, 0, 2, 0, 20 },
		{ 8, 12, 0, 0, 1, 0, 14, 1, 300, 420, 0, 0, 0, 0, 0, 0, 1, 0, 2, 16 },
		{ 8, 13, 0, 0, 1, 0, 14, 2, 120, 260, 0, 0, 0, 0, 0, 0, 2, 0, 0, 14, 60 },
		// pipe puzzle: [16] seconds, [17] variable, [18] win value, [19] loss value
		{ 9, 14, 0, 0, 1, 2, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 60, 0, 1, 2 },
		// slot machine: [16] speed, [17] symbols, [18..20] preset symbols, [21] variable,
		// [22] match value, [23] miss value
		{ 10, 15, 0, 0, 1, 3, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 0, 1, 2, 1, 1, 2 } };

	public static void load() {
		animations = new SpriteSheet[sheetNames.length];
		int anims = 0;
		int frames = 0;
		for (int i = 0; i < animations.length; i++) {
			animations[i] = new SpriteSheet(sheetNames[i], sheetSizes[i][0], anims, frames);
			anims += sheetSizes[i][1];
			frames += sheetSizes[i][2];
		}
		effectImages = animations[animations.length - 1];
		sender = new Sender();
		ProjectileSystem.initPool();
		sprites = new Sprite[level.length];
		spriteIds = new short[level.length];
		for (int i = 0; i < level.length; i++) {
			Sprite sprite = create(spriteTypes[level[i][0]]);
			sprite.props = new short[40];
			System.arraycopy(level[i], 0, sprite.props, 0, level[i].length);
			sprite.setFlag(8 | 16);
			sprites[i] = sprite;
		}
		player = (ShooterUnit) sprites[0];
		party = new Sprite[] { player };
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].initValues();
			sprites[i].setFrame(sprites[i].props[7]);
		}
		ShooterUnit.addWeapon(1, 14, 1);
		ShooterUnit.addWeapon(1, 15, 1);
		ShooterUnit.addWeapon(1, 0, 2);
		ShooterUnit.addWeapon(1, 1, 3);
		ShooterUnit.addWeapon(1, 2, 3);
	}

	private static Sprite create(int code) {
		switch (code) {
		case 0:
			return new ShooterUnit();
		case 1:
			return new FighterSprite();
		case 2:
			return new SpecialFighter();
		case 3:
			return new ProjectileSprite();
		case 4:
			return new StaticSprite();
		case 5:
			return new ScreenFollower();
		case 6:
			return new MapTrigger(0);
		case 7:
			return new MapTrigger(1);
		case 8:
			return new Controller();
		case 9:
			return new PipePuzzle();
		case 10:
			return new SlotMachine();
		case 92:
			return new Vehicle();
		}
		return new Sprite();
	}

	public static Sprite getSprite(int id) {
		if (id < 0 || id >= sprites.length)
			return null;
		return sprites[id];
	}

	/** The area that trigger id opens. */
	public static int getArea(int id) {
		return sprites[id].props[16];
	}

	private static boolean isScreenShown() {
		for (int i = 0; i < sprites.length; i++) {
			if (currentArea != 0 && sprites[i].props[5] == currentArea && sprites[i].hasFlag(8 | 16))
				return true;
		}
		return false;
	}

	public static void tick() {
		spriteCount = 0;
		for (int i = 0; i < sprites.length; i++) {
			if (sprites[i].hasFlag(8) && (sprites[i].props[5] == 0 || sprites[i].props[5] == currentArea))
				spriteIds[spriteCount++] = (short) i;
		}
		boolean screen = isScreenShown();
		for (int i = 0; i < spriteCount; i++) {
			Sprite sprite = sprites[spriteIds[i]];
			if (sprite.hasFlag(8) && (!screen || sprite.props[5] != 0))
				sprite.update();
		}
		if (screen)
			return;
		ProjectileSystem.updateAll();
		EffectManager.update();
		Camera.update();
	}

	public static void paint(Graphics g) {
		g.setClip(0, 0, 240, 320);
		sender.paint(g, Camera.getX(), Camera.getY());
		for (int i = 0; i < spriteCount; i++) {
			Sprite sprite = sprites[spriteIds[i]];
			if (sprite.hasFlag(16) && sprite.props[5] == 0)
				Sender.sendEvent(spriteIds[i], (byte) 1, sprite.props[8], sprite.props[9], sprite.props[4]);
		}
		ProjectileSystem.queueAll();
		Sender.drawQueue(g);
		EffectManager.paint(g);
		if (player.currentTarget != null && player.currentTarget.hasFlag(16))
			ShooterUnit.drawTargetMarker(g, player.currentTarget, 16);
		Hud.paint(g);
		for (int i = 0; i < spriteCount; i++) {
			Sprite sprite = sprites[spriteIds[i]];
			if (sprite.hasFlag(16) && sprite.props[5] != 0)
				sprite.paint(g, Camera.getX(), Camera.getY());
		}
	}

	private static int clipX, clipY, clipWidth, clipHeight;

	/** Clips drawing to the box; save keeps the clip before it for restoreClip. */
	public static void clipTo(Graphics g, int x, int y, int width, int height, boolean save) {
		if (save) {
			clipX = g.getClipX();
			clipY = g.getClipY();
			clipWidth = g.getClipWidth();
			clipHeight = g.getClipHeight();
		}
		g.setClip(x, y, width, height);
	}

	public static void restoreClip(Graphics g) {
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
