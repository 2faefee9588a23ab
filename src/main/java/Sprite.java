import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every game object. props is the level row: [0] type, [1] id, [2] marks, [3] state,
 * [4] layer (1 = ground), [5] area (0 = none), [6] sheet, [7] animation, [8] x, [9] y,
 * [15] direction, [16..] the class's own values. stats holds the running values: [1] side
 * (7 player, 6 ally, 4/5 enemy), [4] health of [5], [8] attack power. Runtime flags: 8 active,
 * 16 shown and targetable, 128 dead, 256 busy.
 */
public class Sprite {

	// Facing angle of each direction: 0 left, 1 right, 2 up, 3 down, then the diagonals.
	private static final short[] sectors = { 180, 0, 90, 270, 135, 45, 225, 315 };
	private static final byte[] stepX = { -1, 1, 0, 0, -1, 1, -1, 1 };
	private static final byte[] stepY = { 0, 0, -1, 1, -1, -1, 1, 1 };

	public short[] props;
	public int[] stats;
	private int flags;

	public Sprite target;
	public short stateTicks;
	public byte attackMode;
	public byte hurtSide;
	public byte deathStyle;
	public int activeIndex = -1;
	public boolean attackHit;
	public short waitTicks;
	public short turnCooldown;
	public short attackCooldown;

	// Animation: [0] step, [1] ticks spent on it. animationId is the one setFrame last chose.
	public short[] frameState = new short[2];
	public short animationId = -1;
	public short frame = -1;
	public int currentAnimation = -1;
	public int loopsLeft = -1;
	private boolean newFrame;
	private boolean stepped;
	private SpriteSheet sheet;

	public Sprite() {
	}

	/** A plain sprite that only plays effects. */
	public Sprite(short x, short y, int z) {
		props = new short[40];
		stats = new int[21];
		setPosition(x, y, z);
	}

	public void initValues() {
		stats = new int[21];
	}

	public void updateFrame() {
	}

	/**
	 * One tick: cooldowns, the state's hook, the animation chosen for it, and one animation step
	 * unless the hook already took it.
	 */
	public void update() {
		if (turnCooldown > 0)
			turnCooldown--;
		if (attackCooldown > 0)
			attackCooldown--;
		stepped = false;
		handleState();
		updateFrame();
		if (!stepped)
			step();
	}

	/** Runs the hook of the current state; returns true when the state was handled. */
	public boolean handleState() {
		switch (props[3]) {
		case 0:
			decideNext();
			return true;
		case 1:
			checkIdle();
			return true;
		case 5:
			updateCycle();
			return true;
		case 6:
			updateIdle();
			return true;
		case 8:
			enterState();
			return true;
		case 9:
			finishIdle();
			return true;
		case 10:
			// Waits until the sprite is on screen.
			if (GameUtil.pointInRect(props[8], props[9], Camera.getX(), Camera.getY(),
					Camera.getX() + 240, Camera.getY() + 320))
				setState((short) 0);
			return true;
		}
		return false;
	}

	public void decideNext() {
	}

	public void checkIdle() {
	}

	public void updateCycle() {
	}

	public void updateIdle() {
	}

	public void finishIdle() {
	}

	/** Dead: once the death animation is over the sprite leaves the level. */
	public void enterState() {
		if (isAnimationDone())
			remove();
		else
			step();
	}

	public boolean isBlocked() {
		return false;
	}

	public byte getMode() {
		return 0;
	}

	public Sprite findNearestTarget() {
		return null;
	}

	// Damage: a projectile (handleDamage) or a blow (handleContact) lowers health, then the
	// sprite is told of the collision and hurt, or dies at zero.
	public void onProjectileHit(ProjectileSystem projectile) {
		handleDamage(projectile);
	}

	public int handleDamage(ProjectileSystem projectile) {
		return takeHit(null, projectile.getValue(-5), projectile);
	}

	public int handleContact(Sprite attacker) {
		return takeHit(attacker, attacker.stats[8], null);
	}

	private int takeHit(Sprite source, int damage, ProjectileSystem projectile) {
		// A sprite with no health (a tent, a crate) only stops what hits it.
		if (stats[5] <= 0)
			return 0;
		// A negative damage is a blocked hit: it hurts without costing health.
		if (damage > 0)
			adjustHealth(-damage);
		onCollide(source, projectile);
		onHitBy(source, projectile);
		return 1;
	}

	public void onHitBy(Sprite source, ProjectileSystem projectile) {
		if (stats[4] <= 0) {
			setFlag(128);
			setState((short) 8);
		} else {
			setState((short) 6);
		}
	}

	public void onCollide(Sprite source, ProjectileSystem projectile) {
	}

	public void adjustHealth(int amount) {
		stats[4] += amount;
		if (stats[4] > stats[5])
			stats[4] = stats[5];
	}

	public void remove() {
		clearFlag(8 | 16);
	}

	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(int flag) {
		flags |= flag;
	}

	public void clearFlag(int flag) {
		flags &= ~flag;
	}

	public boolean hasMark(int mark) {
		return (props[2] & mark) != 0;
	}

	/** Projectiles fly at ground level: they meet sprites standing on layer 1. */
	public boolean isOnLayer(int layer) {
		return props[4] == layer;
	}

	public int checkOverlap(short[] box) {
		return GameUtil.rectsOverlap(box, getBodyBox()) ? 1 : 0;
	}

