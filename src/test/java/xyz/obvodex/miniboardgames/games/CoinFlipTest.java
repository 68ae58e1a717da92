/*
 * Plays coin flips through scripted joins, clicks and waits, and writes the drawn side into the
 * running game's rs field before any pick, so each outcome is known in advance. The checks read
 * titles, sounds, closed inventories and the lines of the stats command. Slot 10 is the heads pick
 * and slot 16 the tails pick, as the bet counts in the stats show.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

class CoinFlipTest extends ServerTest {

    /** Sets a field of the running game: the drawn side, or its timer. */
    private void set(String field, Object value) {
        set(MBG.getInstance().games.get(0), field, value);
    }

    @Test
    void theRightGuessWins() throws Exception {
        run("join alex", "join bob", "op alex", "alex /mbg force CoinFlip alex bob");
        set("rs", "heads");
        // Alex bets heads against the drawn heads and bob bets tails, so alex alone wins.
        String out = run("click alex 10", "click bob 16", "show alex", "show bob", "alex /mbg stats CoinFlip",
                "bob /mbg stats CoinFlip");
        assertTrue(out.contains("[alex] title: You win / With Heads"), out);
        assertTrue(out.contains("[bob] title: alex win! / With Heads"), out);
        assertTrue(out.contains("[alex] sound: BLOCK_NOTE_PLING"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("inventory of bob: (own inventory"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] Heads Winned: 1\n[alex] [MiniBoardGames] Tails Winned: 0\n"
                + "[alex] [MiniBoardGames] Heads Bets: 1"), out);
        assertTrue(out.contains("[bob] [MiniBoardGames] Heads Winned: 0\n[bob] [MiniBoardGames] Tails Winned: 0\n"
                + "[bob] [MiniBoardGames] Heads Bets: 0\n[bob] [MiniBoardGames] Tails Bets: 1"), out);
    }

    @Test
    void tiesAndTheTimer() throws Exception {
        run("join alex", "join bob", "/mbg force CoinFlip alex bob");
        set("rs", "tails");
        // A click beside the sides is ignored, and a pick is made once.
        String out = run("click alex 13", "click alex 16", "click alex 10", "click bob 16");
        // Alex's pick of 16 stands and the later 10 is dropped, so both bet tails against the
        // drawn tails and share the win.
        assertTrue(out.contains("[bob] title: Tie / Both wins"), out);

        run("/mbg force CoinFlip alex bob");
        set("rs", "tails");
        // Both bet heads against the drawn tails, so this tie goes the other way.
        out = run("click alex 10", "click bob 10");
        assertTrue(out.contains("[alex] title: Tie / Both lose"), out);

        // When the timer runs out, whoever has not picked gets a side.
        run("/mbg force CoinFlip alex bob");
        // Six ticks do not yet run out the timer, so no round result is shown while bob has still
        // not picked.
        out = run("click alex 10", "wait 6");
        assertTrue(!out.contains("title:"), out);
        set("rs", "heads");
        set("timer", new TimerAPI(0));
        out = run("wait 6", "show bob", "alex /mbg stats CoinFlip", "bob /mbg stats CoinFlip");
        assertTrue(out.contains("inventory of bob: (own inventory"), out);
        // The three forced games count as three plays. Bob's single bet of each side comes from
        // the first two rounds, and the side the timer gave him adds no bet.
        assertTrue(out.contains("[alex] [MiniBoardGames] Times Played: 3"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] Tails Winned: 1\n[alex] [MiniBoardGames] Heads Bets: 2\n"
                + "[alex] [MiniBoardGames] Tails Bets: 1"), out);
        assertTrue(out.contains("[bob] [MiniBoardGames] Tails Winned: 1\n[bob] [MiniBoardGames] Heads Bets: 1\n"
                + "[bob] [MiniBoardGames] Tails Bets: 1"), out);
    }
}
