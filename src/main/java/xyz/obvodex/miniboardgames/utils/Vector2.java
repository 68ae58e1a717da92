package xyz.obvodex.miniboardgames.utils;

/**
 * A pair of ints: a map pixel, a snake cell or an inventory slot (x = column, y = row). Equal by
 * value, so it can be kept in sets and used as a map key.
 */
public class Vector2 {

    // Screen directions: y grows downward.
    public static final Vector2 UP = new Vector2(0, -1);
    public static final Vector2 DOWN = new Vector2(0, 1);
    public static final Vector2 LEFT = new Vector2(-1, 0);
    public static final Vector2 RIGHT = new Vector2(1, 0);

    /**
     * The setters change a vector in place. Changing one held in a set or used as a map key breaks
     * its lookup, and changing UP, DOWN, LEFT or RIGHT changes them for every user.
     */
    private int x;
    private int y;

    public Vector2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static Vector2 createVector(int x, int y) {
        return new Vector2(x, y);
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * A new vector, the sum of both.
     */
    public Vector2 add(Vector2 other) {
        // Returns a new vector, so adding to a direction constant leaves the constant as it was.
        return new Vector2(x + other.x, y + other.y);
    }

    /**
     * A new vector with x and y exchanged.
     */
    public Vector2 swap() {
        return new Vector2(y, x);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vector2)) return false;
        Vector2 other = (Vector2) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // Collisions are possible: (0, 31) and (1, 0) both hash to 31. equals tells them apart.
        return 31 * x + y;
    }
}
