package unnamed;

/**
 * Animation tables of one sprite, filled by Sprite.loadData, and the sprite id of the sheet its
 * parts are cut from.
 */
public class SpriteData {
    public short[] frameRanges;
    public short[] frameEntries;
    public short[] sequences;
    public short[] partCodes;
    public short[] partValues;
    public int sheetIndex;

    public SpriteData(int sheet) {
        this.sheetIndex = sheet;
    }
}
