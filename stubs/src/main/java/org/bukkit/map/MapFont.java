package org.bukkit.map;

import java.util.HashMap;

/**
 * Stand-in for the Bukkit 1.12 server API: a bitmap font for map canvases, a sprite per
 * character, all of the same height.
 */
public class MapFont {

    private final HashMap<Character, CharacterSprite> chars = new HashMap<>();
    private int height = 0;

    public void setChar(char ch, CharacterSprite sprite) {
        chars.put(ch, sprite);
        if (sprite.getHeight() > height)
            height = sprite.getHeight();
    }

    public CharacterSprite getChar(char ch) {
        return chars.get(ch);
    }

    /** Width in pixels of the text: each sprite and one pixel between them. */
    public int getWidth(String text) {
        if (!isValid(text))
            throw new IllegalArgumentException("text contains invalid characters");
        if (text.isEmpty())
            return 0;
        int result = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\u00a7') {
                int j = text.indexOf(';', i);
                if (j >= 0) {
                    i = j;
                    continue;
                }
            }
            CharacterSprite sprite = chars.get(ch);
            if (sprite != null)
                result += sprite.getWidth() + 1;
        }
        return Math.max(0, result - 1);
    }

    public int getHeight() {
        return height;
    }

    /** True when every character (other than '\u00a7' and newlines) has a sprite. */
    public boolean isValid(String text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\u00a7' || ch == '\n')
                continue;
            if (chars.get(ch) == null)
                return false;
        }
        return true;
    }

    /** One character's pixels, by row and column. */
    public static class CharacterSprite {

        private final int width;
        private final int height;
        private final boolean[] data;

        public CharacterSprite(int width, int height, boolean[] data) {
            this.width = width;
            this.height = height;
            this.data = data;
            if (data.length != width * height)
                throw new IllegalArgumentException("size of data does not match dimensions");
        }

        public boolean get(int row, int col) {
            if (row < 0 || col < 0 || row >= height || col >= width)
                return false;
            return data[row * width + col];
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