	public void setState(short state) {
		props[3] = state;
		stateTicks = 0;
		frameState[0] = 0;
		frameState[1] = 0;
		newFrame = false;
		attackHit = false;
	}

	/** Plays the animation; choosing the one already playing leaves it running. */
	public void setFrame(short animation) {
		if (animation == animationId)
			return;
		animationId = animation;
		currentAnimation = animation;
		props[7] = animation;
		frameState[0] = 0;
		frameState[1] = 0;
		newFrame = false;
		frame = (short) getSheet().getFrameId(animation, 0);
	}

	public void playAnimation(int animation) {
		setFrame((short) animation);
	}

	public void setDirection(short direction) {
		props[15] = direction;
	}

	public void setPosition(short x, short y) {
		props[8] = x;
		props[9] = y;
	}

	public void setPosition(short x, short y, int z) {
		setPosition(x, y);
		props[4] = (short) z;
	}

	public int getPosX() {
		return props[8];
	}

	public int getPosY() {
		return props[9];
	}

	/** Starts an animation of the given sheet, played loops times (-1 for ever). */
	public void start(SpriteSheet sheet, short animation, int loops) {
		this.sheet = sheet;
		loopsLeft = loops;
		animationId = -1;
		setFrame(animation);
	}

	private SpriteSheet getSheet() {
		return sheet != null ? sheet : World.animations[props[6]];
	}

	/** Advances the animation one tick; a finished pass starts again while loops are left. */
	public void step() {
		SpriteSheet sheet = getSheet();
		stepped = true;
		newFrame = false;
		if (++frameState[1] < sheet.getDuration(props[7], frameState[0]))
			return;
		int steps = sheet.getSteps(props[7]);
		if (frameState[0] + 1 >= steps) {
			if (loopsLeft > 0)
				loopsLeft--;
			if (loopsLeft == 0) {
				frameState[1]--;
				return;
			}
			frameState[0] = -1;
		}
		frameState[0]++;
		frameState[1] = 0;
		newFrame = true;
		frame = (short) sheet.getFrameId(props[7], frameState[0]);
	}

	/** True on the last tick of the animation's last step, and when nothing plays. */
	public boolean isAnimationDone() {
		if (currentAnimation < 0)
			return true;
		SpriteSheet sheet = getSheet();
		return frameState[0] >= sheet.getSteps(props[7]) - 1
				&& frameState[1] >= sheet.getDuration(props[7], frameState[0]) - 1;
	}

	public boolean hasNewFrame() {
		return newFrame;
	}

	public void consumeFrame() {
		newFrame = false;
	}

	public int getFrameEvent() {
		return getSheet().getEvent(props[7], frameState[0]);
	}

	public int frameAdvance() {
		return stats[18];
	}

	/** This tick's step in pixels, the third value of the animation step. */
	public int getMoveStep() {
		return getFrameEvent();
	}

	/** Moves up to amount pixels in the direction, stopping at cells that block walking. */
	public int tryMove(short direction, short amount) {
		int moved = 0;
		while (moved < amount) {
			int x = props[8] + stepX[direction];
			int y = props[9] + stepY[direction];
			if ((World.sender.getFlags(x, y) & 1) != 0)
				break;
			setPosition((short) x, (short) y);
			moved++;
		}
		return moved;
	}

	/** The opposite of directions 0 to 3. */
	public short oppositeDirection(short direction) {
		return (short) (direction ^ 1);
	}

	public short oppositeFacing() {
		return oppositeDirection(props[15]);
	}

	public short directionTo(Sprite other) {
		int dx = other.props[8] - props[8];
		int dy = other.props[9] - props[9];
		if (Math.abs(dx) >= Math.abs(dy))
			return (short) (dx < 0 ? 0 : 1);
		return (short) (dy < 0 ? 2 : 3);
	}

	public static int sectorFor(int direction) {
		return sectors[direction];
	}

	// Frames are drawn facing left; directions 1, 5 and 7 show them mirrored.
	private boolean isFlipped() {
		return props[15] == 1 || props[15] == 5 || props[15] == 7;
	}

	public short[] getBounds() {
		return getBox(0);
	}

	public short[] getHitBox() {
		return getBox(1);
	}

	public short[] getBodyBox() {
		return getBox(2);
	}

	private short[] getBox(int kind) {
		short[] row = getSheet().getBox(getSheet().getFrameId(props[7], frameState[0]), kind);
		short[] box = { props[8], props[9], props[8], props[9] };
		if (row != null) {
			boolean flip = isFlipped();
			box[0] += flip ? -row[3] : row[1];
			box[2] += flip ? -row[1] : row[3];
			box[1] += row[2];
			box[3] += row[4];
		}
		return box;
	}

	public void paint(Graphics g, int cameraX, int cameraY) {
		getSheet().draw(g, props[7], frameState[0], props[8] - cameraX,
				props[9] - cameraY - (props[4] - 1), isFlipped());
	}

	/** Draws the effect at a map point raised by offset, then advances it. */
	public void drawAt(Graphics g, int x, int y, int offset, boolean onMap) {
		if (onMap) {
			x -= Camera.getX();
			y -= Camera.getY();
		}
		getSheet().draw(g, currentAnimation, frameState[0], x, y - offset, false);
		step();
	}

	public void save(DataOutputStream out) throws Exception {
		GameUtil.writeShorts(props, out);
		GameUtil.writeInts(stats, out);
	}

	public void load(DataInputStream in) throws Exception {
		props = GameUtil.readShorts(in);
		stats = GameUtil.readInts(in);
	}
}
