public class Target extends an {

	public Target(int type)	{
		m_mode = type;
	}
	
	public boolean _yZ() {

		// Mode 0 only runs the base update; mode 1 tries to claim this as the current target.
		if(m_mode == 0) {
			_sV();
			return true;
		}
		else if(m_mode == 1 && (v.m_aZcan != this)) {

			h trg_brch = v.m_brch;
			short [] obox = this._Iar_S();

			boolean inside = 
				aj._aIIIIIIZ(trg_brch.m_Lar_S[8], trg_brch.m_Lar_S[9],obox[0], obox[1], obox[2], obox[3]);
			//if forced or inside the box
			if(m_forced || inside ) {

				//release the previous target
				if((v.m_aZcan != null) && (v.m_aZcan != this)) {
					// The previous target is unlinked before this one takes its place.
					v.m_aZcan.m_ahI = -1;
					v.m_aZcan._gIV(256);
				}

				v.m_hI = v._pII(this.m_Lar_S[1]);
				v.m_diI = m_Lar_S[1];
				v.m_aZcan = this;
				v.m_abI = -1;

				// Only the first entry is checked here.
				for(int ii  = 0; ii < 1; ii++) {
					an mach = v.m_aLar_ch[ii];

					if(mach._dIZ(8)) {
						mach._bSV((short)0);
					}
				}

                b._bV();
			}
		}

		return true;

	}

	public boolean m_forced = false;

	public int m_mode;
	public void _MV() {
		m_oar_I = new int[_PI()];
	}
	
	public int _PI(){
		return 21;
	};

	public void _mV() {}
}
