/*
 * Runs a timed pipe puzzle on a 6x6 grid. resetBoard copies a level, fills its random cells,
 * records the fixed start and end tiles and shuffles every other tile; the player then moves a
 * cursor and swaps neighbouring tiles until a pipe runs from start to end. decideNext starts the
 * clock, and checkIdle handles cursor moves, swaps and the win and timeout checks; updateIdle and
 * enterState rebuild the board once the result is acknowledged. isPathComplete rebuilds the lit
 * grid on every check, and paint reads that grid to draw lit sprites and the remaining seconds.
 * paint indexes tiles and lit, so resetBoard (called from initValues) must run first.
 */
import javax.microedition.lcdui.Graphics;

public class PipePuzzle extends Sprite {
    // per tile: sprite, lit sprite, open left, open right, open up, open down
    private static final byte[][] TILE_INFO = {{0, 12, 0, 1, 1, 0}, {1, 13, 1, 0, 1, 0}, {2, 14, 1, 0, 0, 1}, {3, 11, 0, 1, 0, 1}, {4, 15, 0, 0, 1, 1}, {5, 16, 1, 1, 0, 0}, {6, 6, 0, 0, 0, 0}, {7, 7, 1, 0, 0, 0}, {8, 8, 0, 0, 0, 1}, {9, 9, 0, 1, 0, 0}, {10, 10, 0, 0, 1, 0}};
    /**
     * Tile ids indexed [row][col]; every value must be a valid TILE_INFO row index.
     */
    private byte[][] tiles;
    /**
     * Holds 1 for cells reached by the last isPathComplete walk and 0 elsewhere; paint uses it to
     * pick the lit sprite.
     */
    private byte[][] lit;
    private int cursorCol;
    private int cursorRow;
    /**
     * Both selected fields at -1 means no tile is selected.
     */
    private int selectedCol;
    private int selectedRow;
    /**
     * resetBoard takes the start from the first end-point tile found in row-major order and the
     * end from the last.
     */
    private int startCol;
    private int startRow;
    private int endCol;
    private int endRow;
    /**
     * Millisecond clock value when play began; checkIdle and paint subtract it from the current
     * time, and -2 marks a round that timed out.
     */
    private long startTime;
    // 11 marks a cell filled with a random tile
    private static final byte[][] LEVEL_0 = {{8, 11, 11, 11, 11, 11}, {4, 11, 11, 11, 11, 11}, {0, 2, 11, 11, 11, 11}, {11, 4, 11, 11, 11, 11}, {11, 0, 5, 2, 11, 11}, {11, 11, 11, 0, 5, 7}};
    /**
     * Before shuffling, LEVEL_0 holds a solved path: from the 8 at the top left down through 4 and
     * 0, then through 2, 4, 0, 5, 2, 0 and 5 to the 7 at the bottom right. resetBoard picks one of
     * these levels at random.
     */
    private static final byte[][][] LEVELS = {PipePuzzle.LEVEL_0};
    /**
     * Written only by paint, once per frame, from the state and the clock.
     */
    public int secondsLeft;
    /**
     * Counts paint calls so the running border around the selected tile moves.
     */
    private int paintTicks;

    public PipePuzzle() {
        this.secondsLeft = 0;
    }

    /**
     * Size of the stats array that initValues allocates.
     */
    public int getSlotCount() {
        return 21;
    }

    public void initValues() {
        super.stats = new int[this.getSlotCount()];
        this.resetBoard();
    }

    public void updateFrame() {
    }

