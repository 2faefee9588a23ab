public class Walker extends Sprite {

	public void initValues() {
		stats = new int[getSlotCount()];
		stats[14] = props[17];
		stats[15] = props[18];
		stats[16] = props[19];
		stats[1] = props[16];
		setState((short)10);
	}

	public int getSlotCount() {
		return 21;
	}

	public void updateFrame() {
	}

	public void decideNext(){

		//remember the current position
		m_x = props[8];
		m_y = props[9];
		setState((short)1);
	}

	public void checkIdle() {

		short moveStep = (short)getMoveStep();
		
		if(tryMove(props[15], moveStep) == 0) {
			setState((short)6);
		}
	}

	public void updateIdle() {

		//check whether the remembered position is still on screen

		if(!GameUtil.pointInRect(	m_x,
			m_y,
			Camera.getX(), //x1
			Camera.getY(), //y1
			Camera.getX()+ 240,
			Camera.getY()+ 320)) {

			//if not then go back
			setPosition(m_x, m_y);

			setState((short)10);

		}
	}

	private short m_x;
	private short m_y;
}
