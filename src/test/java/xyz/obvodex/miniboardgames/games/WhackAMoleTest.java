/*
 * Checks that a whack-a-mole round counts a click on a mole as a hit and a click on an empty hole
 * as a miss, then reports both when the two-second time set in the config runs out. The shared
 * Helper.random is reseeded so the mole appears where the test expects it.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.utils.Helper;

class WhackAMoleTest extends ServerTest {

    @Override
    protected void configure() throws IOException {
        write("games/whackamole_config.yml", "time: 2\n");
    }

    @Test
    void aHitAndAMissAreCountedWhenTheTimeIsUp() {
        run("join alex", "op alex", "alex /mbg play WhackAMole");
        // Seeded so that the first loop brings a mole up.
        long seed = 0;
        // Searches for the smallest seed whose first nextInt(2) gives 0. Reseeding Helper.random
        // with that seed makes its next draws repeat the draws of that Random.
        while (new Random(seed).nextInt(2) != 0)
            seed++;
        Helper.random.setSeed(seed);

        String out = run("wait 5", "show alex");
        Matcher mole = Pattern.compile("\n(\\d+) SKULL_ITEM:2 x1 Mole").matcher(out);
        assertTrue(mole.find(), out);
        int slot = Integer.parseInt(mole.group(1));
        // Picks the slot to use as an empty hole: slot 0 unless the mole is there, and then slot
        // 1.
        int hole = slot == 0 ? 1 : 0;
        assertTrue(out.contains("\n" + hole + " STAINED_GLASS_PANE:12 x1 Hole"), out);

        // Clicking the mole scores one point and clicking the empty hole counts a miss. After the
        // hit, the mole's slot shows a hole again.
        out = run("click alex " + slot, "click alex " + hole, "click alex 8", "show alex");
        assertTrue(out.contains("[alex] sound: ENTITY_ARROW_HIT_PLAYER"), out);
        assertTrue(out.contains("[alex] sound: ENTITY_VILLAGER_NO"), out);
        assertTrue(out.contains("inventory of alex: WhackAMole: Score: 1"), out);
        assertTrue(out.contains("\n" + slot + " STAINED_GLASS_PANE:12 x1 Hole"), out);

        // At 20 ticks a second, 45 ticks outlast the 2-second time, so the round has ended and the
        // player has their own inventory back.
        out = run("wait 45", "show alex", "alex /mbg stats WhackAMole");
        assertTrue(out.contains("[alex] title: Points: 1"), out);
        assertTrue(out.contains("alex made 1 in WhackAMole"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("Points: 1\n"), out);
        assertTrue(out.contains("Hits: 1\n"), out);
        assertTrue(out.contains("Misses: 1\n"), out);
    }
}
