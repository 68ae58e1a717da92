/*
 * One pipe half that scrolls left one pixel per frame and kills a living bird on contact; the
 * lower half also scores a point when it lines up with the bird. reverse selects the downward pipe
 * image, and both images are rendered once into static arrays shared by every tube.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.flappybird;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class Tube extends GameObject {

    public int assetID = 1;




    boolean scored = false;


    FlappyBird fp;

    boolean reverse = false;

    private static byte[] img = null;

    private static byte[] imgR = null;

    private static int width,height;


    public Tube(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public void initialize(MapGame game) {
        fp = (FlappyBird) game;
        image = fp.getAsset(assetID);
        if(img == null) {
            img = game.renderImage(image);
            imgR = game.renderImage(fp.getAsset(2));

            width = image.getWidth(null);
            height = image.getHeight(null);
        }
    }

    @Override
    public void draw(MapGame game) {
        x--;

        // Pipes are 26 pixels wide, so below -30 a tube is fully off the left edge.
        if(x < -30) {
            game.gameObject.remove(this);
        }

        if(game.gameObject.get(0).isTouching(this)) {
            // Checking interact makes a hit count only once.
            if(fp.bird.interact) {
                fp.bird.die(game);
                game.playSoundAll(SoundHelper.BLOCK_ANVIL_LAND, 1, 1);
            }
        }

        // Only the lower tube scores, once, when its x equals a living bird's; both move one pixel
        // per frame so the match happens.
        if(x == game.gameObject.get(0).x) {
            if(!scored && fp.bird.interact) {
                if(!reverse) {
                    fp.points++;
                    scored = true;
                    game.playSoundAll(SoundHelper.BLOCK_NOTE_PLING, 1, 1);
                }
            }
        }


        // Width and height come from the first tube's image; both pipe sprites are 26x160.
        game.drawImage(x,y,this.reverse ? imgR : img,width,height);
    }

    public Tube setAssetID(int assetID) {
        this.assetID = assetID;
        return this;
    }



}
