/*
 * Plays CandyCrush for alex on a board laid by hand, so that each swap's outcome is known. board
 * waits for the game's own settling, then overwrites the 6 by 8 area with a pattern that has no
 * line. It places purple candies so that one swap makes a line, and zeroes the points. The tests
 * check scoring with the timer ending the game, a line through the first picked slot, and that
 * swaps without a line or to a far slot are undone.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.games.defaultgames.CandyCrush;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

class CandyCrushTest extends ServerTest {

    /**
     * Once the dealt board has settled, lays a board without a line: rows of red, green, orange
     * shifted by two each row, with purple on 0, 1 and 11, so that 11 to 2 makes purple 0-1-2.
     */
    private CandyCrush board() throws Exception {
        CandyCrush game = (CandyCrush) MBG.getInstance().games.get(0);
        // Steps the clock until the game's wait field is false, before the board is overwritten.
        while (ServerTest.<Boolean>get(game, "wait"))
            run("wait 20");
        ItemStack[] candy = {MaterialFallback.ROSE_RED.createItem(0, 1, "&0"), MaterialFallback.CACTUS_GREEN.createItem(0, 1, "&0"),
                MaterialFallback.ORANGE_DYE.createItem(0, 1, "&0")};
        ItemStack purple = MaterialFallback.PURPLE_DYE.createItem(0, 1, "&0");
        UUID id = game.getSinglePlayer();
        for (int r = 0; r < 6; r++)
            for (int c = 0; c < 8; c++)
                game.sendItem(id, candy[(c + 2 * r) % 3].clone(), r * 9 + c);
        for (int slot : new int[]{0, 1, 11})
            game.sendItem(id, purple.clone(), slot);
        set(game, "points", 0);
        return game;
    }

    @Test
    void aLineScoresAndTheTimerEndsTheGame() throws Exception {
        run("join alex", "alex /mbg play CandyCrush");
        CandyCrush game = board();
        // A fresh TimerAPI of 300 is started and put into the game's timer field in place of the
        // game's own timer.
        TimerAPI timer = new TimerAPI(300);
        timer.start();
        set(game, "timer", timer);
        // The three purple candies clear for 1 + 2 + 3 points; the timer ends the game before the
        // refilled board is tested again.
        String out = run("click alex 11", "click alex 2", "wait 12", "show alex", "alex /mbg stats CandyCrush");
        // The points, 1 + 2 + 3 = 6, appear in the end title and in the stored stats, with one
        // move.
        assertTrue(out.contains("[alex] title: Points: 6 / "), out);
        assertTrue(out.contains("alex win 6 in CandyCrush"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("Times Played: 1\n[alex] [MiniBoardGames] Points: 6\n[alex] [MiniBoardGames] Moves: 1"), out);
    }

    @Test
    void aLineThroughTheFirstPickedCandyScores() throws Exception {
        run("join alex", "alex /mbg play CandyCrush");
        CandyCrush game = board();
        // Picking 2 first and then 11 makes the purple line 0-1-2 through the first pick.
        String out = run("click alex 2", "click alex 11");
        // The click sound marks the accepted swap, and the move counter reads 1.
        assertTrue(out.contains("sound: UI_BUTTON_CLICK"), out);
        assertEquals(1, game.getPlayerStat(game.getSinglePlayer(), "moves"));
    }

    @Test
    void aSwapWithoutALineOrToAFarSlotIsUndone() throws Exception {
        run("join alex", "alex /mbg play CandyCrush");
        CandyCrush game = board();
        String before = run("show alex");
        String out = run("click alex 0", "click alex 20", "click alex 3", "click alex 4", "show alex");
        // Splitting on the sound and subtracting one counts two refusals. One is for 0 to 20,
        // which are not adjacent; the other is for 3 to 4, which makes no line.
        assertEquals(2, out.split("sound: ENTITY_VILLAGER_NO", -1).length - 1, out);
        for (int s : new int[]{0, 3, 4, 20})
            assertEquals(slot(before, s), slot(out, s), out);
        // The two undone swaps leave moves at -1.
        assertEquals(-1, game.getPlayerStat(game.getSinglePlayer(), "moves"));
    }
}
