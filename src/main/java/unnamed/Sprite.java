/*
 * Loads a sprite's animation tables from a binary resource into a static pool and plays them.
 * setFrame picks an animation's range of step entries, and advance moves through them by elapsed
 * HuntersCanvas.stateTime. draw and hitTest walk the parts of the sequence that the current entry
 * names. Each part record points at a source rectangle on the sheet. The pool has one slot, so
 * every Sprite built before clearPool shares whatever the first construction loaded, whatever its
 * own arguments.
 */
package unnamed;

import com.renrolia.huntersprize.Assets;
import com.renrolia.huntersprize.HuntersCanvas;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Animated sprite that reads frame data from a resource into a shared pool and draws parts of a
 * sheet in Assets.sprites.
 */
public class Sprite {
    /**
     * Only slot 0 is ever used; it is filled by the first constructor call that finds it empty.
     */
    private static SpriteData[] pool;
    private int poolIndex;
    private int frame;
    /**
     * Position within the current animation's entry range, 0 to frameCount - 1.
     */
    private int frameStep;
    private int frameCount;
    /**
     * Cleared at the start of every advance call, so it is true only after the call that stepped
     * onto the last entry or wrapped back to the first.
     */
    private boolean ended;
    /**
     * stateTime when the current step began; advance measures the entry's duration from here.
     */
    private long lastTime;
    /**
     * Sequence index taken from the current frame entry; it selects the parts that draw and
     * hitTest walk.
     */
    private int dataIndex;
    private int offsetX;
    private int offsetY;
    /**
     * Position of the part matched by the last hitTest, counting hidden parts, or -1 if none
     * matched.
     */
    private int hitIndex;
    private boolean mirrored;

    public Sprite(int poolId, int dataId, String resourcePath, int x, int y, int flags) {
        this.ended = false;
        if (pool == null) {
            pool = new SpriteData[1];
        } else if (0 >= pool.length) {
            System.out.println("id de pool mayor al permitido.. se expande el pool de datos.. evitarlo por favor");
            SpriteData[] expanded = new SpriteData[1];

            for (int i = 0; i < pool.length; ++i) {
                expanded[i] = pool[i];
            }

            pool = expanded;
        }

        // Data is loaded only while slot 0 is empty; if loading throws, the error is printed and
        // the slot stays null.
        try {
            this.poolIndex = 0;
            if (pool[this.poolIndex] == null) {
                pool[this.poolIndex] = loadData(dataId, resourcePath);
            }
        } catch (Exception e) {
            System.out.println("error al tratar de crear data de sprites");
            e.printStackTrace();
        }

        this.offsetX = 0;
        this.offsetY = 0;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
        // frameRanges holds a first and last entry index per animation, so the step count is last
        // - first + 1: a range 4..7 gives 4 steps.
        int rangeIndex = this.frame << 1;
        this.frameCount = pool[this.poolIndex].frameRanges[rangeIndex + 1] - pool[this.poolIndex].frameRanges[rangeIndex] + 1;
        this.setStep(0);
    }

    public final int getFrame() {
        return this.frame;
    }

    public final int getFrameStep() {
        return this.frameStep;
    }

    private void setStep(int step) {
        this.frameStep = step;
        this.lastTime = HuntersCanvas.stateTime;
        // Frame entries are four shorts each; the first is the sequence index. Resetting lastTime
        // makes the new step's duration count from now.
        int entryIndex = pool[this.poolIndex].frameRanges[this.frame << 1] + step;
        this.dataIndex = pool[this.poolIndex].frameEntries[entryIndex << 2];
    }

    public final void advance() {
        this.ended = false;
        int entryIndex = pool[this.poolIndex].frameRanges[this.frame << 1] + this.frameStep;
        // The entry's second field is its duration in units of 15 stateTime: a duration of 4 holds
        // the step until 60 has passed.
        if ((HuntersCanvas.stateTime - this.lastTime) / 15L < pool[this.poolIndex].frameEntries[(entryIndex << 2) + 1]) {
            return;
        }

        this.lastTime = HuntersCanvas.stateTime;
        // ended is raised when moving onto the last step or wrapping from it: with 4 steps, both 2
        // to 3 and 3 to 0 set it. With one step, every change sets it.
        if (this.frameStep >= this.frameCount - 2) {
            this.ended = true;
        }

        if (this.frameStep >= this.frameCount - 1) {
            this.setStep(0);
        } else {
            this.setStep(this.frameStep + 1);
        }
    }