    public void resetBoard() {
        this.startCol = -1;
        this.startRow = -1;
        // Start and end are cleared first so that the first end-point tile found claims the start.
        final int level = GameUtil.randomBelow(PipePuzzle.LEVELS.length);
        this.tiles = new byte[6][6];
        for (int i = 0; i < this.tiles.length; ++i) {
            for (int j = 0; j < this.tiles[i].length; ++j) {
                byte tile = PipePuzzle.LEVELS[level][i][j];
                switch (tile) {
                    case 7:
                    case 8:
                    case 9:
                    case 10: {
                        // Any later end-point tile overwrites the end, so with more than two in a
                        // level the last one found becomes the end.
                        if (this.startRow == -1 && this.startCol == -1) {
                            this.startCol = j;
                            this.startRow = i;
                            break;
                        }
                        this.endCol = j;
                        this.endRow = i;
                        break;
                    }
                    case 11: {
                        // The random value is stored directly and skips the start and end
                        // bookkeeping above.
                        tile = (byte) GameUtil.randomBelow(7);
                        break;
                    }
                }
                this.tiles[i][j] = tile;
            }
        }
        // shuffle every tile except the fixed end points
        for (int k = 0; k < this.tiles.length; ++k) {
            for (int l = 0; l < this.tiles[k].length; ++l) {
                final byte tile = this.tiles[k][l];
                if (tile != 7 && tile != 9 && tile != 10 && tile != 8) {
                    int swapRow;
                    int swapCol;
                    byte other;
                    // The draw repeats until it lands on a movable cell, which may be the cell
                    // itself, so end points keep their positions for isPathComplete.
                    do {
                        swapRow = GameUtil.randomBelow(6);
                        swapCol = GameUtil.randomBelow(6);
                        other = this.tiles[swapRow][swapCol];
                    } while (other == 7 || other == 9 || other == 10 || other == 8);
                    this.tiles[k][l] = other;
                    this.tiles[swapRow][swapCol] = tile;
                }
            }
        }
        // The cursor returns to the top left and any selection is cleared.
        this.cursorCol = 0;
        this.cursorRow = 0;
        this.selectedCol = -1;
        this.selectedRow = -1;
        this.setState((short) 0);
        // A fresh lit grid means no tile shows as lit until the first isPathComplete call.
        this.lit = new byte[6][6];
        // The board changes nothing until decideNext stores the real start time.
        this.startTime = -1L;
    }

    public void decideNext() {
        // Only this key mask starts the round, but pending input is consumed either way.
        if (Input.isDown(20480)) {
            this.setState((short) 1);
            this.startTime = System.currentTimeMillis();
        }
        Input.consume();
    }

    /**
     * Each call handles at most one key: the first four move the cursor one cell, clamped to 0..5,
     * and the fifth selects or swaps. The path and the clock are then checked even when nothing
     * was pressed.
     */
    public void checkIdle() {
        if (Input.isDown(1)) {
            Input.consume();
            if (--this.cursorRow < 0) {
                this.cursorRow = 0;
            }
        } else if (Input.isDown(2)) {
            Input.consume();
            if (++this.cursorRow >= 6) {
                this.cursorRow = 5;
            }
        } else if (Input.isDown(4)) {
            Input.consume();
            if (--this.cursorCol < 0) {
                this.cursorCol = 0;
            }
        } else if (Input.isDown(8)) {
            Input.consume();
            if (++this.cursorCol >= 6) {
                this.cursorCol = 5;
            }
        } else if (Input.isDown(20608)) {
            Input.consume();
            final byte picked = this.tiles[this.cursorRow][this.cursorCol];
            // A first press selects the tile under the cursor unless it is an end point.
            if (this.selectedCol == -1 && this.selectedRow == -1) {
                if (picked != 7 && picked != 9 && picked != 10 && picked != 8) {
                    this.selectedCol = this.cursorCol;
                    this.selectedRow = this.cursorRow;
                }
            } else {
                // A second press swaps only when the cells share an edge, one distance being 0 and
                // the other 1. Otherwise, including a press on the selected cell itself, the
                // selection stays as it was.
                final int dx = Math.abs(this.selectedCol - this.cursorCol);
                final int dy = Math.abs(this.selectedRow - this.cursorRow);
                final byte selected = this.tiles[this.selectedRow][this.selectedCol];
                // swap only neighbouring, movable tiles
                if ((dx == 0 && dy == 1 || (dx == 1 && dy == 0)) && selected != 7 && selected != 9 && selected != 10 && selected != 8 && picked != 7 && picked != 9 && picked != 10 && picked != 8) {
                    final byte swapped = this.tiles[this.cursorRow][this.cursorCol];
                    this.tiles[this.cursorRow][this.cursorCol] = this.tiles[this.selectedRow][this.selectedCol];
                    this.tiles[this.selectedRow][this.selectedCol] = swapped;
                    this.selectedCol = -1;
                    this.selectedRow = -1;
                }
            }
        }
        // The path is checked before the clock, so a board completed on the tick the time runs out
        // still counts as a win.
        if (this.isPathComplete()) {
            this.setState((short) 8);
        } else if (System.currentTimeMillis() - this.startTime > super.props[16] * 1000) {
            this.setState((short) 6);
            this.startTime = -2L;
        }
    }

