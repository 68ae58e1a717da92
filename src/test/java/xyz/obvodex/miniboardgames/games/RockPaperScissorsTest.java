/*
 * Tests two-player Rock Paper Scissors: an invite-and-accept round, the canBeat rule for all nine
 * pairings, a tie, and cancelling by closing the inventory. Chat, titles and inventory states come
 * from the ServerTest script output. Stored stats are read back through MBGApi.getDBStat by each
 * player's UUID, so these checks depend on what the game writes when it ends. The cancel test
 * reads the private selection map by reflection to see that no click registered.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.games.defaultgames.RockPaperScissors;
import xyz.obvodex.miniboardgames.utils.Helper;

class RockPaperScissorsTest extends ServerTest {

    private static final int ROCK = RockPaperScissors.ROCK, PAPER = RockPaperScissors.PAPER,
            SCISSORS = RockPaperScissors.SCISSORS;

    /**
     * Resolves the UUID of a test player; this only works after a "join" for that name has run.
     */
    private static UUID id(String name) {
        return Bukkit.getPlayer(name).getUniqueId();
    }

    @Test
    void invitedGameEndsWithAWinner() throws Exception {
        // alex opens the invite menu, picks bob's head, sends; bob accepts
        String out = run("join alex", "join bob", "alex /mbg play RockPaperScissors", "click alex 0", "click alex 46",
                "bob /mbg accept", "wait 10", "click alex 12", "click bob 14", "show alex", "show bob",
                "alex /mbg stats RockPaperScissors");
        // alex clicked slot 12 and bob slot 14, and each opponent is told the other's choice: Rock
        // and Scissors.
        assertTrue(out.contains("[bob] [MiniBoardGames-RockPaperScissors] alex select Rock"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames-RockPaperScissors] bob select Scissors"), out);
        assertTrue(out.contains("[bob] title: alex wins! / Rock beats Scissors"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("inventory of bob: (own inventory"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] Wins: 1"), out);
        // The game is found by its display name. bob never won, so his "wins" key has no stored
        // value at all and reads as null, not "0".
        MBGGame rps = Helper.findGameFromDisplay("RockPaperScissors");
        assertEquals("1", MBGApi.getDBStat(rps, id("alex"), "rock"));
        assertEquals("1", MBGApi.getDBStat(rps, id("bob"), "scissors"));
        assertEquals("1", MBGApi.getDBStat(rps, id("bob"), "lose"));
        assertNull(MBGApi.getDBStat(rps, id("bob"), "wins"));
    }

    @Test
    void beats() {
        RockPaperScissors g = new RockPaperScissors();
        int[] all = {ROCK, PAPER, SCISSORS};
        for (int a : all)
            for (int b : all) {
                // The three winning pairs are written out by hand. Every other pairing, including
                // equal choices, must return false.
                boolean expected = a == ROCK && b == SCISSORS || a == SCISSORS && b == PAPER || a == PAPER && b == ROCK;
                assertEquals(expected, g.canBeat(a, b), a + " vs " + b);
            }
    }

    @Test
    void sameSelectionTiesWithALoseForBoth() throws Exception {
        // force starts the game without the invite menu. Both players click slot 13, which the
        // stats below record as paper.
        String out = run("join alex", "join bob", "/mbg force RockPaperScissors alex bob", "click alex 13", "click bob 13");
        assertTrue(out.contains("[alex] title: Tie / The selections are the same"), out);
        MBGGame rps = Helper.findGameFromDisplay("RockPaperScissors");
        for (String p : new String[]{"alex", "bob"}) {
            // A tie stores a loss for both players and no win.
            assertEquals("1", MBGApi.getDBStat(rps, id(p), "lose"));
            assertEquals("1", MBGApi.getDBStat(rps, id(p), "paper"));
        }
    }

    /** Clicks outside alex's own game inventory reach nothing; alex closing it ends the game for bob too. */
    @SuppressWarnings("unchecked")
    @Test
    void outsideClicksDoNothingAndClosingEndsItForBoth() throws Exception {
        run("join alex", "join bob", "/mbg force RockPaperScissors alex bob");
        InventoryGame game = MBG.getInstance().games.get(0);
        Field f = RockPaperScissors.class.getDeclaredField("selection");
        f.setAccessible(true);
        // The live map is held, so the assertion after the clicks sees any change they made.
        Map<UUID, Integer> selection = (Map<UUID, Integer>) f.get(game);
        // raw slot 30 is slot 12 (the rock button's number) of alex's own player inventory; -999 is outside the window
        run("click alex 30", "click alex -999", "click alex 30 shift");
        // None of the three clicks registers a choice, so alex's entry is still NONE.
        assertEquals(RockPaperScissors.NONE, selection.get(id("alex")));

        String out = run("close alex", "show bob", "alex /mbg stats RockPaperScissors");
        assertTrue(out.contains("[bob] title: Tie / The game has been canceled"), out);
        assertTrue(out.contains("inventory of bob: (own inventory"), out);
        // Closing by one player stops the game and removes it from the plugin's list.
        assertFalse(game.isRunning());
        assertTrue(MBG.getInstance().games.isEmpty());
        // a cancelled game adds no stats
        assertTrue(out.contains("can't find your stats"), out);
    }
}