    public final void draw(Graphics2 graphics) {
        if (Assets.sprites[pool[this.poolIndex].sheetIndex] == null) {
            System.out.println("no hay imagenes cargadas para esta sprite");
            return;
        }
        // Each sequence stores its first part-code index and the index of its last code, so the
        // loop stops after the final four-code record.
        int codeIndex = pool[this.poolIndex].sequences[this.dataIndex << 1];
        short codeEnd = pool[this.poolIndex].sequences[(this.dataIndex << 1) + 1];

        while (codeIndex < codeEnd) {
            // Part record: index of a four-short source rectangle (x, y, width, height), then the
            // part's x and y offsets, then its flags.
            int valueIndex = pool[this.poolIndex].partCodes[codeIndex++] << 2;
            short partX = pool[this.poolIndex].partCodes[codeIndex++];
            short partY = pool[this.poolIndex].partCodes[codeIndex++];
            byte partFlags = (byte) pool[this.poolIndex].partCodes[codeIndex++];
            // parts with bit 0 set are not drawn
            if ((partFlags & 1) == 0) {
                short srcX = pool[this.poolIndex].partValues[valueIndex];
                short srcY = pool[this.poolIndex].partValues[valueIndex + 1];
                short width = pool[this.poolIndex].partValues[valueIndex + 2];
                short height = pool[this.poolIndex].partValues[valueIndex + 3];
                if (!this.mirrored) {
                    // Flag value 4 picks transform 3 when not mirrored and 1 when mirrored; other
                    // visible parts use 0 or 2.
                    int transform = partFlags == 4 ? 3 : 0;
                    graphics.drawRegion(
                            Assets.sprites[pool[this.poolIndex].sheetIndex],
                            srcX,
                            srcY,
                            width,
                            height,
                            transform,
                            partX + this.offsetX,
                            partY + this.offsetY,
                            0);
                } else {
                    // Mirrored parts are reflected about offsetX: a part at x 10 with width 20,
                    // normally over offsetX+10..+30, covers offsetX-30..-10.
                    int transform = partFlags == 4 ? 1 : 2;
                    graphics.drawRegion(
                            Assets.sprites[pool[this.poolIndex].sheetIndex],
                            srcX,
                            srcY,
                            width,
                            height,
                            transform,
                            this.offsetX + -partX - width,
                            partY + this.offsetY, 0);
                }
            }
        }
    }

    public final void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public final boolean isMirrored() {
        return this.mirrored;
    }

    public final boolean hitTest(int x, int y, int width, int height) {
        if (Assets.sprites[pool[this.poolIndex].sheetIndex] == null) {
            System.out.println("no hay imagenes cargadas para este sprite");
            return false;
        }
        int codeIndex = pool[this.poolIndex].sequences[this.dataIndex << 1];
        short codeEnd = pool[this.poolIndex].sequences[(this.dataIndex << 1) + 1];
        int partIndex = 0;

        // Walks the parts in drawing order, places each as draw would, and stops at the first
        // visible part the point touches.
        while (codeIndex < codeEnd) {
            int valueIndex = pool[this.poolIndex].partCodes[codeIndex++] << 2;
            short partX = pool[this.poolIndex].partCodes[codeIndex++];
            short partY = pool[this.poolIndex].partCodes[codeIndex++];
            byte partFlags = (byte) pool[this.poolIndex].partCodes[codeIndex++];
            if ((partFlags & 1) == 0) {
                int left;
                if (!this.mirrored) {
                    left = this.offsetX + partX;
                } else {
                    left = this.offsetX + -partX - pool[this.poolIndex].partValues[valueIndex + 2];
                }
                int top = this.offsetY + partY;
                short partWidth = pool[this.poolIndex].partValues[valueIndex + 2];
                short partHeight = pool[this.poolIndex].partValues[valueIndex + 3];
                // the tested point is treated as a 1x1 box
                if (left + partWidth >= x && top + partHeight >= y && x + 1 >= left && y + 1 >= top) {
                    this.hitIndex = partIndex;
                    return true;
                }
            }
            // Counts hidden parts too, so hitIndex is the part's position in the full sequence.
            partIndex++;
        }

        this.hitIndex = -1;
        return false;
    }

