/*
 * Covers what map games share: ending when the map is dropped or no longer held, where the map
 * item goes in the inventory, spectating, and how colour codes in map text are drawn. The server's
 * map command saves a map as a PNG in the test folder. pixels() reads it back so that two maps, or
 * one map at two times, can be compared pixel by pixel.
 */
package xyz.obvodex.miniboardgames.map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.map.MinecraftFont;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;

class MapGameTest extends MapServerTest {

    private int[] pixels(String name) throws IOException {
        // Reads the 128 by 128 image as packed ARGB ints, row by row, so index y*128+x is the
        // pixel at x,y.
        return ImageIO.read(new File(folder, name)).getRGB(0, 0, 128, 128, null, 0, 128);
    }

    @Test
    void droppingTheMapOrPuttingItAwayEndsTheGame() {
        String out = run("join alex", "op alex", "alex /mbg play Game2048", "wait 2", "drop alex", "show alex",
                "alex /mbg stats Game2048");
        // The map is dropped after two ticks, so the game is gone. No stats were saved, so /mbg
        // stats finds none.
        assertTrue(MBG.getInstance().mapGames.isEmpty());
        assertFalse(out.contains("MAP:"), out);
        assertTrue(out.contains("can't find your stats"), out);

        // Put away: still running half a second later, ended once it has not been drawn for two.
        run("alex /mbg play Game2048", "wait 2", "hold alex 5", "wait 10");
        // hold alex 5 moves the hand away from the map. Ten ticks later, half a second, the game
        // still runs.
        assertEquals(1, MBG.getInstance().mapGames.size());
        // After 60 ticks in all, the old game has ended. So play is not refused as still in game,
        // and the one running game is the new one.
        out = run("wait 50", "alex /mbg play Game2048");
        assertFalse(out.contains("you are ingame"), out);
        assertEquals(1, MBG.getInstance().mapGames.size());
    }

    @Test
    void aMapGameGoesInTheHandWhileTheInventoryHasRoom() {
        run("join alex", "op alex");
        PlayerInventory inventory = Bukkit.getPlayer("alex").getInventory();
        for (int i = 0; i < 9; i++)
            inventory.setItem(i, new ItemStack(Material.STONE));

        // A full hotbar: the held item makes room in the rest of the inventory.
        String out = run("alex /mbg play Game2048", "show alex");
        // The map takes slot 0, and the stone that was in slot 0 moves to slot 9, the first slot
        // after the hotbar.
        assertTrue(out.contains("0 MAP:0 x1 | Game map"), out);
        assertTrue(out.contains("9 STONE:0 x1"), out);

        run("wait 1", "drop alex");
        // Fills every slot of the inventory, so there is no room for the map. Play is refused and
        // no game starts.
        for (int i = 0; i < inventory.getSize(); i++)
            inventory.setItem(i, new ItemStack(Material.STONE));
        out = run("alex /mbg play Game2048");
        assertTrue(out.contains("[alex] [MiniBoardGames] Sorry but you need have hand empty to play this game"), out);
        assertTrue(MBG.getInstance().mapGames.isEmpty());
    }

    @Test
    void aSpectatorsMapMirrorsTheGame() throws IOException {
        run("join alex", "join bob", "op alex", "op bob", "alex /mbg play Pong", "wait 2");
        // Stone in bob's slot 0 has to block spectating, just as it blocks play.
        Bukkit.getPlayer("bob").getInventory().setItem(0, new ItemStack(Material.STONE));
        String out = run("bob /mbg spectate alex");
        assertTrue(out.contains("[bob] [MiniBoardGames] Sorry but you need have hand empty to play this game"), out);
        assertFalse(out.contains("spectating"), out);
        assertTrue(game().spectators.isEmpty());

        Bukkit.getPlayer("bob").getInventory().setItem(0, null);
        out = run("bob /mbg spectate alex", "wait 1", "show bob");
        assertTrue(out.contains("[alex] [MiniBoardGames] bob is now spectating you!"), out);
        assertTrue(out.contains("[bob] [MiniBoardGames] You are spectating alex!"), out);
        // The spectator gets a map of his own, MAP:1, while alex has MAP:0.
        assertTrue(out.contains("0 MAP:1 x1"), out);
        assertFalse(out.contains("Exception"), out);

        // alex's and bob's maps are saved on the same tick and must match. later.png is saved
        // three ticks after them and must differ.
        run("wait 2", "map alex " + folder + "/alex.png", "map bob " + folder + "/bob.png", "wait 3",
                "map alex " + folder + "/later.png");
        assertArrayEquals(pixels("alex.png"), pixels("bob.png"));
        // The game is drawn every tick: the ball has moved.
        assertFalse(java.util.Arrays.equals(pixels("alex.png"), pixels("later.png")));
    }

    /** Whether a pixel of the text rows 0-7, at x from..to-1, is grey (palette 90, &7's map colour). */
    private static boolean grey(int[] pixels, int from, int to) {
        // Scans only rows 0 to 7, the height of the line of text at the top of the map.
        for (int y = 0; y < 8; y++)
            for (int x = from; x < to; x++)
                if ((pixels[y * 128 + x] & 0xFFFFFF) == 0x999999)
                    return true;
        return false;
    }

    @Test
    void mapTextTakesTheGreyCodeAndKeepsTheCharacterAfterABoldCode() throws IOException {
        write("games/game2048_config.yml", "score: '&7Score: &l{score}'\n");
        // The config is written while the test runs, so /mbg reload is needed before play for the
        // new score format to apply.
        run("/mbg reload", "join alex", "op alex", "alex /mbg play Game2048", "wait 2", "map alex " + folder + "/score.png");
        int[] pixels = pixels("score.png");
        // The label's width in pixels in the map font. The label covers x from 0 to label-1 and
        // the score starts at x = label.
        int label = MinecraftFont.Font.getWidth("Score: ");
        assertTrue(grey(pixels, 0, label));
        // The score 0 follows the bold code.
        assertTrue(grey(pixels, label, 64));
    }
}
