/**
 * Handles its state by mode. Mode 0 removes the sprite. Mode 1, while not already
 * World.activeTrigger, activates when m_forced is set or the player's position lies inside this
 * sprite's bounds. It then releases the previous trigger and switches World's current area to
 * props[1]. It becomes the active trigger, resets party slot 0 to state 0 if that sprite has flag
 * 8, and consumes input. handleState always returns true.
 */
public class Target extends Sprite {

	public Target(int type)	{
		m_mode = type;
	}
	
	public boolean handleState() {

		// Mode 0 removes itself; mode 1 tries to claim this as the current target.
		if(m_mode == 0) {
			remove();
			return true;
		}
		else if(m_mode == 1 && (World.activeTrigger != this)) {

			ShooterUnit player = World.player;
			short [] obox = this.getBounds();

			boolean inside = 
				GameUtil.pointInRect(player.props[8], player.props[9],obox[0], obox[1], obox[2], obox[3]);
			//if forced or inside the box
			if(m_forced || inside ) {

				//release the previous target
				if((World.activeTrigger != null) && (World.activeTrigger != this)) {
					World.activeTrigger.activeIndex = -1;
					World.activeTrigger.setFlag(256);
				}

				World.currentArea = World.getArea(this.props[1]);
				World.currentAreaId = props[1];
				World.activeTrigger = this;
				World.focusIndex = -1;

				for(int ii  = 0; ii < 1; ii++) {
					Sprite mach = World.party[ii];

					if(mach.hasFlag(8)) {
						mach.setState((short)0);
					}
				}

                Input.consume();
			}
		}

		return true;

	}

	public boolean m_forced = false;

	public int m_mode;
	public void initValues() {
		stats = new int[getSlotCount()];
	}
	
	public int getSlotCount(){
		return 21;
	};

	public void updateFrame() {}
}
