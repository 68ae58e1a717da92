/*
 * Starts a CoinFlip for alex and bob, two single-player Memory games and carl's SnakeGame. The
 * three inventory games sit in games, and the SnakeGame is the only start that can account for
 * mapGames.get(0). The test then stops the server and checks that the plug-in is disabled, every
 * inventory player is sent the cancel title, games is empty, the map view has no renderers and the
 * CoinFlip inventory has no viewers.
 */
package xyz.obvodex.miniboardgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.inventory.Inventory;
import org.bukkit.map.MapView;
import org.junit.jupiter.api.Test;

/** Stopping the server disables the plug-in: every inventory game closes, map renderers go. */
class StopTest extends ServerTest {

    @Test
    void stopClosesGamesAndRemovesMapRenderers() {
        run("join alex", "join bob", "join carl", "join dave", "join eve", "/mbg force CoinFlip alex bob",
                "carl /mbg play SnakeGame", "dave /mbg play Memory", "eve /mbg play Memory", "wait 3");
        assertEquals(3, MBG.getInstance().games.size());
        // The inventory and the map view are kept before the stop so that they can still be
        // inspected after the plug-in lets go of them.
        Inventory coinFlip = MBG.getInstance().games.get(0).getClientInventory(server.getPlayer("alex").getUniqueId());
        assertEquals(1, coinFlip.getViewers().size());
        MapView view = MBG.getInstance().mapGames.get(0).view;
        assertEquals(1, view.getRenderers().size());

        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The stop messages go to System.out rather than to a run result, so they are captured;
        // the finally block restores the stream even if stop throws.
        System.setOut(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            // What the console line "stop" leads to.
            server.stop();
        } finally {
            System.setOut(original);
        }
        String out = captured.toString(StandardCharsets.UTF_8);
        assertFalse(MBG.getInstance().isEnabled());
        assertTrue(out.contains("[alex] title: Tie / The game has been canceled"), out);
        assertTrue(out.contains("[bob] title: Tie / The game has been canceled"), out);
        assertTrue(out.contains("[dave] title: Tie / The game has been canceled"), out);
        assertTrue(out.contains("[eve] title: Tie / The game has been canceled"), out);
        assertTrue(MBG.getInstance().games.isEmpty());
        assertTrue(view.getRenderers().isEmpty());
        assertTrue(coinFlip.getViewers().isEmpty());
    }
}
