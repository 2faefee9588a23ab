/**
 * An enemy.
 */
public class Enemy extends FighterSprite {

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

    /**
     * Index 22 exists only because getSlotCount returns 23 here, so both must change together.
     */
    public void initValues() {
        super.initValues();
        stats[22] = 33;
    }

    public int getSlotCount() {
        return 23;
    }

    /**
     * Rows for states 5, 6 and 8 hold several 4-frame blocks, and alt picks the block. For
     * example, state 5 with attackMode 1 and props[15] 2 reads index 2 + 1*4 = 6 of row 5, which
     * is frame 10.
     */
    public void updateFrame() {
        byte alt = 0;
        switch (props[3]) {
            case 5:
                alt = attackMode;
                break;
            case 6:
                alt = hurtSide;
                break;
            case 8:
                alt = deathStyle;
                break;
        }
        // In state 11 a non-negative props[32] is used as the frame directly instead of a table
        // entry, and animationId is set to -1 first.
        if (props[3] == 11 && props[32] >= 0) {
            animationId = -1;
            short dead = props[32];
            setFrame(dead);
        } else if (m_frameTable[props[3]].length > 0) {
            super.setFrame(m_frameTable[props[3]][ props[15] + alt * 4]);
        }
    }

    /**
     * The parent gets the first chance at every state; states 14, 15 and 16 run here only when it
     * declines, and each reports the state as handled.
     */
    public boolean handleState() {
        if (super.handleState()) {
            return true;
        }
        switch (props[3]) {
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

    /**
     * After three hits the counter resets and the enemy enters state 14 instead of the parent's
     * choice. This starts the sequence 14, then 16 (wait), then 15 (reappear), then attack state
     * 5.
     */
    public void decideNext() {
        if (m_hitCount >= 3) {
            m_hitCount = 0;
            setState((short) 14);
        } else {
            super.decideNext();
        }
    }

    public void updateIdle() {
        stateTicks++;
        step();
        // Requiring stateTicks > 1 lets at least one step run before a finished animation returns
        // the enemy to state 0. Resetting hurtSide there makes the next state-6 frames start from
        // block 0.
        if (stateTicks > 1 && isAnimationDone()) {
            hurtSide = 0;
            setState((short) 0);
        }
    }

    /**
     * Waits for the state-14 animation to end, clears flag 16 and starts the timed wait in state
     * 16.
     */
    public void handleState14() {
        if (isAnimationDone()) {
            clearFlag(16);
            setState((short) 16);
        }
    }

    /**
     * When the state-15 animation ends, attack block 1 is forced before entering attack state 5.
     */
    public void handleState15() {
        if (isAnimationDone()) {
            attackMode = 1;
            setState((short) 5);
        }
    }
    private long m_stateStart;

    /**
     * The first tick records the wall-clock time; no tick moves the enemy until more than 3000 ms
     * have passed.
     */
    public void handleState16() {
        stateTicks++;
        if (stateTicks == 1) {
            m_stateStart = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - m_stateStart > 3000) {
            // pos picks the side of the target and is reused as the direction: 0 puts x 16 left, 1
            // puts x 16 right, 2 puts y 16 greater, 3 puts y 16 less. Coordinates are truncated to
            // short by the casts.
            int pos = GameUtil.randomBelow(4);
            int x = target.props[8];
            int y = target.props[9];
            switch (pos) {
                case 0:
                    x = target.props[8] - 16;
                    break;
                case 1:
                    x = target.props[8] + 16;

                    break;
                case 2:
                    y = target.props[9] + 16;

                    break;
                case 3:
                    y = target.props[9] - 16;

                    break;
            }
            setPosition((short) x, (short) y);
            setDirection((short) pos);
            setState((short) 15);
            // Flag 16 is set again on reappearing, undoing the clear made in handleState14.
            setFlag(16);
        }
    }

    /**
     * While in hurt state 6 or any of states 14 to 16, the enemy takes no damage and returns 0;
     * other states defer to the parent.
     */
    public int handleDamage(ProjectileSystem colFigure) {
        switch (props[3]) {
            case 6:
            case 14:
            case 15:
            case 16:
                return 0;
        }
        return super.handleDamage(colFigure);
    }

    public boolean isBlocked() {
        return false;
    }

    public byte getMode() {
        // Returns 1 when GameUtil.chance(33) succeeds and 0 otherwise.
        return (byte) (GameUtil.chance(33) ? 1 : 0);
    }
    private int m_hitCount;

    /**
     * Each hit is counted before the parent reacts; decideNext reads and resets this count.
     */
    public void onHitBy(Sprite object, ProjectileSystem colFigure) {
        m_hitCount++;
        super.onHitBy(object, colFigure);

    }

    /**
     * Always returns World.player as the target.
     */
    public Sprite findNearestTarget() {
        return World.player;
    }
}
