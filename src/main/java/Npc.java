/**
 * An NPC.
 */
public class Npc extends Sprite {

    // Animation table

    public static final short[][] m_animTable = new short[][]{
        {0, 0, 0, 0,}, new short[]{}, new short[]{}, {0, 0, 0, 0,}, new short[]{}, new short[]{},
        {1, 1, 1, 1,}, new short[]{}, {3, 3, 3, 3,}, new short[]{}, new short[]{}, new short[]{},
        {2, 2, 2, 2,}
    };

    /**
     * Current health stats[4] starts equal to maximum health stats[5], and both come from
     * props[17].
     */
    public void initValues() {
        stats = new int[getSlotCount()];
        stats[5] = props[17]; //main HP
        stats[4] = stats[5];
    }

    public int getSlotCount() {
        return 21;
    }

    /**
     * Each non-empty row repeats one frame four times, so props[15] never changes the frame within
     * a state.
     */
    public void updateFrame() {
        if (m_animTable[props[3]].length > 0) {
            setFrame(m_animTable[props[3]][ props[15]]);
        }
    }

    /**
     * States 8 and 12 ignore damage but still return 1. Otherwise the negated props[18] goes to
     * adjustHealth. Health at or below zero starts state 12; any other result enters state 6,
     * unless already in it, so the hurt animation is not restarted.
     */
    public int handleDamage(ProjectileSystem attack) {
        switch (props[3]) {
            case 8:
            case 12:
                return 1;
        }
        adjustHealth(-props[18]);
        if (stats[4] <= 0) {
            setState((short) 12);
        } else if (props[3] != 6) {
            setState((short) 6);
        }
        return 1;
    }

    /**
     * Contact follows the same rules as handleDamage, with props[18] again as the health loss.
     */
    public int handleContact(Sprite victim) {
        switch (props[3]) {
            case 8:
            case 12:
                return 1;
        }
        adjustHealth(-props[18]);
        if (stats[4] <= 0) {
            setState((short) 12);
        } else if (props[3] != 6) {
            setState((short) 6);
        }
        return 1;
    }

    public boolean handleState() {
        if (super.handleState()) {
            return true;
        }
        switch (props[3]) {
            case 12:
                handleState12();
                return true;
        }
        return false;
    }

    /**
     * Returns to state 0 once the current animation has finished.
     */
    public void updateIdle() {
        if (isAnimationDone()) {
            setState((short) 0);
        }
    }

    /**
     * Plays sound 2 once on the first tick of state 12, then moves to state 8 when the animation
     * ends.
     */
    public void handleState12() {
        stateTicks++;
        if (stateTicks == 1) {
            Sound.play(2, 1);
        }
        if (isAnimationDone()) {
            setState((short) 8);
        }
    }

    public void enterState() {
    }
}
