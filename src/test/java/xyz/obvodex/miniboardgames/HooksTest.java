/*
 * Checks that, with leaderHeads on, a forced CoinFlip shows a hologram for each of its two players
 * and deletes both after the game ends. It also checks that one OnlineDataCollector is registered
 * per CoinFlip stat, each scoring players from the database. Finally it checks that the plug-in
 * still enables and plays a game when the server is restarted without Vault, HolographicDisplays
 * or LeaderHeads in turn.
 */
package xyz.obvodex.miniboardgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import me.robin.leaderheads.datacollectors.OnlineDataCollector;

import org.junit.jupiter.api.Test;

import standin.StandInServer;
import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.utils.Helper;

/** HolographicDisplays and LeaderHeads hooks, and starts without each stand-in plug-in. */
class HooksTest extends ServerTest {

    @Override
    protected String config() {
        // Indented two spaces so it lands inside the mbg: block that super.config() opens.
        return super.config() + "  leaderHeads: true\n";
    }

    @Test
    void hologramsWhilePlayingAndOneCollectorPerStat() throws Exception {
        String out = run("join alex", "join bob", "join carl", "/mbg force CoinFlip alex bob");
        // The -1 limit keeps trailing empty pieces, so pieces minus one counts occurrences even
        // when the text ends the output.
        assertEquals(2, out.split("hologram at 0,67,0: Playing CoinFlip", -1).length - 1, out);
        Object game = MBG.getInstance().games.get(0);
        // getDeclaredField searches only the game's own class, unlike ServerTest.field, which also
        // walks superclasses.
        Field rs = game.getClass().getDeclaredField("rs");
        rs.setAccessible(true);
        rs.set(game, "heads");
        out = run("click alex 10", "click bob 16", "wait 2");
        assertEquals(2, out.split("hologram at 0,67,0 deleted", -1).length - 1, out);

        List<String> names = OnlineDataCollector.COLLECTORS.stream().map(OnlineDataCollector::getName)
                .filter(n -> n.startsWith("mbg-coinflip-")).collect(Collectors.toList());
        // List equality checks order as well, so the collectors must be registered with indices 0
        // to 3 in sequence.
        assertEquals(List.of("mbg-coinflip-0", "mbg-coinflip-1", "mbg-coinflip-2", "mbg-coinflip-3"), names);
        OnlineDataCollector headsWinned = OnlineDataCollector.COLLECTORS.stream()
                .filter(c -> c.getName().equals("mbg-coinflip-0")).findFirst().get();
        // The stored stat is the string "1", and the collector turns the same row into the score
        // 1.0.
        assertEquals("1", MBGApi.getDBStat(Helper.getGameFromProgramName("coinflip"), server.getPlayer("alex").getUniqueId(), "headsWinned"));
        assertEquals(1.0, headsWinned.getScore(server.getPlayer("alex")));
        // No row yet: the score is -1.
        assertEquals(-1.0, headsWinned.getScore(server.getPlayer("carl")));
    }

    @Test
    void startsWithoutEachStandInPlugin() throws Exception {
        // Each pass restarts in a fresh subfolder named after the left-out plug-in, so no database
        // or games folder carries over from the previous pass.
        for (String name : new String[] {"Vault", "HolographicDisplays", "LeaderHeads"}) {
            server.stop();
            File data = new File(folder, name);
            data.mkdirs();
            write(name + "/config.yml", config());
            server = new StandInServer(data, name);
            server.start();
            MBG mbg = MBG.getInstance();
            assertTrue(mbg.isEnabled(), name);
            assertEquals(25, MBGApi.getLoadedGames().size(), name);
            // Each flag is false only for the plug-in left out in this pass.
            assertEquals(!name.equals("Vault"), mbg.useVault, name);
            assertEquals(!name.equals("HolographicDisplays"), mbg.useHolographicDisplays, name);
            assertEquals(!name.equals("LeaderHeads"), mbg.leaderHeads, name);

            String out = run("join alex", "join bob", "/mbg force CoinFlip alex bob", "click alex 10", "click bob 10",
                    "wait 2", "alex /mbg stats CoinFlip");
            assertTrue(out.contains("[alex] [MiniBoardGames] Times Played: 1"), out);
            // Hologram output appears exactly when HolographicDisplays is present.
            assertEquals(name.equals("HolographicDisplays"), !out.contains("hologram"), out);
            assertFalse(out.contains("Exception"), out);
        }
    }
}
