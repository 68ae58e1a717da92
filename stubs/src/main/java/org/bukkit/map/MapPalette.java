package org.bukkit.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the Bukkit 1.12 server API: the map colour palette. A map pixel is a byte, an
 * index into {@link #colors}: four shades (dark, medium, full, darkest) of each base colour, the
 * first four entries transparent. matchColor finds the nearest entry.
 */
public final class MapPalette {

    private MapPalette() {
    }

    /** Base colours of the map palette (index 0 is transparent). */
    private static final int[] BASE = {
        0x000000, 0x7FB238, 0xF7E9A3, 0xC7C7C7, 0xFF0000, 0xA0A0FF, 0xA7A7A7, 0x007C00,
        0xFFFFFF, 0xA4A8B8, 0x976D4D, 0x707070, 0x4040FF, 0x8F7748, 0xFFFCF5, 0xD87F33,
        0xB24CD8, 0x6699D8, 0xE5E533, 0x7FCC19, 0xF27FA5, 0x4C4C4C, 0x999999, 0x4C7F99,
        0x7F3FB2, 0x334CB2, 0x664C33, 0x667F33, 0x993333, 0x191919, 0xFAEE4D, 0x5CDBD5,
        0x4A80FF, 0x00D93A, 0x815631, 0x700200, 0xD1B1A1, 0x9F5224, 0x95576C, 0x706C8A,
        0xBA8524, 0x677535, 0xA04D4E, 0x392923, 0x876B62, 0x575C5C, 0x7A4958, 0x4C3E5C,
        0x4C3223, 0x4C522A, 0x8E3C2E, 0x251610
    };

    /** Brightness of the four shades, out of 255. */
    private static final int[] SHADES = {180, 220, 255, 135};

    /** Every palette colour by index; 0-3 are transparent. */
    public static final Color[] colors = new Color[BASE.length * 4];

    static {
        for (int i = 0; i < colors.length; i++) {
            if (i < 4) {
                colors[i] = new Color(0, 0, 0, 0);
                continue;
            }
            int rgb = BASE[i / 4], shade = SHADES[i % 4];
            colors[i] = new Color((rgb >> 16 & 0xFF) * shade / 255, (rgb >> 8 & 0xFF) * shade / 255, (rgb & 0xFF) * shade / 255);
        }
    }

    /** Dark grey, the colour text is drawn in by default. */
    public static final byte DARK_GRAY = 44;

    private static double distance(Color c1, Color c2) {
        double rmean = (c1.getRed() + c2.getRed()) / 2.0;
        double r = c1.getRed() - c2.getRed();
        double g = c1.getGreen() - c2.getGreen();
        int b = c1.getBlue() - c2.getBlue();
        double weightR = 2 + rmean / 256.0;
        double weightG = 4.0;
        double weightB = 2 + (255 - rmean) / 256.0;
        return weightR * r * r + weightG * g * g + weightB * b * b;
    }

    /** The palette index nearest to the colour; 0 (transparent) when it is mostly transparent. */
    public static byte matchColor(Color color) {
        if (color.getAlpha() < 128)
            return 0;
        int index = 4;
        double best = -1;
        for (int i = 4; i < colors.length; i++) {
            double d = distance(color, colors[i]);
            if (best < 0 || d < best) {
                best = d;
                index = i;
            }
        }
        return (byte) index;
    }

    /** The colour of a palette index (the byte read as unsigned). */
    @Deprecated
    public static Color getColor(byte index) {
        return colors[index & 0xFF];
    }

    /** The image's pixels as palette indexes, row by row. */
    public static byte[] imageToBytes(Image image) {
        BufferedImage temp = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = temp.createGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        int[] pixels = new int[temp.getWidth() * temp.getHeight()];
        temp.getRGB(0, 0, temp.getWidth(), temp.getHeight(), pixels, 0, temp.getWidth());
        byte[] result = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++)
            result[i] = matchColor(new Color(pixels[i], true));
        return result;
    }
}
