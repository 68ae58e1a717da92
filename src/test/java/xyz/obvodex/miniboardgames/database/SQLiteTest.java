/*
 * Checks stat storage in the SQLite file inside the test server's folder. configure creates the
 * CoinFlip table with only two columns, and the first test checks that the plugin added the rest.
 * The tests then play CoinFlip and SnakeGame through scripted run lines and read stored values
 * back with MBGApi.getDBStat. table and connect are the hooks that MySQLTest overrides to run the
 * same cases on MariaDB.
 */
package xyz.obvodex.miniboardgames.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.utils.Helper;

/**
 * Stats in the default SQLite file: a table made before with fewer columns gets the missing ones,
 * and a played game's stats are shown, ranked and reset. MySQLTest runs the same on MariaDB.
 */
public class SQLiteTest extends ServerTest {

    /** The CoinFlip table name, with the prefix the test configures. */
    protected String table() {
        return "coinflip";
    }

    protected Connection connect() throws SQLException {
        // Opens the same file the plugin uses, so the table that configure makes is the one the
        // plugin finds.
        return DriverManager.getConnection("jdbc:sqlite:" + folder + "/miniboardgames.db");
    }

    @Override
    protected void configure() throws IOException {
        try (Connection c = connect()) {
            // Only player and timesPlayed exist here, so the plugin must add CoinFlip's other four
            // columns, for the 2 + 4 = 6 counted in the test.
            c.createStatement().execute("CREATE TABLE " + table() + " (`player` VARCHAR(50), `timesPlayed` INT(11))");
        } catch (SQLException e) {
            // configure may only throw IOException, so the SQL error is wrapped.
            throw new IOException(e);
        }
    }

    @Test
    void tableGetsNewColumnsAndGameStatsAreShownRankedAndReset() throws Exception {
        // LIMIT 0,0 returns no rows but still carries the column metadata. Column 3 is the first
        // added one, right after the two made in configure.
        ResultSet rs = MBG.getDataBaseManager().query("SELECT * FROM " + table() + " LIMIT 0,0");
        assertEquals(6, rs.getMetaData().getColumnCount());
        assertEquals("headsWinned", rs.getMetaData().getColumnName(3));

        run("join alex", "join bob", "/mbg force CoinFlip alex bob");
        // The game's private field rs holds the flip result. Setting it to heads by reflection
        // makes alex, who bet heads at slot 10, the winner.
        Object game = MBG.getInstance().games.get(0);
        Field result = game.getClass().getDeclaredField("rs");
        result.setAccessible(true);
        result.set(game, "heads");
        // The stat is given here as Heads Winned, with a space, where StatsCommandsTest uses an
        // underscore.
        String out = run("click alex 10", "click bob 16", "wait 2", "alex /mbg stats CoinFlip",
                "alex /mbg top CoinFlip Heads Winned", "show alex");
        assertTrue(out.contains("[alex] [MiniBoardGames] --- Your CoinFlip stats: ---\n"
                + "[alex] [MiniBoardGames] Times Played: 1\n"
                + "[alex] [MiniBoardGames] Heads Winned: 1\n"), out);
        assertTrue(out.contains("0 SKULL_ITEM:3 x1 [1] alex | Times Played: 1 | Heads Winned: 1"), out);
        // bob lost and bet tails, so his Heads Winned is 0 and his Tails Bets is 1.
        assertTrue(out.contains("[2] bob | Times Played: 1 | Heads Winned: 0 | Tails Winned: 0 | Heads Bets: 0 | Tails Bets: 1"), out);

        out = run("/mbg reset alex CoinFlip");
        assertTrue(out.contains("alex stats reseted succesfully in CoinFlip"), out);
        MBGGame coinFlip = Helper.getGameFromProgramName("coinflip");
        assertNull(MBGApi.getDBStat(coinFlip, uuid("alex"), "timesPlayed"));
        // Only alex's row is removed; bob's stays.
        assertEquals("1", MBGApi.getDBStat(coinFlip, uuid("bob"), "tailsBets"));
    }

    @Test
    void statsKeepCountingAfterAReload() throws SQLException {
        run("join alex", "op alex", "join bob");
        // The second snake game reads the record row that the first one wrote.
        for (int i = 0; i < 2; i++)
            run("alex /mbg play SnakeGame", "wait 2", "move alex 0 0 1", "wait 40", "drop alex");
        // The reload comes before the third game. A count of 3 shows that the row written before
        // the reload is found and added to after it.
        for (int i = 0; i < 3; i++) {
            if (i == 2)
                run("/mbg reload");
            run("/mbg force CoinFlip alex bob", "click alex 10", "click bob 16", "wait 2");
        }
        assertEquals("3", MBGApi.getDBStat(Helper.getGameFromProgramName("coinflip"), uuid("alex"), "timesPlayed"));
    }

    @Test
    void anUnknownDatabaseTypeFallsBackToSQLite() {
        // sqllite is no known type. The reload must log the SQLite fallback and still reach the
        // same table.
        MBG.getInstance().getConfig().set("mbg.database.type", "sqllite");
        MBG.getInstance().saveConfig();
        String out = run("/mbg reload");
        assertTrue(out.contains("Database type set to SQLITE"), out);
        assertFalse(out.contains("An error occurred connecting to DB"), out);
        assertNotNull(MBG.getDataBaseManager().query("SELECT * FROM " + table() + " LIMIT 0,0"));
    }

    private UUID uuid(String name) {
        return server.getOfflinePlayer(name).getUniqueId();
    }
}
