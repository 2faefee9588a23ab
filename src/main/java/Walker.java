public class Walker extends an {

	public void _MV() {
		m_oar_I = new int[_PI()];
		m_oar_I[14] = m_Lar_S[17];
		m_oar_I[15] = m_Lar_S[18];
		m_oar_I[16] = m_Lar_S[19];
		m_oar_I[1] = m_Lar_S[16];
		_bSV((short)10);
	}

	public int _PI() {
		return 21;
	}

	public void _mV() {
	}

	public void _KV(){

		//remember the current position
		m_x = m_Lar_S[8];
		m_y = m_Lar_S[9];
		_bSV((short)1);
	}

	public void checkTarget() {

		short dir = (short)_DI();
		
		if(_bSSS(m_Lar_S[15], dir) == 0) {
			_bSV((short)6);
		}
	}

	public void _lV() {

		//check whether the remembered position is still on screen

		if(!aj._aIIIIIIZ(	m_x,
			m_y,
			t._QI(), //x1
			t._UI(), //y1
			t._QI()+ 240,
			t._UI()+ 320)) {

			//if not then go back
			_aSSV(m_x, m_y);

			_bSV((short)10);

		}
	}

	private short m_x;
	private short m_y;
}
