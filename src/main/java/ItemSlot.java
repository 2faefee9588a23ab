public class ItemSlot extends WeaponSlot {
    private short[] stats;
    private short[] effects;

    /**
     * Copies this type's stat and effect rows from the shared WeaponConfig tables, so changes to one
     * instance never reach the table or other instances.
     */
    public ItemSlot(int itemType) {
        super.category = 1;
        super.type = (byte) itemType;
        super.name = WeaponConfig.names[itemType][0];
        this.stats = new short[WeaponConfig.stats[itemType].length];
        System.arraycopy(WeaponConfig.stats[itemType], 0, this.stats, 0, this.stats.length);
        this.effects = new short[WeaponConfig.table[itemType].length];
        System.arraycopy(WeaponConfig.table[itemType], 0, this.effects, 0, this.effects.length);
    }

    public void _cV() {
    }

    public short getStat(int i) {
        if (i >= 0 && i <= this.stats.length / WeaponConfig.statStride) {
            return this.stats[i];
        }
        return Short.MIN_VALUE;
    }

    public boolean applyTo(Sprite target) {
        if (target == null) {
            return false;
        }
        short[] effectList = WeaponConfig.table[this.getType()];
        // Effect rows are laid out in groups of WeaponConfig.stride shorts: kind, then two values
        // passed to GameUtil.randomRange for the amount. Kinds -2 and -1 assume the target is a ShooterUnit.
        for (int i = 0; i < effectList.length; i += WeaponConfig.stride) {
            short amount = (short) GameUtil.randomRange(effectList[i + 1], effectList[i + 2]);
            switch (effectList[i]) {
                case -3: {
                    target.adjustHealth(amount);
                    break;
                }
                case -2: {
                    ((ShooterUnit) target).addAmmo(1, amount);
                    break;
                }
                case -1: {
                    ((ShooterUnit) target).addAmmo(2, amount);
                    break;
                }
            }
        }
        // stats[5] is deducted from amount on every call that gets past the null check, even when no
        // effect kind matched.
        super.amount -= this.stats[5];
        return true;
    }

    public int take(int count) {
        // Returns how much was actually added. With a cap of 100, amount at 90 and count = 30, the
        // field is clamped to 100 and 30 - (120 - 100) = 10 is returned.
        short total = super.amount += count;
        if (super.amount > this.stats[3]) {
            super.amount = this.stats[3];
            // only the part that fit below the cap was taken
            return count - (total - this.stats[3]);
        }
        return count;
    }

    public int give(int count) {
        // Removes up to count and returns the amount taken. With amount at 5 and count = 8, n is
        // -3, so the field becomes 0 and 5 is returned.
        int n = super.amount - count;
        if (n < 0) {
            super.amount = 0;
            return count + n;
        }
        super.amount = (short) n;
        return count;
    }
}
