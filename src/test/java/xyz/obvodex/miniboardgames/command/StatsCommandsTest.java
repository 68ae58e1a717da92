/*
 * Drives the stats, top and reset subcommands through the test server's scripted run lines after
 * one CoinFlip between alex and bob. The chat lines and inventory dumps are checked against the
 * stats that game stored. Each test first finishes the same game, so alex holds one heads bet and
 * bob one tails bet, and then reads those rows back through the commands and through
 * MBGApi.getDBStat. The top test also writes rows straight into the game's table to fill a second
 * page of the ranking.
 */
package xyz.obvodex.miniboardgames.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static xyz.obvodex.miniboardgames.command.CommandsTest.id;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.games.MBGGame;

/** /mbg stats, top and reset over the rows a finished CoinFlip wrote for two players. */
class StatsCommandsTest extends ServerTest {

    /** alex bets heads and bob tails; the game ends once both have picked. */
    private void finishCoinFlip() {
        // Slots 10 and 16 are the clicks that place alex's heads bet and bob's tails bet. Making
        // alex op gives him the permission that bob lacks in the reset test.
        String out = run("join alex", "join bob", "op alex", "/mbg force CoinFlip alex bob", "click alex 10",
                "click bob 16", "wait 2");
        // The hologram being deleted is the sign that the game has ended and its rows have been
        // written.
        assertTrue(out.contains("[HolographicDisplays] hologram at 0,67,0 deleted"), out);
    }

    private static MBGGame coinFlip() {
        // Looks the game up by its registered name, exactly "CoinFlip". The result supplies the
        // table name and the key that MBGApi.getDBStat needs.
        return MBG.getInstance().getGameRegister().getGames().get("CoinFlip");
    }

    @Test
    void statsShowsEachPlayersRow() throws SQLException {
        finishCoinFlip();
        // Without a player argument a player sees its own row under "Your ..."; the console at the
        // next run has to name the player.
        String out = run("alex /mbg stats CoinFlip");
        assertTrue(out.contains("[alex] [MiniBoardGames] --- Your CoinFlip stats: ---"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] Times Played: 1\n"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] Heads Bets: 1\n"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] Tails Bets: 0\n"), out);

        out = run("/mbg stats CoinFlip bob");
        assertTrue(out.contains("[console] [MiniBoardGames] --- bob CoinFlip stats: ---"), out);
        assertTrue(out.contains("[console] [MiniBoardGames] Tails Bets: 1\n"), out);
        // The stored value comes back as the string "1", not as a number.
        assertEquals("1", MBGApi.getDBStat(coinFlip(), id("bob"), "tailsBets"));
    }

    @Test
    void statsAnswersItsErrors() {
        // Four failures in one run. The console names no player, so it gets the usage line; zed
        // never joined; Nope is no game; alex has no Memory row.
        String out = run("join alex", "/mbg stats CoinFlip", "alex /mbg stats CoinFlip zed", "alex /mbg stats Nope",
                "alex /mbg stats Memory");
        assertTrue(out.contains("[console] [MiniBoardGames] /mbg stats <game> (Check the stats)"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] Can't found zed"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] Invalid minigame name \"Nope\""), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] Sorry but i can't find your stats, play Memory"), out);
    }

    @Test
    void topRanksByTheChosenStat() {
        finishCoinFlip();
        // The top view is an inventory titled with the ranked range 1-45. Each skull's stack size
        // equals its rank, so alex with one heads bet leads bob with none.
        String out = run("alex /mbg top CoinFlip Heads_Bets", "show alex");
        assertTrue(out.contains("inventory of alex: Top 1-45 CoinFlip"), out);
        assertTrue(out.contains("0 SKULL_ITEM:3 x1 [1] alex | Times Played: 1 |"), out);
        assertTrue(out.contains("1 SKULL_ITEM:3 x2 [2] bob |"), out);

        // Ranking by tails bets puts bob first.
        out = run("close alex", "alex /mbg top CoinFlip Tails_Bets", "show alex");
        assertTrue(out.contains("0 SKULL_ITEM:3 x1 [1] bob |"), out);

        // Without a game, Times_Played ranks across all games and each line lists the per-game
        // counts. Both players have 1, so only their presence is checked, not their order.
        out = run("close alex", "alex /mbg top Times_Played", "show alex");
        assertTrue(out.contains("inventory of alex: Top 1-45 Times Played"), out);
        assertTrue(out.contains("] alex | Times Played: 1 | CoinFlip: 1"), out);
        assertTrue(out.contains("] bob | Times Played: 1 | CoinFlip: 1"), out);

        // 46 more rows, Heads Bets in the reverse order of Times Played: the next page keeps the order.
        for (int i = 1; i <= 46; i++) {
            // The map keeps insertion order for the insert's columns. The player is a random UUID
            // string, so no name is known and the listing shows ?.
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("player", UUID.randomUUID().toString());
            // For i = 1 the row has 99 plays and 2 heads bets; for i = 46 it has 54 plays and 47
            // heads bets.
            row.put("timesPlayed", 100 - i);
            row.put("headsBets", i + 1);
            MBG.getDataBaseManager().insertValues(coinFlip().getDBName(), row);
        }
        // Slot 53 turns to the second page, ranks 46-90.
        out = run("close alex", "alex /mbg top CoinFlip Heads_Bets", "click alex 53", "show alex");
        assertTrue(out.contains("inventory of alex: Top 46-90 CoinFlip"), out);
        // Heads bets run from 47 (i = 46) down to 2 (i = 1), so rank 46 is the i = 1 row with 99
        // plays. It sits just ahead of alex with 1 and bob with 0.
        assertTrue(out.contains("0 SKULL_ITEM:3 x46 [46] ? | Times Played: 99 |"), out);

        // An unknown game and a bare top give the error and the usage line.
        out = run("close alex", "alex /mbg top Nope", "alex /mbg top");
        assertTrue(out.contains("Invalid minigame name \"Nope\""), out);
        assertTrue(out.contains("/mbg top <game> [stat]"), out);
    }

    @Test
    void resetDeletesOnlyThatPlayersRow() throws SQLException {
        finishCoinFlip();
        // alex, made op in finishCoinFlip, resets bob's CoinFlip row.
        String out = run("alex /mbg reset bob CoinFlip");
        assertTrue(out.contains("[alex] [MiniBoardGames] bob stats reseted succesfully in CoinFlip"), out);
        // The row is deleted rather than zeroed, so the stat reads null.
        assertNull(MBGApi.getDBStat(coinFlip(), id("bob"), "timesPlayed"));
        assertEquals("1", MBGApi.getDBStat(coinFlip(), id("alex"), "timesPlayed"));
        out = run("alex /mbg stats CoinFlip bob");
        assertTrue(out.contains("Sorry but i can't find your stats, play CoinFlip"), out);

        // bob is not op, so his reset of alex is refused and alex's row stays at 1.
        out = run("alex /mbg reset zed CoinFlip", "alex /mbg reset bob Nope", "alex /mbg reset bob",
                "bob /mbg reset alex CoinFlip");
        assertTrue(out.contains("Can't found zed"), out);
        assertTrue(out.contains("Invalid minigame name \"Nope\""), out);
        assertTrue(out.contains("/mbg reset <player> <game>"), out);
        assertTrue(out.contains("[bob] [MiniBoardGames] Sorry but you don't have permission"), out);
        assertEquals("1", MBGApi.getDBStat(coinFlip(), id("alex"), "timesPlayed"));
    }
}
