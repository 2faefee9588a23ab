/**
 * An enemy.
 */
public class Enemy extends d {

    // Animation table

    public static final short[][] m_frameTable = new short[][]{
        {0, 0, 1, 2,}, {3, 3, 4, 5,},
        new short[]{}, {0, 0, 1, 2,},
        {3, 3, 4, 5,}, {6, 6, 7, 8, 9, 9, 10, 11,},
        {18, 18, 19, 20, 21, 21, 22, 23, 24, 24, 25, 26,},
        new short[]{}, {27, 27, 28, 29,},
        new short[]{}, new short[]{}, new short[]{},
        {3, 3, 4, 5,}, {0, 0, 1, 2,},
        {12, 12, 13, 14,}, {15, 15, 16, 17,},
        new short[]{}
    };

    public void _MV() {
        super._MV();
        // Slot 22 is set after the base setup so the base cannot overwrite it.
        m_oar_I[22] = 33;
    }

    public int _QI() {
        return 23;
    }

    public void _mV() {
        byte alt = 0;
        switch (m_Lar_S[3]) {
            case 5:
                alt = m_fB;
                break;
            case 6:
                alt = m_SB;
                break;
            case 8:
                alt = m_iB;
                break;
        }
        // State 11 with field 32 not negative shows that frame directly, bypassing the frame
        // table.
        if (m_Lar_S[3] == 11 && m_Lar_S[32] >= 0) {
            m_ajS = -1;
            short dead = m_Lar_S[32];
            _dSV(dead);
        } else if (m_frameTable[m_Lar_S[3]].length > 0) {
            // Rows hold four frames per variant, so alt selects a block: alt 1 with step 2 gives
            // index 6.
            super._dSV(m_frameTable[m_Lar_S[3]][ m_Lar_S[15] + alt * 4]);
        }
    }

    public boolean _yZ() {
        if (super._yZ()) {
            return true;
        }
        switch (m_Lar_S[3]) {
            case 14:
                handleState14();
                return true;
            case 15:
                handleState15();
                return true;
            case 16:
                handleState16();
                return true;
        }
        return false;
    }

    public void _KV() {
        // The third hit switches to state 14 instead of the normal reaction and resets the count.
        if (m_hitCount >= 3) {
            m_hitCount = 0;
            _bSV((short) 14);
        } else {
            super._KV();
        }
    }

    public void _lV() {
        m_adS++;
        _fV();
        // Returns to state 0 only after at least two ticks, once the current animation ends.
        if (m_adS > 1 && _kZ()) {
            m_SB = 0;
            _bSV((short) 0);
        }
    }

    public void handleState14() {
        if (_kZ()) {
            _bIV(16);
            _bSV((short) 16);
        }
    }

    public void handleState15() {
        if (_kZ()) {
            m_fB = 1;
            _bSV((short) 5);
        }
    }
    private long m_stateStart;

    public void handleState16() {
        m_adS++;
        if (m_adS == 1) {
            m_stateStart = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - m_stateStart > 3000) {
            int pos = aj._dII(4);
            int x = m_xcan.m_Lar_S[8];
            int y = m_xcan.m_Lar_S[9];
            switch (pos) {
                case 0:
                    x = m_xcan.m_Lar_S[8] - 16;
                    break;
                case 1:
                    x = m_xcan.m_Lar_S[8] + 16;

                    break;
                case 2:
                    y = m_xcan.m_Lar_S[9] + 16;

                    break;
                case 3:
                    y = m_xcan.m_Lar_S[9] - 16;

                    break;
            }
            _aSSV((short) x, (short) y);
            _cSV((short) pos);
            _bSV((short) 15);
            // Sets the flag that state 14 cleared.
            _gIV(16);
        }
    }

    public int _acakI(ak _rak) {
        // While in states 6, 14, 15 and 16, this returns 0 instead of the base result.
        switch (m_Lar_S[3]) {
            case 6:
            case 14:
            case 15:
            case 16:
                return 0;
        }
        return super._acakI(_rak);
    }

    public boolean _TZ() {
        return false;
    }

    public byte _WB() {
        return (byte) (aj._fIZ(33) ? 1 : 0);
    }
    private int m_hitCount;

    public void _bcancakV(an _rcan, ak _rak) {
        m_hitCount++;
        super._bcancakV(_rcan, _rak);

    }

    public an _Ucan() {
        return v.m_brch;
    }
}
