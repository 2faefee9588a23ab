public class Vehicle extends Sprite {
    public static final short[][] stateFrames;

    public Vehicle() {
    }

    public void updateFrame() {
        // Chooses the animation for the current state from the table. Empty rows leave the
        // animation unchanged. The state is used as the row index and props[15] as the column.
        if (Vehicle.stateFrames[super.props[3]].length > 0) {
            super.setFrame(Vehicle.stateFrames[super.props[3]][super.props[15]]);
        }
    }

    public void initValues() {
        super.stats = new int[21];
        super.stats[18] = -1;
        super.stats[19] = -1;
        super.stats[1] = super.props[16];
        super.stats[8] = super.props[21];
        super.stats[20] = super.props[19];
    }

    public void updateIdle() {
        ++super.stateTicks;
        if (super.stateTicks == 1) {
            SoundManager.playSound(0, 1);
        }
        if (this.getFrameEvent() > 0) {
            this.hitUnitsInZone();
        }
        if (this.isAnimationDone()) {
            this.setState((short) 8);
        }
    }

    /**
     * Counts units in this unit's zone that accept a hit from it. It looks at active side-6 or
     * side-7 units in World.sprites, then at listed units of side 4 or 5 and Vehicle units without
     * flags 128 and 256, skipping itself. The count is not used and true is always returned.
     */
    public boolean hitUnitsInZone() {
        int hits = 0;
        Sprite unit = null;
        final short[] zone = this.getHitBox();
        for (int k = 0; k < World.sprites.length; ++k) {
            unit = World.getSprite(k);
            if (unit != null && unit.hasFlag(8) && unit.hasFlag(16) && !unit.hasMark(16)) {
                if (unit.stats[1] != 6) {
                    if (unit.stats[1] != 7) {
                        continue;
                    }
                }
                if (GameUtil.rectsOverlap(zone, unit.getBodyBox()) && unit.handleContact(this) > 0) {
                    ++hits;
                }
            }
        }
        for (int j = 0; j < World.spriteCount; ++j) {
            unit = World.getSprite(World.spriteIds[j]);
            if (unit != null) {
                if (unit.hasFlag(8)) {
                    if (!unit.hasMark(16)) {
                        if (unit.stats[1] == 4 || unit.stats[1] == 5 || unit instanceof Vehicle) {
                            if (!unit.hasFlag(128)) {
                                if (!unit.hasFlag(256)) {
                                    if (unit != this && GameUtil.rectsOverlap(zone, unit.getBodyBox()) && unit.handleContact(this) > 0) {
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

    public void enterState() {
    }

    public int handleDamage(final ProjectileSystem projectile) {
        // Any hit outside states 6 and 8 sets flag 128 and moves to state 6 once. Later hits
        // return 0 and change nothing.
        if (super.props[3] != 6 && super.props[3] != 8) {
            this.setFlag(128);
            this.setState((short) 6);
            return 1;
        }
        return 0;
    }

    public int handleContact(final Sprite attacker) {
        if (super.props[3] != 6 && super.props[3] != 8) {
            this.setFlag(128);
            this.setState((short) 6);
            return 1;
        }
        return 0;
    }

    static {
        stateFrames = new short[][] { new short[4], new short[4], new short[0], new short[0], new short[0], new short[0], { 2, 2, 2, 2 }, new short[0], { 3, 3, 3, 3 }, new short[0], new short[0], new short[0] };
    }
}