    public final int getHitIndex() {
        return this.hitIndex;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public final boolean isEnded() {
        return this.ended;
    }

    /**
     * Emptying the pool lets the next constructor allocate a fresh slot and load its own resource.
     */
    public static void clearPool() {
        pool = null;
    }

    public Sprite() {
    }

    /**
     * Reads the resource in a fixed order; only five arrays reach the returned SpriteData, and the
     * tables after the part values are read only to advance through the stream.
     */
    private static SpriteData loadData(int dataId, String resourcePath) throws IOException {
        SpriteData data = new SpriteData(dataId);
        DataInputStream stream = new DataInputStream(Sprite.class.getResourceAsStream(resourcePath));
        short[] frameRanges;
        short[] frameEntries;
        short[] partCodes;
        short[] sequences;
        short[] partValues;

        try {
            // A header short and a UTF string are read and skipped.
            stream.readShort();
            stream.readUTF();
            // The animation count is a signed byte, so more than 127 animations would give a
            // negative array size.
            byte rangeCount = stream.readByte();
            frameRanges = new short[rangeCount << 1];

            for (int i = 0; i < rangeCount; ++i) {
                frameRanges[i * 2] = stream.readShort();
                frameRanges[i * 2 + 1] = stream.readShort();
            }

            short entryCount = stream.readShort();
            frameEntries = new short[entryCount << 2];

            for (int i = 0; i < entryCount; ++i) {
                frameEntries[i * 4] = stream.readShort();
                // Entry layout: sequence index, duration (one byte on disk), then two more shorts.
                frameEntries[i * 4 + 1] = stream.readByte();
                frameEntries[i * 4 + 2] = stream.readShort();
                frameEntries[i * 4 + 3] = stream.readShort();
            }

            // The total part-code length comes first so that all sequences' records fit back to
            // back in one array.
            partCodes = new short[stream.readShort()];
            short sequenceCount = stream.readShort();
            short codeIndex = 0;
            sequences = new short[sequenceCount << 1];

            for (int i = 0; i < sequenceCount; ++i) {
                // Each sequence records its starting code index and, after its parts, the index of
                // its last code: 2 parts starting at 8 store 8 and 15. A sequence with no parts
                // stores an end below its start, so draw skips it.
                sequences[i * 2] = codeIndex;
                short partCount = stream.readShort();

                for (int j = 0; j < partCount; ++j) {
                    partCodes[codeIndex] = stream.readShort();
                    codeIndex = (short) (codeIndex + 1);
                    partCodes[codeIndex] = stream.readShort();
                    codeIndex = (short) (codeIndex + 1);
                    partCodes[codeIndex] = stream.readShort();
                    codeIndex = (short) (codeIndex + 1);
                    // The flags field is one byte on disk but is widened into the short array.
                    partCodes[codeIndex] = stream.readByte();
                    codeIndex = (short) (codeIndex + 1);
                }

                sequences[i * 2 + 1] = (short) (codeIndex - 1);
            }

            short valueCount = stream.readShort();
            byte groupCount = stream.readByte();
            // Source rectangles take four shorts each; they are grouped on disk with a count per
            // group and stored concatenated in reading order.
            partValues = new short[valueCount << 2];
            short valueIndex = 0;
            short[] groupStarts = new short[groupCount];
            short groupStart = 0;

            for (int i = 0; i < groupCount; ++i) {
                groupStarts[i] = groupStart;
                short groupSize = stream.readShort();

                for (int j = 0; j < groupSize; ++j) {
                    partValues[valueIndex] = stream.readShort();
                    partValues[valueIndex + 1] = stream.readShort();
                    partValues[valueIndex + 2] = stream.readShort();
                    partValues[valueIndex + 3] = stream.readShort();
                    if (partValues[valueIndex + 1] == 97) {
                        partValues[valueIndex + 1] = 97;
                    }

                    if (partValues[valueIndex] == 805 && partValues[valueIndex + 1] == 852) {
                        partValues[valueIndex] = 805;
                    }

                    valueIndex += 4;
                }

                groupStart += groupSize;
            }

            short firstCount = stream.readShort();
            int[] firstTable = new int[firstCount * 5];

            for (int i = 0; i < firstCount; ++i) {
                firstTable[i * 5] = stream.readShort();
                firstTable[i * 5 + 1] = stream.readShort();
                firstTable[i * 5 + 2] = stream.readShort();
                firstTable[i * 5 + 3] = stream.readShort();
                firstTable[i * 5 + 4] = stream.readInt();
            }

            short secondCount = stream.readShort();
            int[] secondTable = new int[secondCount * 3];

            for (int i = 0; i < secondCount; ++i) {
                secondTable[i * 3] = stream.readShort();
                secondTable[i * 3 + 1] = stream.readShort();
                secondTable[i * 3 + 2] = stream.readInt();
            }

            short thirdCount = stream.readShort();
            int[] thirdTable = new int[thirdCount * 3];

            for (int i = 0; i < thirdCount; ++i) {
                thirdTable[i * 3] = stream.readShort();
                thirdTable[i * 3 + 1] = stream.readShort();
                thirdTable[i * 3 + 2] = stream.readInt();
            }

            short fourthCount = stream.readShort();
            int[] fourthTable = new int[fourthCount * 5];

            for (int i = 0; i < fourthCount; ++i) {
                fourthTable[i * 5] = stream.readShort();
                fourthTable[i * 5 + 1] = stream.readShort();
                fourthTable[i * 5 + 2] = stream.readShort();
                fourthTable[i * 5 + 3] = stream.readShort();
                fourthTable[i * 5 + 4] = stream.readInt();
            }

            short pairCount = stream.readShort();
            short[] pairs = new short[pairCount << 1];

            for (int i = 0; i < pairCount; ++i) {
                pairs[i * 2] = stream.readShort();
                pairs[i * 2 + 1] = stream.readShort();
            }
        } catch (Exception e) {
            // The stream is closed whether reading succeeds or throws; errors propagate to the
            // constructor, which prints them.
            throw e;
        } finally {
            stream.close();
        }

        data.frameRanges = frameRanges;
        data.frameEntries = frameEntries;
        data.sequences = sequences;
        data.partCodes = partCodes;
        data.partValues = partValues;
        return data;
    }
}
