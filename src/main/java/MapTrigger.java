/**
 * Kind 0 removes itself on its first handleState. Kind 1, when it is not already active and either
 * triggered is set or the player stands inside its bounds, becomes World.activeTrigger. It resets
 * the previous trigger's activeIndex to -1 and sets that trigger's flag 0x100, switches the
 * current area to props[1], returns party member 0 to state 0 if it has flag 8, and consumes
 * input.
 */
public class MapTrigger extends Sprite {

	public int kind;
	public boolean triggered = false;
	
	public void initValues() {
		this.stats = new int[getSlotCount()];
	}

	public int getSlotCount() {
		return 21;
	}

	public void updateFrame() {}

	public MapTrigger(int kind){
		this.kind = kind;
	}

	public boolean handleState() {
		if (this.kind == 0) {
			remove();
			return true;
		}
		Sprite player = World.player;
		if (this.kind == 1 &&
				World.activeTrigger != this) {
			short[] box = getBounds();
			if (this.triggered ||
					GameUtil.pointInRect(player.props[8], player.props[9], box[0], box[1], box[2], box[3])) {
				if (World.activeTrigger != null &&
						World.activeTrigger != this) {
					World.activeTrigger.activeIndex = -1;
					World.activeTrigger.setFlag(0x100);
				}
				World.currentArea = World.getArea(this.props[1]);
				World.currentAreaId = this.props[1];
				World.activeTrigger = this;
				World.focusIndex = -1;
				for (int i = 0; i < 1; i++) {
					if (World.party[i].hasFlag(0x8)) {
						World.party[i].setState((short) 0);
					}
				}
				Input.consume();
			}
		}
		return true;
	}
	
}
