/**
 * Each frame update looks up the row for state props[3] and takes column props[15] as the sprite
 * frame, skipping states whose row is empty; each instance allocates 21 stats slots.
 */
public class Decoration extends Sprite {

	// Animation table

	public static final short[][] m_frameTable = new short[][] {
		{0, 0, 1, 2,},
		{3, 3, 4, 5,},
		new short[] {},
		{0, 0, 1, 2,},
		{3, 3, 4, 5,},
		new short[] {},
		new short[] {},
		new short[] {},
		new short[] {},
		new short[] {},
		new short[] {},
		new short[] {},
	};

	public void initValues() {
		stats = new int[getSlotCount()];
	}

	public int getSlotCount(){
		return 21;
	};

	public void updateFrame() {
		if (m_frameTable[props[3]].length > 0)
			setFrame(m_frameTable[props[3]][ props[15]]);
	}
}
