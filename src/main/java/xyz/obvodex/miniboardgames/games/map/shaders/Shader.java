package xyz.obvodex.miniboardgames.games.map.shaders;

import java.awt.Color;

import xyz.obvodex.miniboardgames.games.map.MapGame;

/**
 * A per-pixel pass over the finished frame of a map game (see MapGame.shaders).
 */
public interface Shader {

    /**
     * @param x    pixel column, 0-127
     * @param y    pixel row, 0-127
     * @param last the pixel's colour so far
     * @return the colour to draw instead; it is matched to the nearest map colour
     */
    Color main(int x, int y, Color last, MapGame game);

}
