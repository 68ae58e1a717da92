/*
 * A one-pixel falling particle: each draw paints its color, then moves down a row and sideways by
 * -1, 0 or 1, and removes itself from the game's object list once y passes 128. destroyImage turns
 * every non-zero pixel of an image into such a particle.
 */
package xyz.obvodex.miniboardgames.games.map.prefabs;

import java.awt.image.BufferedImage;
import java.util.SplittableRandom;

import org.bukkit.map.MapPalette;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;

public class PixelFX extends GameObject {

    public byte color;

    public PixelFX() {
    }

    @Override
    public void draw(MapGame game) {
        // The game's draw color is saved and restored so this particle's color does not carry over
        // into later drawing.
        byte last = game.getDrawColor();

        game.setDrawColor(color);
        game.drawPixel(x, y);

        game.setDrawColor(last);

        x += new SplittableRandom().nextInt(3) - 1;
        y += 1;

        if (y > 128)
            game.gameObject.remove(this);
    }

    @Override
    public int getWidth() {
        return 1;
    }

    @Override
    public int getHeight() {
        return 1;
    }

    public static void destroyImage(int x, int y, BufferedImage image, MapGame game) {
        byte bytes[] = MapPalette.imageToBytes(image);
        int width = image.getWidth();
        int height = image.getHeight();

        byte lastColor = game.getDrawColor();

        for (int dx = 0; dx < width; dx++) {
            for (int dy = 0; dy < height; dy++) {
                // Palette bytes are row-major: with width 10, pixel (3, 2) is index 2 * 10 + 3 =
                // 23.
                byte b = bytes[dy * width + dx];

                game.setDrawColor(b);
                // Color 0 is the palette's transparent value, so those pixels spawn nothing.
                if (game.getDrawColor() != 0) {
                    PixelFX fx = new PixelFX();
                    fx.color = game.getDrawColor();

                    game.createInstance(x + dx, y + dy, fx);
                }
            }
        }

        game.setDrawColor(lastColor);
    }
}
