/**
 * An NPC.
 */
public class Npc extends an {

    // Animation table

    public static final short[][] m_animTable = new short[][]{
        {0, 0, 0, 0,}, new short[]{}, new short[]{}, {0, 0, 0, 0,}, new short[]{}, new short[]{},
        {1, 1, 1, 1,}, new short[]{}, {3, 3, 3, 3,}, new short[]{}, new short[]{}, new short[]{},
        {2, 2, 2, 2,}
    };

    public void _MV() {
        m_oar_I = new int[_PI()];
        // Both current and maximum health start from field 17.
        m_oar_I[5] = m_Lar_S[17]; //main HP
        m_oar_I[4] = m_oar_I[5];
    }

    public int _PI() {
        return 21;
    }

    public void _mV() {
        if (m_animTable[m_Lar_S[3]].length > 0) {
            _dSV(m_animTable[m_Lar_S[3]][ m_Lar_S[15]]);
        }
    }

    public int _acakI(ak _rak) {
        // States 8 and 12 ignore further hits; otherwise health drops by field 18.
        switch (m_Lar_S[3]) {
            case 8:
            case 12:
                return 1;
        }
        _eIV(-m_Lar_S[18]);
        // At zero health the object goes to state 12; otherwise it goes to state 6, unless it is
        // already there.
        if (m_oar_I[4] <= 0) {
            _bSV((short) 12);
        } else if (m_Lar_S[3] != 6) {
            _bSV((short) 6);
        }
        return 1;
    }

    public int _dcanI(an _rcan) {
        // Same health handling as the previous method, for a different caller.
        switch (m_Lar_S[3]) {
            case 8:
            case 12:
                return 1;
        }
        _eIV(-m_Lar_S[18]);
        if (m_oar_I[4] <= 0) {
            _bSV((short) 12);
        } else if (m_Lar_S[3] != 6) {
            _bSV((short) 6);
        }
        return 1;
    }

    public boolean _yZ() {
        if (super._yZ()) {
            return true;
        }
        switch (m_Lar_S[3]) {
            case 12:
                handleState12();
                return true;
        }
        return false;
    }

    public void _lV() {
        if (_kZ()) {
            _bSV((short) 0);
        }
    }

    public void handleState12() {
        m_adS++;
        // The sound plays once, on the first tick of the state.
        if (m_adS == 1) {
            Sound.play(2, 1);
        }
        if (_kZ()) {
            _bSV((short) 8);
        }
    }

    public void idle() {
    }
}
