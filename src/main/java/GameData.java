import java.io.DataInputStream;
import java.io.InputStream;

public class GameData {

    public static short[][][] m_sprites;
    public static short[][][] m_directions;
    public static short[][][] m_hitBoxes;
    public static short[][] m_sounds;
    public static short[][][] m_paths;

    public static void load() {

        DataInputStream din = null;
        try {
            InputStream is = GameData.class.getResourceAsStream("/bin/flyer.bin");
            din = new DataInputStream(is);

            m_sprites = readSprites(din);

            m_directions = readDirections(din);

            m_hitBoxes = readHitBoxes(din);

            m_sounds = readSounds(din);

            m_paths = readPaths(din);

        } catch (Exception ex_pt) {
            ex_pt.printStackTrace();
        } finally {
            try {
                din.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static short[][][] readSprites(DataInputStream din) throws Exception {
        // Counts are signed shorts from the file; a negative count makes the array allocation
        // throw.
        short tl = din.readShort();
        short[][][] terrainLayers = new short[tl][][];
        for (int i = 0; i < tl; i++) {
            short tt = din.readShort();
            short[][] terrainTiles = new short[tt][];
            for (int ii = 0; ii < tt; ii++) {
                short[] tta = new short[]{
                    din.readShort(), din.readShort(), din.readShort()
                };
                terrainTiles[ii] = tta;
            }
            terrainLayers[i] = terrainTiles;
        }
        return terrainLayers;
    }

    private static short[][][] readDirections(DataInputStream din) throws Exception {
        // Each record is fourteen shorts read in file order; field 4 is converted from degrees as
        // it is read.
        short ie = din.readShort();
        short[][][] items = new short[ie][][];
        for (int i = 0; i < ie; i++) {
            short it = din.readShort();
            short[][] itemStates = new short[it][];
            for (int ii = 0; ii < it; ii++) {
                short[] ita = new short[14];
                ita[0] = din.readShort();
                ita[1] = din.readShort();
                ita[2] = din.readShort();
                ita[3] = din.readShort();

                // angle from degrees to 256 steps

                ita[4] = din.readShort();
                // Shifts negative angles by one turn so the scaling below works on 0..359; a value
                // below -360 stays negative.
                if (ita[4] < 0) {
                    ita[4] += 360;
                }
                // Maps degrees onto 256 steps, reversing direction: 90 becomes 256 - 64 = 192, and
                // 0 becomes 256 rather than 0.
                ita[4] = (short) (256 - ((ita[4] * 256) / 360));

                ita[5] = din.readShort();
                ita[6] = din.readShort();

                ita[7] = din.readShort();

                ita[8] = din.readShort();

                ita[9] = din.readShort();

                ita[10] = din.readShort();

                ita[11] = din.readShort();

                ita[12] = din.readShort();

                ita[13] = din.readShort();

                itemStates[ii] = ita;
            }
            items[i] = itemStates;
        }
        return items;
    }


    private static short[][][] readHitBoxes(DataInputStream din) throws Exception {
        short oe = din.readShort();
        short[][][] obstacles = new short[oe][][];
        for (int i = 0; i < oe; i++) {
            short os = din.readShort();
            short[][] obstacleStates = new short[os][];
            for (int ii = 0; ii < os; ii++) {
                short[] osa = new short[]{
                    din.readShort(), din.readShort(), din.readShort(), din.readShort(), din.readShort()
                };
                obstacleStates[ii] = osa;
            }
            obstacles[i] = obstacleStates;
        }
        return obstacles;
    }

    private static short[][] readSounds(DataInputStream din) throws Exception {
        short te = din.readShort();
        short[][] sounds = new short[te][];
        for (int i = 0; i < te; i++) {
            // The stored count is doubled, so each entry holds twice as many single bytes, each
            // sign-extended into a short.
            int ts = din.readShort() << 1;
            short[] terrainStates = new short[ts];
            for (int ii = 0; ii < ts; ii++) {
                terrainStates[ii] = (short) (din.readByte());
            }
            sounds[i] = terrainStates;
        }
        return sounds;
    }

    private static short[][][] readPaths(DataInputStream din) throws Exception {

        short pb = din.readShort();
        short[][][] paths = new short[pb][][];
        for (int i = 0; i < pb; i++) {
            short ps = din.readShort();
            short[][] pathPoints = new short[ps][];
            for (int ii = 0; ii < ps; ii++) {
                short[] psa = new short[]{
                    din.readShort(), din.readShort(), din.readShort()
                };
                pathPoints[ii] = psa;
            }
            paths[i] = pathPoints;
        }
        return paths;
    }
}
