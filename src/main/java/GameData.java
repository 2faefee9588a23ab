/*
 * Reads five tables, in a fixed order, from the one resource /bin/flyer.bin into public static
 * arrays that other code reads directly. Each section starts with a short count, and each entry
 * has its own short count followed by fixed-size records. A read failure is only printed, so any
 * table after the failing one stays null.
 */
import java.io.DataInputStream;

public class GameData {

    /**
     * Per animation, a list of steps of 3 shorts each.
     */
    public static short[][][] m_sprites;
    /**
     * Per set, a list of 14-short records; index 4 holds an angle converted from degrees to 256
     * steps.
     */
    public static short[][][] m_directions;
    /**
     * Per frame, a list of boxes of 5 shorts each.
     */
    public static short[][][] m_hitBoxes;
    /**
     * Per sound, a list of signed bytes widened to short.
     */
    public static short[][] m_sounds;
    /**
     * Per path, a list of points of 3 shorts each.
     */
    public static short[][][] m_paths;

    public static void load() {

        DataInputStream din = null;
        try {
            din = new DataInputStream(GameData.class.getResourceAsStream("/bin/flyer.bin"));

            m_sprites = readSprites(din);

            m_directions = readDirections(din);

            m_hitBoxes = readHitBoxes(din);

            m_sounds = readSounds(din);

            m_paths = readPaths(din);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                din.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static short[][][] readSprites(DataInputStream din) throws Exception {
        // A negative count read here makes the array allocation throw; load catches it and stops
        // reading.
        short animationCount = din.readShort();
        short[][][] animations = new short[animationCount][][];
        for (int i = 0; i < animationCount; i++) {
            short stepCount = din.readShort();
            short[][] steps = new short[stepCount][];
            for (int ii = 0; ii < stepCount; ii++) {
                steps[ii] = new short[]{
                    din.readShort(), din.readShort(), din.readShort()
                };
            }
            animations[i] = steps;
        }
        return animations;
    }

    private static short[][][] readDirections(DataInputStream din) throws Exception {
        short setCount = din.readShort();
        short[][][] directions = new short[setCount][][];
        for (int i = 0; i < setCount; i++) {
            short recordCount = din.readShort();
            short[][] records = new short[recordCount][];
            for (int ii = 0; ii < recordCount; ii++) {
                short[] record = new short[14];
                record[0] = din.readShort();
                record[1] = din.readShort();
                record[2] = din.readShort();
                record[3] = din.readShort();

                // angle from degrees to 256 steps

                record[4] = din.readShort();
                // A negative angle is wrapped once by 360, so -90 becomes 270.
                if (record[4] < 0) {
                    record[4] += 360;
                }
                // The angle maps onto 256 steps in reverse with integer division: 90 gives 256 -
                // 64 = 192, 45 gives 256 - 32 = 224, and 0 gives 256.
                record[4] = (short) (256 - ((record[4] * 256) / 360));

                record[5] = din.readShort();
                record[6] = din.readShort();

                record[7] = din.readShort();

                record[8] = din.readShort();

                record[9] = din.readShort();

                record[10] = din.readShort();

                record[11] = din.readShort();

                record[12] = din.readShort();

                record[13] = din.readShort();

                records[ii] = record;
            }
            directions[i] = records;
        }
        return directions;
    }


    private static short[][][] readHitBoxes(DataInputStream din) throws Exception {
        short frameCount = din.readShort();
        short[][][] hitBoxes = new short[frameCount][][];
        for (int i = 0; i < frameCount; i++) {
            short boxCount = din.readShort();
            short[][] boxes = new short[boxCount][];
            for (int ii = 0; ii < boxCount; ii++) {
                boxes[ii] = new short[]{
                    din.readShort(), din.readShort(), din.readShort(), din.readShort(), din.readShort()
                };
            }
            hitBoxes[i] = boxes;
        }
        return hitBoxes;
    }

    private static short[][] readSounds(DataInputStream din) throws Exception {
        short soundCount = din.readShort();
        short[][] sounds = new short[soundCount][];
        for (int i = 0; i < soundCount; i++) {
            // The stored count is doubled, so a count of 5 reads 10 bytes; each byte is
            // sign-extended into the short array.
            int valueCount = din.readShort() << 1;
            short[] values = new short[valueCount];
            for (int ii = 0; ii < valueCount; ii++) {
                values[ii] = din.readByte();
            }
            sounds[i] = values;
        }
        return sounds;
    }

    private static short[][][] readPaths(DataInputStream din) throws Exception {

        short pathCount = din.readShort();
        short[][][] paths = new short[pathCount][][];
        for (int i = 0; i < pathCount; i++) {
            short pointCount = din.readShort();
            short[][] pathPoints = new short[pointCount][];
            for (int ii = 0; ii < pointCount; ii++) {
                pathPoints[ii] = new short[]{
                    din.readShort(), din.readShort(), din.readShort()
                };
            }
            paths[i] = pathPoints;
        }
        return paths;
    }
}
