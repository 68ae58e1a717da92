package org.bukkit.map;

/**
 * Stand-in for the Bukkit 1.12 server API: 128x128 colour bytes (palette indexes of
 * {@link MapPalette}) a renderer draws on. Pixels outside are ignored; it keeps what was drawn
 * between renders.
 */
public class MapCanvas {

    private final MapView mapView;
    private final byte[] buffer = new byte[128 * 128];

    public MapCanvas(MapView mapView) {
        this.mapView = mapView;
    }

    public MapView getMapView() {
        return mapView;
    }

    public void setPixel(int x, int y, byte color) {
        if (x < 0 || y < 0 || x >= 128 || y >= 128)
            return;
        buffer[y * 128 + x] = color;
    }

    /** The colour at x, y (0 outside the canvas). */
    public byte getPixel(int x, int y) {
        if (x < 0 || y < 0 || x >= 128 || y >= 128)
            return 0;
        return buffer[y * 128 + x];
    }

    /** Draws text in the font (dark grey); "\u00a7<colour>;" changes the colour, '\n' starts a new line. */
    public void drawText(int x, int y, MapFont font, String text) {
        int xStart = x;
        byte color = MapPalette.DARK_GRAY;
        if (!font.isValid(text))
            throw new IllegalArgumentException("text contains invalid characters");
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\n') {
                x = xStart;
                y += font.getHeight() + 1;
                continue;
            } else if (ch == '\u00a7') {
                int j = text.indexOf(';', i);
                if (j >= 0) {
                    try {
                        color = Byte.parseByte(text.substring(i + 1, j));
                        i = j;
                        continue;
                    } catch (NumberFormatException ignored) {
                    }
                }
                throw new IllegalArgumentException("Text contains unterminated color string");
            }
            MapFont.CharacterSprite sprite = font.getChar(ch);
            for (int r = 0; r < font.getHeight(); r++)
                for (int c = 0; c < sprite.getWidth(); c++)
                    if (sprite.get(r, c))
                        setPixel(x + c, y + r, color);
            x += sprite.getWidth() + 1;
        }
    }
}