    /**
     * On OK after a loss (updateIdle, state 6) or a win (enterState, state 8), the board is
     * rebuilt and the result value props[19] or [18] is written to World.variables slot
     * props[17]. A negative slot skips the write.
     */
    public void updateIdle() {
        if (Input.isDown(20480)) {
            Input.consume();
            this.resetBoard();
            this.clearFlag(8);
            this.clearFlag(16);
            this.setState((short) 0);
            final short slot = super.props[17];
            final short value = super.props[19];
            if (slot >= 0) {
                World.variables[slot] = value;
            }
        }
    }

    public void enterState() {
        if (Input.isDown(20480)) {
            Input.consume();
            this.resetBoard();
            this.clearFlag(8);
            this.clearFlag(16);
            this.setState((short) 0);
            final short slot = super.props[17];
            final short value = super.props[18];
            if (slot >= 0) {
                World.variables[slot] = value;
            }
        }
    }

    public void paint(final Graphics graphics, final int x, final int y) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        ++this.paintTicks;
        final int left = 45;
        final int top = 85;
        // props[6] selects the sprite sheet used for both the tiles and the digits.
        final SpriteSheet sheet = World.animations[super.props[6]];
        for (int i = 0; i < this.tiles.length; ++i) {
            for (int j = 0; j < this.tiles[i].length; ++j) {
                // Cells are 25 pixels from (45, 85), so the six columns span x 45 to 195, centred
                // on the 240-pixel width.
                final int cellY = top + i * 25;
                final int cellX = left + j * 25;
                int sprite;
                // Lit cells use the second TILE_INFO column, so the connected part of the pipe
                // shows on the frame after each check.
                if (this.lit[i][j] == 1) {
                    sprite = PipePuzzle.TILE_INFO[this.tiles[i][j]][1];
                }
                else {
                    sprite = PipePuzzle.TILE_INFO[this.tiles[i][j]][0];
                }
                // Sprites are drawn at the cell centre, 12 pixels in from the cell's corner.
                sheet.draw(graphics, sprite, 0, cellX + 12, cellY + 12, false);
                if (i == this.cursorRow && j == this.cursorCol) {
                    graphics.setColor(65280);
                    graphics.drawRect(cellX, cellY, 24, 24);
                    graphics.drawRect(cellX + 1, cellY + 1, 22, 22);
                }
                // The selected cell gets a double outline plus two running borders offset by 50
                // ticks.
                if (i == this.selectedRow && j == this.selectedCol) {
                    graphics.setColor(255, 139, 119);
                    graphics.drawRect(cellX, cellY, 24, 24);
                    graphics.drawRect(cellX + 1, cellY + 1, 22, 22);
                    UiResources.drawRunningBorder(graphics, cellX, cellY, 25, 25, 16711680, this.paintTicks, 25);
                    UiResources.drawRunningBorder(graphics, cellX, cellY, 25, 25, 16711680, this.paintTicks + 50, 25);
                }
            }
        }
        // props[3] takes the same values 0, 1, 6 and 8 that are passed to setState, and it picks
        // both the message and how secondsLeft is set.
        switch (super.props[3]) {
            case 0: {
                GameUtil.drawOutlinedString(graphics, "Нажмите ОК", 120, 160 - graphics.getFont().getHeight() / 2, Graphics.HCENTER | Graphics.TOP, 16777215, 0);
                this.secondsLeft = super.props[16];
                break;
            }
            case 1: {
                // The remainder truncates to whole seconds: with a 30 s limit and 12500 ms
                // elapsed, (30000 - 12500) / 1000 gives 17.
                this.secondsLeft = (int)(super.props[16] * 1000 - (System.currentTimeMillis() - this.startTime)) / 1000;
                break;
            }
            case 6: {
                this.secondsLeft = 0;
                GameUtil.drawOutlinedString(graphics, "Время вышло", 120, 160 - graphics.getFont().getHeight() / 2, Graphics.HCENTER | Graphics.TOP, 16711680, 0);
                GameUtil.drawOutlinedString(graphics, "Нажмите ОК", 120, 160 + graphics.getFont().getHeight() / 2, Graphics.HCENTER | Graphics.TOP, 16777215, 0);
                break;
            }
            case 8: {
                GameUtil.drawOutlinedString(graphics, "Ок", 120, 160 - graphics.getFont().getHeight() / 2, Graphics.HCENTER | Graphics.TOP, 16711680, 0);
                GameUtil.drawOutlinedString(graphics, "Нажмите ОК", 120, 160 + graphics.getFont().getHeight() / 2, Graphics.HCENTER | Graphics.TOP, 16777215, 0);
                break;
            }
        }
        // Below 10 seconds the digits use the warning frames.
        this.drawNumber(graphics, String.valueOf(this.secondsLeft), 120, 55, this.secondsLeft < 10);
    }

    /**
     * from and to are tile ids of the current and neighbouring cells; direction is 0 to 3 as in
     * TILE_INFO columns 2 to 5.
     */
    private boolean connects(final int from, final int to, final int direction) {
        // The neighbour must be open on the opposite side: oppositeDirection gives which opening
        // of the target tile is checked.
        return PipePuzzle.TILE_INFO[from][2 + direction] == 1 && PipePuzzle.TILE_INFO[to][2 + this.oppositeDirection((short)direction)] == 1;
    }

    // follows the pipe from the start point and marks every reached tile as lit
    private boolean isPathComplete() {
        // The lit grid is rebuilt from scratch, so cells cut off by a swap go dark again.
        for (int i = 0; i < this.lit.length; ++i) {
            for (int j = 0; j < this.lit[i].length; ++j) {
                this.lit[i][j] = 0;
            }
        }
        byte direction = -1;
        int col = this.startCol;
        int row = this.startRow;
        // The start is lit even when nothing connects to it.
        this.lit[this.startRow][this.startCol] = 1;
        byte tile = this.tiles[row][col];
        int nextRow = -1;
        int nextCol = -1;
        do {
            direction = -1;
            int i = 0;
            // Directions are tried in the order left, right, up, down. The walk takes the first
            // opening that stays on the board, connects both ways and leads to an unlit cell.
            while (i <= 3) {
                direction = -1;
                if (PipePuzzle.TILE_INFO[tile][2 + i] == 1) {
                    direction = (byte)i;
                    switch (i) {
                        case 0: {
                            nextRow = row;
                            nextCol = col - 1;
                            break;
                        }
                        case 1: {
                            nextRow = row;
                            nextCol = col + 1;
                            break;
                        }
                        case 2: {
                            nextRow = row - 1;
                            nextCol = col;
                            break;
                        }
                        case 3: {
                            nextRow = row + 1;
                            nextCol = col;
                            break;
                        }
                    }
                    // Refusing lit cells keeps the walk from stepping back the way it came; since
                    // no tile has more than two openings, at most one way forward remains.
                    if (nextRow < 0 || nextRow >= 6 || nextCol < 0 || nextCol >= 6 || !this.connects(this.tiles[row][col], this.tiles[nextRow][nextCol], i) || this.lit[nextRow][nextCol] != 0) {
                        direction = -1;
                        ++i;
                    }
                    else {
                        col = nextCol;
                        row = nextRow;
                        this.lit[nextRow][nextCol] = 1;
                        tile = this.tiles[nextRow][nextCol];
                        break;
                    }
                }
                else {
                    ++i;
                }
            }
        } while (direction >= 0);
        // Only the end cell decides the win, and the walk can light it only through an opening
        // that faces it.
        return this.lit[this.endRow][this.endCol] == 1;
    }

    /**
     * Centres the text at 12 pixels per character but advances 14 per digit; for "17" at centre
     * 120 the digits land at 108 and 122. Each character minus '0' is passed as the frame of
     * animation 20, or of 21 when warning is set.
     */
    private void drawNumber(final Graphics graphics, final String text, final int centerX, final int y, final boolean warning) {
        if (text != null) {
            int x = centerX - text.length() * 12 / 2;
            final SpriteSheet sheet = World.animations[super.props[6]];
            for (int i = 0; i < text.length(); ++i) {
                final int digit = text.charAt(i) - '0';
                if (warning) {
                    sheet.draw(graphics, 21, digit, x, y, false);
                }
                else {
                    sheet.draw(graphics, 20, digit, x, y, false);
                }
                x += 14;
            }
        }
    }
}
