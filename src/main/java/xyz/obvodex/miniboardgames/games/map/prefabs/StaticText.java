package xyz.obvodex.miniboardgames.games.map.prefabs;

import org.bukkit.map.MapFont;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;

/**
 * A line of text that stays where it is placed; the game changes it with setText. '&' colour
 * codes are drawn as map colours by MapGame.drawText.
 */
public class StaticText extends GameObject {

    private String text;
    private final MapFont font;

    public StaticText(String text, MapFont font) {
        this.text = text;
        this.font = font;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void draw(MapGame game) {
        game.drawText(x, y, font, text, false);
    }

    @Override
    public int getWidth() {
        // Follows the current text, so the collision box changes with setText.
        return MapGame.getFontWidth(text);
    }

    @Override
    public int getHeight() {
        // The font's line height, the same whatever the text is.
        return font.getHeight();
    }
}
