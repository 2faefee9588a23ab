/*
 * Runs a three-reel slot machine. initValues builds the reels from a screen layout and props, and
 * resetReels stacks each reel's symbols in a column with a preset symbol in the middle row.
 * decideNext starts the spin on any key, and checkIdle scrolls the reels, wraps symbols that leave
 * the window and lets each reel be stopped by its own key. Once all three have stopped, state 8 is
 * set and enterState compares the stopped symbols with the preset ones to write a win or loss
 * value. reels and reelStates are shared between the update steps and paint, which draws
 * everything from the same layout rows.
 */
import javax.microedition.lcdui.Graphics;

public class SlotMachine extends Sprite {
    // per reel and symbol: x, y, symbol id
    private short[][][] reels;
    // per reel: state (0 spinning, 1 stopping, 2 stopped), resulting symbol
    private short[][] reelStates;
    /**
     * Pixels per tick for reel 0 while spinning; reel i moves speed - i, so with 6 the reels move
     * 6, 5 and 4.
     */
    private int speed;
    /**
     * Columns 1 to 4 of each row are used as x, y, width and height. Row 0 is the background, rows
     * 1 to 3 the reel windows, row 4 another sprite, rows 5 to 7 the reel indicators and row 8 the
     * prompt.
     */
    private int[][] layout;
    private int cellWidth;
    private int cellHeight;

    public SlotMachine() {
    }

    public void initValues() {
        super.stats = new int[this.getSlotCount()];
        this.layout = UiResources.slotLayout();
        this.cellWidth = this.layout[1][3];
        // Three symbol rows fit in a window: a height of 90 gives 30-pixel cells.
        this.cellHeight = this.layout[1][4] / 3;
        this.speed = super.props[16];
        // props[17] is both the number of symbols on each reel and the argument to
        // GameUtil.randomBelow for random symbol ids.
        this.reels = new short[3][super.props[17]][3];
        this.resetReels();
    }

    public int getSlotCount() {
        return 21;
    }

    public void updateFrame() {
    }

    public void resetReels() {
        // reelStates is allocated once and zeroed on every reset, so each reel starts spinning
        // with no result.
        if (this.reelStates == null) {
            this.reelStates = new short[3][2];
        }
        for (int i = 0; i < this.reelStates.length; ++i) {
            for (int j = 0; j < this.reelStates[i].length; ++j) {
                this.reelStates[i][j] = 0;
            }
        }
        for (int i = 0; i < this.reels.length; ++i) {
            for (int j = 0; j < this.reels[i].length; ++j) {
                // Symbols sit at the window's centre x, one cellHeight apart: with top 100 and
                // cellHeight 30 the rows are at 115, 145, 175 and onward, and rows past the third
                // start below the window.
                this.reels[i][j][0] = (short)(this.layout[1 + i][1] + this.cellWidth / 2);
                this.reels[i][j][1] = (short)(this.layout[1 + i][2] + this.cellHeight * j + this.cellHeight / 2);
                // The middle row of each reel starts on the target symbol props[18 + i]. The
                // other rows get random symbols below props[17].
                if (j == 1) {
                    this.reels[i][j][2] = super.props[18 + i];
                }
                else {
                    this.reels[i][j][2] = (short)GameUtil.randomBelow(super.props[17]);
                }
            }
        }
        this.setState((short) 0);
    }

    public void decideNext() {
        if (Input.anyKey()) {
            Input.consume();
            this.setState((short) 1);
        }
    }

