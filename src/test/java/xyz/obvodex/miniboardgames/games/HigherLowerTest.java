/*
 * Plays HigherLower alone as an op, reading the game's two search counts to click the right or
 * wrong arrow. It checks the score sign, the record message, the end title and the stored record
 * and totals. The second test sets both counts equal, where the lower arrow still scores, and
 * shows that a later, lower score leaves the record as it was.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.api.MBGApi;

class HigherLowerTest extends ServerTest {

    private InventoryGame game;
    private UUID alex;

    private void play() {
        run("alex /mbg play HigherLower");
        game = MBG.getInstance().games.get(0);
        alex = game.getSinglePlayer();
    }

    /** The slot of the right arrow (24 higher, 34 lower) for the pair shown, or the wrong one. */
    private int arrow(boolean right) throws Exception {
        // Higher is right only when the second count exceeds the first. With equal counts, higher
        // is false, so arrow(true) gives 34.
        boolean higher = (int) get(game, "secondarySearches") > (int) get(game, "primarySearches");
        return higher == right ? 24 : 34;
    }

    @Test
    void twoRightGuessesThenAWrongOneEndWithTheFirstRecord() throws Exception {
        run("join alex", "op alex");
        play();
        run("click alex " + arrow(true));
        String out = run("click alex " + arrow(true), "show alex");
        // The sign's stack size shows the score, here 2.
        assertTrue(out.contains("4 SIGN:0 x2 Score: 2"), out);

        out = run("click alex " + arrow(false), "show alex", "alex /mbg stats HigherLower");
        // The old record reads -1 because no game had stored one before.
        assertTrue(out.contains("You reach your record from -1 to 2!"), out);
        assertTrue(out.contains("[alex] title: Game Over / Score: 2"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("Total Score: 2"), out);
        assertEquals("2", MBGApi.getDBStat(game, alex, "record"));
    }

    @Test
    void equalVolumesCountAsRightAndALowerScoreKeepsTheRecord() throws Exception {
        run("join alex", "op alex");
        play();
        set(game, "secondarySearches", get(game, "primarySearches"));
        String out = run("click alex 34", "show alex");
        assertTrue(out.contains("4 SIGN:0 x1 Score: 1"), out);
        run("click alex " + arrow(false));
        assertEquals("1", MBGApi.getDBStat(game, alex, "record"));

        // A second game scores 0, below the stored record of 1.
        play();
        out = run("click alex " + arrow(false), "alex /mbg stats HigherLower");
        assertTrue(out.contains("[alex] title: Game Over / Score: 0"), out);
        assertFalse(out.contains("You reach your record"), out);
        assertTrue(out.contains("Times Played: 2"), out);
        // Total score sums both games' scores: 1 + 0.
        assertTrue(out.contains("Total Score: 1"), out);
        assertEquals("1", MBGApi.getDBStat(game, alex, "record"));
    }
}
