/*
 * Plays This Is Xmas: turning the head moves Santa, and a jump throws a gift. The game's objects
 * are changed directly so that one gift lands in a chimney and the next three fall. jump() makes
 * each gift a plain one, so one caught gift scores 5 and three lost gifts use up the hearts and
 * end the game.
 */
package xyz.obvodex.miniboardgames.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.games.map.defaultgames.thisisxmas.Chimeney;
import xyz.obvodex.miniboardgames.games.map.defaultgames.thisisxmas.Gif;

class ThisIsXmasTest extends MapServerTest {

    /** Jumps (a step up and back) and makes the gift thrown a plain one. */
    private String jump(MapGame xmas) {
        // The step up is the jump that throws a gift. The step down puts alex back where he stood.
        String out = run("move alex 0 1 0", "move alex 0 -1 0");
        // Sets bonus to false on every gift, which keeps Thrown Bonus Gifs at 0 and makes a caught
        // gift worth the plain score.
        for (GameObject g : xmas.gameObject)
            if (g instanceof Gif)
                set(g, "bonus", false);
        return out;
    }

    @Test
    void headTurnsMoveSantaAGiftIntoAChimneyScoresAndThreeLostGiftsEndTheGame() {
        run("join alex", "op alex", "alex /mbg play ThisIsXmas", "wait 1");
        MapGame xmas = game();
        // The first game object is Santa.
        GameObject santa = xmas.gameObject.get(0);

        // Turning the head right moves Santa right, turning it left moves him left.
        int x = santa.x;
        run("move alex 0 0 0 30 0", "move alex 0 0 0 60 0", "move alex 0 0 0 40 0");
        // The yaw goes 30, 60, 40: a turn right, then a smaller turn left. Santa ends two units
        // right of where he started.
        assertEquals(x + 2, santa.x);

        // A chimney waiting below Santa takes the gift thrown by a jump.
        xmas.gameObject.removeIf(g -> g instanceof Chimeney);
        Chimeney chimney = new Chimeney();
        // Puts the chimney under Santa's centre (x + width/2, shifted left by 4) at y 90, with
        // waiting set so it takes a gift.
        xmas.createInstance(santa.x + santa.getWidth() / 2 - 4, 90, chimney);
        set(chimney, "waiting", true);
        set(chimney, "waitStart", System.currentTimeMillis());
        String out = jump(xmas);
        // 22 ticks let the gift fall into the chimney.
        for (int i = 0; i < 22; i++)
            out += run("wait 1");
        assertEquals(5, (int) get(xmas, "points"));
        assertTrue(out.contains("[alex] sound: BLOCK_NOTE_PLING"), out);

        // With no chimney, each gift falls off the map and takes a heart.
        for (int jump = 0; jump < 3; jump++) {
            out += jump(xmas);
            for (int i = 0; i < 22; i++) {
                // Chimneys are removed before every tick, so no gift can land in one.
                xmas.gameObject.removeIf(g -> g instanceof Chimeney);
                out += run("wait 1");
            }
        }
        // Three lost gifts use up all three hearts.
        assertEquals(0, (int) get(xmas, "hearts"));
        out += untilTheEnd(100) + run("alex /mbg stats ThisIsXmas");
        assertTrue(MBG.getInstance().mapGames.isEmpty());
        assertTrue(out.contains("[alex] sound: ENTITY_LIGHTNING_IMPACT"), out);
        assertTrue(out.contains("alex win 5 points in This Is Xmas"), out);
        assertTrue(out.contains("Times Played: 1"), out);
        assertTrue(out.contains("Points: 5"), out);
        // Four gifts were thrown: one caught, for 5 points, and three lost.
        assertTrue(out.contains("Thrown Gifs: 4"), out);
        assertTrue(out.contains("Thrown Bonus Gifs: 0"), out);
        assertTrue(out.contains("Kids With Gifs: 1"), out);
        assertTrue(out.contains("Kids Without Gifs: 0"), out);
        assertTrue(out.contains("Failed Gifs: 3"), out);
    }
}
