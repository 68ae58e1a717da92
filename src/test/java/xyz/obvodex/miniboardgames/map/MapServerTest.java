package xyz.obvodex.miniboardgames.map;

import java.lang.reflect.Field;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.games.map.MapGame;

/**
 * Map game tests: the running map game and its fields, read and set by reflection.
 */
abstract class MapServerTest extends ServerTest {

    /** The map game running now (the only one). */
    protected MapGame game() {
        return MBG.getInstance().mapGames.get(0);
    }

    /** Runs ticks, five at a time, until no map game runs (at most the ticks given). */
    protected String untilTheEnd(int ticks) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ticks && !MBG.getInstance().mapGames.isEmpty(); i += 5)
            out.append(run("wait 5"));
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T get(Object target, String name) {
        try {
            return (T) field(target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    protected static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name + " in " + target.getClass());
    }
}
