/*
 * Drives the public entry points on a running test server: the loaded game list and its order,
 * reading and writing per-game config nodes together with their file, starting games by program
 * name, and the stats a finished CoinFlip leaves behind.
 */
package xyz.obvodex.miniboardgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.games.defaultgames.CoinFlip;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.games.map.defaultgames.snakegame.SnakeGame;
import xyz.obvodex.miniboardgames.utils.Helper;

/** The entry points other plug-ins use, on a running server. */
class ApiTest extends ServerTest {

    @Test
    void gamesStatsStartsAndGameNodes() throws Exception {
        List<MBGGame> games = MBGApi.getLoadedGames();
        // 25 built-in games with no extra jars; the loop then asserts that exactly the first five
        // are map games.
        assertEquals(25, games.size());
        // Map games first, then inventory games.
        for (int i = 0; i < games.size(); i++)
            assertEquals(i < 5, games.get(i) instanceof MapGame, games.get(i).getName());

        run("join alex", "join bob", "join carl");
        Player alex = server.getPlayer("alex"), bob = server.getPlayer("bob");
        // The write reaches games/coinflip_config.yml, as the raw file check below proves, with
        // the '&' value quoted in YAML.
        ConfigurationManager.setGameNode("coinflip", "heads", "&eHeads up");
        assertEquals("&eHeads up", ConfigurationManager.getGameNode("coinflip", "heads", String.class));
        assertTrue(Files.readString(new File(folder, "games/coinflip_config.yml").toPath()).contains("heads: '&eHeads up'"));
        assertEquals(0.0, ConfigurationManager.getGameNode("coinflip", "cost", Double.class));
        // An unknown game reads as null, but writing to it throws NullPointerException.
        assertNull(ConfigurationManager.getGameNode("nosuchgame", "cost", Double.class));
        assertThrows(NullPointerException.class, () -> ConfigurationManager.setGameNode("nosuchgame", "cost", 1));

        // The game is looked up by program name ignoring case; inventory games land in games, map
        // games in mapGames.
        MBGGame started = MBG.initializeGame("CoinFlip", new ArrayList<>(List.of(alex, bob)), alex.getUniqueId(), -1, 1);
        assertTrue(started instanceof CoinFlip);
        assertEquals(List.of(started), MBG.getInstance().games);
        String out = run("show alex", "click alex 10", "click bob 10", "wait 2");
        // Both players pick slot 10, whose item carries the configured "heads" text, so a game
        // started afterwards uses the node set above.
        assertTrue(out.contains("10 GOLD_NUGGET:0 x1 Heads up"), out);
        MBGGame coinFlip = Helper.getGameFromProgramName("coinflip");
        assertEquals("1", MBGApi.getDBStat(coinFlip, alex.getUniqueId(), "headsBets"));
        assertEquals("1", MBGApi.getDBStat(coinFlip, bob.getUniqueId(), "timesPlayed"));
        // carl never played, so his stat is absent (null), not "0".
        assertNull(MBGApi.getDBStat(coinFlip, server.getPlayer("carl").getUniqueId(), "timesPlayed"));

        MBGGame snake = MBG.initializeGame("snakegame", new ArrayList<>(List.of(server.getPlayer("carl"))), null, -1, 1);
        assertTrue(snake instanceof SnakeGame);
        assertEquals(List.of(snake), MBG.getInstance().mapGames);
        // "Snake Game" is a display-style name, not a program name, so initializeGame rejects it.
        assertThrows(IllegalArgumentException.class, () -> MBG.initializeGame("Snake Game", List.of(alex), null, -1, 1));
    }
}
