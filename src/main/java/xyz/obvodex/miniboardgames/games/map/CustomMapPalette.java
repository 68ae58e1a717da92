package xyz.obvodex.miniboardgames.games.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.map.MapPalette;

/**
 * The server's map palette, for map games to turn colours into map bytes and back. A map byte is
 * an index into the server's table; indexes 0-3 are transparent.
 */
public class CustomMapPalette {

    /** Colours already matched (ARGB to map byte): games match whole images every frame. */
    private static final Map<Integer, Byte> matched = new ConcurrentHashMap<>();

    /**
     * The colour of a map byte; a negative value is the byte read as signed (e.g. -1 is 255).
     */
    @SuppressWarnings("deprecation")
    public static Color getColor(int index) {
        // The cast keeps the low 8 bits, so 255 and -1 give the same colour.
        return MapPalette.getColor((byte) index);
    }

    /**
     * The index of the nearest opaque colour; 0 (transparent) when the colour is mostly
     * transparent.
     */
    @SuppressWarnings("deprecation")
    public static byte matchColor(Color color) {
        // Keyed by the full ARGB value, so one RGB with different alphas is matched and cached
        // separately. Entries are never removed.
        return matched.computeIfAbsent(color.getRGB(), rgb -> MapPalette.matchColor(color));
    }

    /**
     * The image's pixels as map bytes, row by row.
     */
    public static byte[] imageToBytes(Image image) {
        // Drawing into an ARGB buffer makes getRGB return packed ARGB for any image type. An image
        // that reports width -1 makes this constructor throw.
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
}
