public class ai extends a {
    public static final short[][] m_alar_ar_S;

    public ai() {
    }

    public void _mV() {
        // Chooses the animation for the current state from the table. Empty rows leave the
        // animation unchanged. The state is used as the row index and m_Lar_S[15] as the column.
        if (ai.m_alar_ar_S[super.m_Lar_S[3]].length > 0) {
            super._dSV(ai.m_alar_ar_S[super.m_Lar_S[3]][super.m_Lar_S[15]]);
        }
    }

    public void _MV() {
        super.m_oar_I = new int[21];
        super.m_oar_I[18] = -1;
        super.m_oar_I[19] = -1;
        super.m_oar_I[1] = super.m_Lar_S[16];
        super.m_oar_I[8] = super.m_Lar_S[21];
        super.m_oar_I[20] = super.m_Lar_S[19];
    }

    public void _lV() {
        ++super.m_adS;
        if (super.m_adS == 1) {
            m._aIIV(0, 1);
        }
        if (this._JB() > 0) {
            this._eZ();
        }
        if (this._kZ()) {
            this._bSV((short) 8);
        }
    }

    /**
     * Counts units in this unit's zone that accept a hit from it. It looks at active state-6 or
     * state-7 units in v.m_cQar_can, then at listed units of kind 4 or 5 and ai/i units without
     * flags 128 and 256, skipping itself. The count is not used and true is always returned.
     */
    public boolean _eZ() {
        int hits = 0;
        an unit = null;
        final short[] zone = this._iar_S();
        for (int k = 0; k < v.m_cQar_can.length; ++k) {
            unit = v._fIcan(k);
            if (unit != null && unit._dIZ(8) && unit._dIZ(16) && !unit._cIZ(16)) {
                if (unit.m_oar_I[1] != 6) {
                    if (unit.m_oar_I[1] != 7) {
                        continue;
                    }
                }
                if (aj._aar_Sar_SZ(zone, unit._Car_S()) && unit._dcanI(this) > 0) {
                    ++hits;
                }
            }
        }
        for (int j = 0; j < v.m_iS; ++j) {
            unit = v._fIcan(v.m_par_S[j]);
            if (unit != null) {
                if (unit._dIZ(8)) {
                    if (!unit._cIZ(16)) {
                        if (unit.m_oar_I[1] == 4 || unit.m_oar_I[1] == 5 || unit instanceof ai || unit instanceof i) {
                            if (!unit._dIZ(128)) {
                                if (!unit._dIZ(256)) {
                                    if (unit != this && aj._aar_Sar_SZ(zone, unit._Car_S()) && unit._dcanI(this) > 0) {
                                        ++hits;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    public void _qV() {
    }

    public int _acakI(final ak attacker) {
        // Any hit outside states 6 and 8 sets flag 128 and moves to state 6 once. Later hits
        // return 0 and change nothing.
        if (super.m_Lar_S[3] != 6 && super.m_Lar_S[3] != 8) {
            this._gIV(128);
            this._bSV((short) 6);
            return 1;
        }
        return 0;
    }

    public int _dcanI(final an attacker) {
        if (super.m_Lar_S[3] != 6 && super.m_Lar_S[3] != 8) {
            this._gIV(128);
            this._bSV((short) 6);
            return 1;
        }
        return 0;
    }

    static {
        m_alar_ar_S = new short[][] { new short[4], new short[4], new short[0], new short[0], new short[0], new short[0], { 2, 2, 2, 2 }, new short[0], { 3, 3, 3, 3 }, new short[0], new short[0], new short[0] };
    }
}
