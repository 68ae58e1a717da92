/*
 * A checkerboard shader: where x + y is even the incoming color is brightened twice, and elsewhere
 * it is darkened once.
 */
package xyz.obvodex.miniboardgames.games.map.shaders;

import java.awt.Color;

import xyz.obvodex.miniboardgames.games.map.MapGame;

public class InterpolateShader implements Shader {

    @Override
    public Color main(int x, int y, Color last, MapGame game) {
        Color t = ((x + y) & 1) == 0 ? last : last.darker();

        // Black darkens to itself, so it is brightened on every pixel.
        if (t.equals(last))
            return last.brighter().brighter();
        else
            return t;
    }

}
