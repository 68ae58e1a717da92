/*
 * An invisible zero-size object that jitters the game screen by -1, 0 or 1 on each axis every
 * draw. It removes itself on the first draw more than duration milliseconds after it was
 * constructed.
 */
package xyz.obvodex.miniboardgames.games.map.prefabs;

import java.util.SplittableRandom;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;

public class ScreenShake extends GameObject {

    long spawn;
    long duration;

    public ScreenShake(long duration) {
        this.duration = duration;
        spawn = System.currentTimeMillis();
    }

    @Override
    public void draw(MapGame game) {
        game.moveScreen(new SplittableRandom().nextInt(3) - 1, new SplittableRandom().nextInt(3) - 1);

        if (System.currentTimeMillis() - spawn > duration)
            game.gameObject.remove(this);
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    /**
     * The largest int, so no other object can report a higher layer.
     */
    @Override
    public int getLayer() {
        return Integer.MAX_VALUE;
    }

}
