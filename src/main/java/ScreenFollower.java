/**
 * Starts in state 10. decideNext records the current position and enters state 1. checkIdle moves
 * along the facing and enters state 6 once tryMove returns 0. When the recorded spot leaves the
 * 240×320 camera view, updateIdle snaps back to it and re-enters state 10.
 */
public class ScreenFollower extends Sprite{

    private short yBackup;
    private short xBackup;

	public void initValues() {
		this.stats = new int[getSlotCount()];
		this.stats[14] = this.props[17];
		this.stats[15] = this.props[18];
		this.stats[16] = this.props[19];
		this.stats[1] = this.props[16];
		this.setState((short) 10);
	}

	public int getSlotCount() {
		return 21;
	}

	public void updateFrame() {
	}

	public void decideNext(){
		xBackup = props[8];
		yBackup = props[9];
		setState((short) 0x1);
	}

	public void checkIdle() {
		short moveStep = (short) getMoveStep();
        if (tryMove(props[15], moveStep) == 0) {
        	setState((short) 0x6);
        }
	}

	// сохранённая позиция ушла за экран — возвращаемся на неё
	public void updateIdle() {
		if (!GameUtil.pointInRect(xBackup, yBackup,
				Camera.getX(), Camera.getY(),
                Camera.getX() + 240, Camera.getY() + 320)) {
			setPosition(xBackup, yBackup);
			setState((short) 0xa);
		}
	}
	
	

	

}
