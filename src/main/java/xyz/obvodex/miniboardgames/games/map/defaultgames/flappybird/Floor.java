/*
 * A floor piece that scrolls left one pixel per frame, kills the bird once on contact and spawns
 * the next piece behind itself. Its pixels are rendered once into static fields shared by all
 * pieces.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.flappybird;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;

public class Floor extends GameObject {

    boolean spawn = false;

    boolean touch = false;

    private static byte[] img = null;

    private static int width,height;

    @Override
    public void initialize(MapGame game) {
        this.image = game.getAsset(17);
        if(img == null) {
            img = game.renderImage(image);
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    @Override
    public void draw(MapGame game) {
        x--;
        if(x <= 0-image.getWidth()) {
            game.gameObject.remove(this);
        }
        // With a width of 168, at x = -40 the right edge reaches 128 and one new piece is made at
        // x 128; the spawn flag stops any repeats.
        if(x+image.getWidth() <= 128) {
            if(!spawn) {
                game.createInstance(x+image.getWidth(),y,new Floor());
                spawn = true;
            }
        }
        if(game.gameObject.get(0).isTouching(this)) {
            if(!touch) {
                touch = true;
                ((Bird) game.gameObject.get(0)).die(game);
            }
        }
        game.drawImage(x,y,img,width,height);
    }

    @Override
    public int getLayer() {
        return 5;
    }
}
