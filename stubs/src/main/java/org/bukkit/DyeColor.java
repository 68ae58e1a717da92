package org.bukkit;

/**
 * Stand-in for the Bukkit 1.12 server API: the sixteen dye colours with their 1.12 wool data
 * (wool, stained glass, clay, banner base) and dye data (INK_SACK durability) values.
 */
public enum DyeColor {
    WHITE(0, 15),
    ORANGE(1, 14),
    MAGENTA(2, 13),
    LIGHT_BLUE(3, 12),
    YELLOW(4, 11),
    LIME(5, 10),
    PINK(6, 9),
    GRAY(7, 8),
    SILVER(8, 7),
    CYAN(9, 6),
    PURPLE(10, 5),
    BLUE(11, 4),
    BROWN(12, 3),
    GREEN(13, 2),
    RED(14, 1),
    BLACK(15, 0);

    private final byte woolData;
    private final byte dyeData;

    DyeColor(int woolData, int dyeData) {
        this.woolData = (byte) woolData;
        this.dyeData = (byte) dyeData;
    }

    @Deprecated
    public byte getWoolData() {
        return woolData;
    }

    @Deprecated
    public byte getDyeData() {
        return dyeData;
    }

    @Deprecated
    public static DyeColor getByWoolData(byte data) {
        for (DyeColor c : values())
            if (c.woolData == data)
                return c;
        return null;
    }
}
