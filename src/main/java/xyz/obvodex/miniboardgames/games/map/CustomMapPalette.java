package xyz.obvodex.miniboardgames.games.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.map.MapPalette;

/**
 * The server's map palette, copied once so map games can turn colours into map bytes and back.
 * A map byte is an index into the table; indexes 0-3 are transparent.
 */
public class CustomMapPalette {

    private static final Color[] colors;

    /** Colours already matched (ARGB to map byte): games match whole images every frame. */
    private static final Map<Integer, Byte> matched = new ConcurrentHashMap<>();

    static {
        // The table is read from the server one index at a time; getColor throws past the last
        // colour, which ends the table.
        List<Color> table = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            try {
                table.add(MapPalette.getColor((byte) i));
            } catch (IndexOutOfBoundsException e) {
                break;
            }
        }
        colors = table.toArray(new Color[0]);
    }

    /**
     * The colour of a map byte; a negative value is the byte read as signed (e.g. -1 is 255).
     */
    public static Color getColor(int index) {
        return colors[index & 0xFF];
    }

    /**
     * The index of the nearest opaque colour; 0 (transparent) when the colour is mostly
     * transparent.
     */
    public static byte matchColor(Color color) {
        if (color.getAlpha() < 128)
            return 0;
        return matched.computeIfAbsent(color.getRGB(), rgb -> nearest(color));
    }

    private static byte nearest(Color color) {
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

    /**
     * The image's pixels as map bytes, row by row.
     */
    public static byte[] imageToBytes(Image image) {
        BufferedImage temp = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = temp.createGraphics();
        g2.drawImage(image, 0, 0, null);
        g2.dispose();
        int[] pixels = new int[temp.getWidth() * temp.getHeight()];
        temp.getRGB(0, 0, temp.getWidth(), temp.getHeight(), pixels, 0, temp.getWidth());
        byte[] bytes = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++)
            bytes[i] = matchColor(new Color(pixels[i], true));
        return bytes;
    }

    /**
     * Squared RGB distance weighted by the mean red, which follows the eye better than plain RGB.
     */
    private static double distance(Color c1, Color c2) {
        double rmean = (c1.getRed() + c2.getRed()) / 2.0;
        double r = c1.getRed() - c2.getRed();
        double g = c1.getGreen() - c2.getGreen();
        double b = c1.getBlue() - c2.getBlue();
        return (2 + rmean / 256) * r * r + 4 * g * g + (2 + (255 - rmean) / 256) * b * b;
    }
}
