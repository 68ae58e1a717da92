/*
 * The bird of the Flappy Bird game: once play has started, each frame it falls with growing speed,
 * cycles a wing animation and draws itself. After die turns off interaction, it spins and keeps
 * falling until it passes the bottom edge, which ends the game.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.flappybird;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.utils.ImageUtils;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class Bird extends GameObject {

    double force = 0;

    /**
     * The values are asset IDs: 3, 4 and 5 are the three bird frames that FlappyBird registers.
     */
    enum Animation {

        IDLE(4),
        UP(3),
        DOWN(5);

        public int assetID = 4;

        Animation(int assetID) {
            this.assetID = assetID;
        }

    }

    public Animation animation = Animation.IDLE;

    // time of the last animation step
    public long lastAnimationStep = 0;

    public boolean interact = true;

    public double rotation = 0;



    @Override
    public void initialize(MapGame game) {
        this.image = game.getAsset(4);
    }

    @Override
    public void draw(MapGame game) {

        if(!interact && y > 128) {
            ((FlappyBird) game).end();
            game.gameObject.remove(this);
        }

        // Leaving the 0 to 128 range while alive kills the bird.
        if(interact && (y > 128 || y < 0)) {
            die(game);
        }

        if(((FlappyBird) game).started) {

            force+=0.05;

            // When force rounds to 0 it jumps to 1. After a flap of -1, about ten frames of rising
            // pass before the bird drops at speed 1 or more, and the first frame after the start
            // also falls at 1.
            if(Math.round(force) == 0) {
                force = 1;
            }

            y+=force;

        }

        rotation+=0.2;

        game.drawImage(x,y,!interact ? ImageUtils.rotate(game.getAsset(animation.assetID),rotation,this.x,this.y).image : game.getAsset(animation.assetID));


        // Every 500 ms a non-IDLE animation moves one step, so a flap runs UP, DOWN, IDLE over
        // about a second; only a jump leaves IDLE.
        if(lastAnimationStep == 0 || System.currentTimeMillis() - lastAnimationStep > 500) {
            lastAnimationStep = System.currentTimeMillis();

            if(animation != Animation.IDLE)
            updateAnimation();

        }


    }

    public void updateAnimation() {
        switch(animation) {

            case IDLE:
                animation = Animation.UP;
                break;
            case UP:
                animation = Animation.DOWN;
                break;
            case DOWN:
                animation = Animation.IDLE;
                break;


        }
    }

    @Override
    public int getLayer() {
        return 4;
    }

    public void die(MapGame game) {
        game.playSoundAll(SoundHelper.BLOCK_ANVIL_LAND, 1, 1);
        interact = false;
    }

}
