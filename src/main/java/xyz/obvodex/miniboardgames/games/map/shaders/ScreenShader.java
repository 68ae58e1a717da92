/*
 * A scanline shader: even rows brighten the incoming color twice and odd rows darken it once.
 * Black darkens to itself, so it is brightened on every row.
 */
package xyz.obvodex.miniboardgames.games.map.shaders;

import java.awt.Color;

import xyz.obvodex.miniboardgames.games.map.MapGame;

public class ScreenShader implements Shader {

    @Override
    public Color main(int x, int y, Color last, MapGame game) {
        Color t = (y & 1) == 0 ? last : last.darker();

        if (t.equals(last))
            return last.brighter().brighter();
        else
            return t;
    }

}
