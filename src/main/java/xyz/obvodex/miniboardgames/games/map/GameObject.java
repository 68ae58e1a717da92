package xyz.obvodex.miniboardgames.games.map;

import java.awt.image.BufferedImage;

/**
 * Something drawn on a map game each frame: MapGame.createInstance places it at x, y and calls
 * initialize, then drawObjects calls draw, lowest layer first. Objects are equal only to
 * themselves, so gameObject.remove(this) removes exactly this one.
 */
public abstract class GameObject {

    /**
     * Top-left corner in map pixels.
     */
    public int x, y;

    /**
     * The sprite; getWidth and getHeight come from it unless a subclass overrides them.
     */
    protected BufferedImage image;

    /**
     * Lower layers are drawn first, so higher layers end up on top.
     */
    private int layer = 0;

    /**
     * The collision box starts this far right of and below x, y and ends at x + width,
     * y + height.
     */
    protected int collisionXOffset = 0;
    protected int collisionYOffset = 0;

    /**
     * Called once by MapGame.createInstance, after x and y are set.
     */
    public void initialize(MapGame game) {
    }

    /**
     * Called every frame.
     */
    public abstract void draw(MapGame game);

    public BufferedImage getImage() {
        return image;
    }

    public int getWidth() {
        // Throws NullPointerException while image is null, so a subclass without an image has to
        // override getWidth and getHeight.
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getCollisionXOffset() {
        return collisionXOffset;
    }

    public int getCollisionYOffset() {
        return collisionYOffset;
    }

    /**
     * True when the two collision boxes overlap; boxes that only share an edge do not touch.
     */
    public boolean isTouching(GameObject other) {
        // Example: A at x 0 with width 8 and B at x 8 gives 8 < 8, so they do not touch. The far
        // edges ignore the offsets, so an offset only trims the box from the top-left.
        return x + getCollisionXOffset() < other.x + other.getWidth()
                && other.x + other.getCollisionXOffset() < x + getWidth()
                && y + getCollisionYOffset() < other.y + other.getHeight()
                && other.y + other.getCollisionYOffset() < y + getHeight();
    }
}