    public void checkIdle() {
        for (int i = 0; i < this.reels.length; ++i) {
            for (int j = 0; j < this.reels[i].length; ++j) {
                final short[] symbol = this.reels[i][j];
                // A stopping reel moves one pixel per tick, so some symbol's y meets the window's
                // vertical centre exactly, and that symbol becomes the result; with top 100 and
                // height 90 the centre is y 145.
                if (this.reelStates[i][0] == 1) {
                    symbol[1]++;
                    if (symbol[1] == this.layout[1 + i][2] + this.layout[1 + i][4] / 2) {
                        this.reelStates[i][0] = 2;
                        this.reelStates[i][1] = symbol[2];
                    }
                }
                else if (this.reelStates[i][0] == 0) {
                    symbol[1] += this.speed - i;
                }
            }
            // symbols that left the window wrap around above the next one
            for (int j = this.reels[i].length - 1; j >= 0; --j) {
                final short[] symbol = this.reels[i][j];
                // A symbol wraps once its centre passes half a cell below the window's bottom
                // edge.
                if (symbol[1] > this.layout[i + 1][2] + this.layout[i + 1][4] + this.cellHeight / 2) {
                    int next;
                    if (j == this.reels[i].length - 1) {
                        next = 0;
                    }
                    else {
                        next = j + 1;
                    }
                    // The wrapped symbol is placed one row (cellHeight) above the next one.
                    symbol[1] = (short)(this.reels[i][next][1] - this.cellHeight);
                }
            }
        }
        // One key per tick: each of the three masks moves only its own reel from spinning to
        // stopping, and a reel already stopping or stopped ignores it.
        if (Input.isDown(4)) {
            Input.consume();
            if (this.reelStates[0][0] == 0) {
                this.reelStates[0][0] = 1;
            }
        }
        else if (Input.isDown(16512)) {
            Input.consume();
            if (this.reelStates[1][0] == 0) {
                this.reelStates[1][0] = 1;
            }
        }
        else if (Input.isDown(8)) {
            Input.consume();
            if (this.reelStates[2][0] == 0) {
                this.reelStates[2][0] = 1;
            }
        }
        // The round ends only when all three reels are in state 2.
        boolean allStopped = true;
        for (int k = 0; k < this.reelStates.length; ++k) {
            if (this.reelStates[k][0] != 2) {
                allStopped = false;
                break;
            }
        }
        if (allStopped) {
            this.setState((short) 8);
        }
    }

    public void enterState() {
        // stateTicks makes the result be written only once per round. It is a win only if every reel
        // stopped on its preset symbol, and the value goes to slot props[21] unless that slot is
        // negative.
        if (super.stateTicks == 0) {
            ++super.stateTicks;
            boolean matched = true;
            for (int i = 0; i < this.reelStates.length; ++i) {
                if (this.reelStates[i][1] != super.props[18 + i]) {
                    matched = false;
                    break;
                }
            }
            if (super.props[21] >= 0) {
                if (matched) {
                    World.variables[super.props[21]] = super.props[22];
                }
                else {
                    World.variables[super.props[21]] = super.props[23];
                }
            }
        }
        else if (Input.isDown(20480)) {
            // OK after the result hides the machine, as PipePuzzle does.
            Input.consume();
            this.clearFlag(8);
            this.clearFlag(16);
        }
    }

    /**
     * Animation indices used: 0 for the background, 7 + symbol id for reel symbols, 16 for the
     * row-4 sprite, and 1 + 2i or 2 + 2i for reel i's indicator while it spins or stops.
     */
    public void paint(final Graphics graphics, final int left, final int top) {
        final SpriteSheet sheet = World.animations[super.props[6]];
        int x = this.layout[0][1] + this.layout[0][3] / 2;
        int y = this.layout[0][2] + this.layout[0][4] / 2;
        sheet.draw(graphics, 0, 0, x, y, false);
        for (int i = 0; i < this.reels.length; ++i) {
            // Each reel is clipped to its window so that symbols above or below it stay hidden,
            // and the clip is restored after each reel.
            World.clipTo(graphics, this.layout[1 + i][1], this.layout[1 + i][2], this.layout[1 + i][3], this.layout[1 + i][4], true);
            for (int j = 0; j < this.reels[i].length; ++j) {
                sheet.draw(graphics, 7 + this.reels[i][j][2], 0, this.reels[i][j][0], this.reels[i][j][1], false);
            }
            World.restoreClip(graphics);
        }
        x = this.layout[4][1] + this.layout[4][3] / 2;
        y = this.layout[4][2] + this.layout[4][4] / 2;
        sheet.draw(graphics, 16, 0, x, y, false);
        switch (super.props[3]) {
            case 0: {
                graphics.setColor(16777215);
                graphics.drawString("Нажмите ОК", this.layout[8][1] + this.layout[8][3] / 2, this.layout[8][2], Graphics.HCENTER | Graphics.TOP);
                break;
            }
            case 8:
            case 1: {
                for (int i = 0; i < this.reels.length; ++i) {
                    x = this.layout[5 + i][1] + this.layout[5 + i][3] / 2;
                    y = this.layout[5 + i][2] + this.layout[5 + i][4] / 2;
                    if (this.reelStates[i][0] == 0) {
                        sheet.draw(graphics, 1 + i * 2, 0, x, y, false);
                    }
                    else if (this.reelStates[i][0] == 1) {
                        sheet.draw(graphics, 2 + i * 2, 0, x, y, false);
                    }
                    else if (this.reelStates[i][0] == 2) {
                        // A stopped reel's indicator shows its result symbol.
                        sheet.draw(graphics, 7 + this.reelStates[i][1], 0, x, y, false);
                    }
                }
                break;
            }
        }
    }
}
