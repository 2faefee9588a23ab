/**
 * An object the player works with when it stands idle in hitBox (relative to the object's
 * position) and presses the left soft key. props: [16] kind (0 hold, 1 box, 2 catch),
 * [17] step (getStep), [18] holdCost, [19] half size of hitBox, [20] catch ticks.
 * Kind 0 is held and moved along (state 1 while held); kind 1 is climbed (startCarry, state 1
 * while the player stands on it) and left (startUse); kind 2 catches the player (attachTo,
 * state 5) until it lets go or the player breaks free, then plays state 15.
 */
public class Controller extends Sprite {

	public short[] hitBox;
	public int holdCost;

	public void initValues() {
		stats = new int[21];
		holdCost = props[18];
		hitBox = new short[] { (short) -props[19], (short) -props[19], props[19], props[19] };
	}

	public int getBoxX() {
		return props[8];
	}

	public int getBoxY() {
		return props[9];
	}

	public int getStep() {
		return props[17];
	}

	/** Moves the object along with the unit; returns how far it went. */
	public int moveAlong(ShooterUnit unit, int direction) {
		return tryMove((short) direction, (short) getStep());
	}

	public boolean handleState() {
		ShooterUnit player = World.player;
		switch (props[3]) {
		case 0:
		case 1:
			if (!Input.isDown(4096) || !GameUtil.pointInRect(player.props[8], player.props[9],
					hitBox[0] + props[8], hitBox[1] + props[9], hitBox[2] + props[8], hitBox[3] + props[9]))
				return true;
			if (props[16] == 0 && props[3] == 0 && player.startHold(this))
				setState((short) 1);
			else if (props[16] == 1 && props[3] == 0 && player.startCarry(this))
				setState((short) 1);
			else if (props[16] == 1 && props[3] == 1)
				player.startUse(this);
			else if (props[16] == 2 && props[3] == 0 && player.attachTo(this))
				setState((short) 5);
			Input.consume();
			return true;
		case 5:
			if (++stateTicks > props[20])
				setState((short) 0);
			return true;
		case 15:
			if (isAnimationDone())
				setState((short) 0);
			return true;
		}
		return false;
	}
}
