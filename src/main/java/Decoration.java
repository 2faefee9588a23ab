public class Decoration extends an {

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

	public void _MV() {
		m_oar_I = new int[_PI()];
	}

	public int _PI(){
		return 21;
	};

	public void _mV() {
		// Empty rows mean the state has no frames, so the frame is left unchanged.
		if (m_frameTable[m_Lar_S[3]].length > 0)
			_dSV(m_frameTable[m_Lar_S[3]][ m_Lar_S[15]]);
	}
}
