/**
 * Allocates 21 stat slots and shows frameTable's entry for the current state and facing. States
 * whose rows are empty keep whatever frame was last set.
 */
public class StaticSprite extends Sprite {

    public static final short[][] frameTable = new short[][] { { 0, 0, 1, 2 }, { 3, 3, 4, 5 }, new short[0], { 0, 0, 1, 2 }, { 3, 3, 4, 5 }, new short[0], new short[0], new short[0],
        new short[0], new short[0], new short[0], new short[0], };

    @Override
    public void initValues() {
        this.stats = new int[getSlotCount()];
    }

    public int getSlotCount() {
        return 21;
    }

    @Override
    public void updateFrame() {
        if (frameTable[this.props[3]].length > 0) {
            setFrame(frameTable[this.props[3]][this.props[15]]);
        }
    }
}
