public class af extends aa {
    private short[] stats;
    private short[] effects;

    /**
     * Copies this type's stat and effect rows from the shared q tables, so changes to one instance
     * never reach the table or other instances.
     */
    public af(int unitType) {
        super.m_aB = 1;
        super.m_dS = (short) (byte) unitType;
        super.m_fcString = q.m_far_ar_cString[unitType][0];
        this.stats = new short[q.m_aar_ar_S[unitType].length];
        System.arraycopy(q.m_aar_ar_S[unitType], 0, this.stats, 0, this.stats.length);
        this.effects = new short[q.m_gar_ar_S[unitType].length];
        System.arraycopy(q.m_gar_ar_S[unitType], 0, this.effects, 0, this.effects.length);
    }

    public void _cV() {
    }

    public short _aIS(int i) {
        if (i >= 0 && i <= this.stats.length / q.m_eB) {
            return this.stats[i];
        }
        return Short.MIN_VALUE;
    }

    public boolean _acanZ(an target) {
        if (target == null) {
            return false;
        }
        short[] effectList = q.m_gar_ar_S[this._aS()];
        // Effect rows are laid out in groups of q.m_cB shorts: kind, then two values passed to
        // aj._aIII for the amount. Kinds -2 and -1 assume the target is an h.
        for (int i = 0; i < effectList.length; i += q.m_cB) {
            short amount = (short) aj._aIII(effectList[i + 1], effectList[i + 2]);
            switch (effectList[i]) {
                case -3: {
                    target._eIV(amount);
                    break;
                }
                case -2: {
                    ((h) target)._hIIV(1, amount);
                    break;
                }
                case -1: {
                    ((h) target)._hIIV(2, amount);
                    break;
                }
            }
        }
        // stats[5] is deducted from m_eS on every call that gets past the null check, even when no
        // effect kind matched.
        super.m_eS -= this.stats[5];
        return true;
    }

    public int _bII(int i) {
        // Returns how much was actually added. With a cap of 100, m_eS at 90 and i = 30, the field
        // is clamped to 100 and 30 - (120 - 100) = 10 is returned.
        short total = super.m_eS += i;
        if (super.m_eS > this.stats[3]) {
            super.m_eS = this.stats[3];
            // only the part that fit below the cap was taken
            return i - (total - this.stats[3]);
        }
        return i;
    }

    public int _cII(int i) {
        // Removes up to i and returns the amount taken. With m_eS at 5 and i = 8, n is -3, so the
        // field becomes 0 and 5 is returned.
        int n = super.m_eS - i;
        if (n < 0) {
            super.m_eS = 0;
            return i + n;
        }
        super.m_eS = (short) n;
        return i;
    }
}
