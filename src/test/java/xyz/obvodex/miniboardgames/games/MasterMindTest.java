/*
 * Plays MasterMind alone and reads the secret code, three wool data values, from the game's
 * primary field. Guesses are entered by clicking palette slots. The first test wins on its second
 * row. The second test writes a known code and reads each row's scoring panes by durability and
 * amount, with rows filling from slot 45 up to slot 0 until the last wrong row loses.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.games.defaultgames.MasterMind;
import xyz.obvodex.miniboardgames.utils.Helper;

class MasterMindTest extends ServerTest {

    /** Palette slot of each colour (wool data). */
    private static final Map<Integer, Integer> PALETTE = Map.of(10, 8, 11, 17, 14, 26, 4, 35, 5, 44);

    private MasterMind game;
    private LinkedList<Integer> code;

    @SuppressWarnings("unchecked")
    private void start() throws Exception {
        run("join alex", "alex /mbg play MasterMind");
        game = (MasterMind) MBG.getInstance().games.get(0);
        Field f = MasterMind.class.getDeclaredField("primary");
        f.setAccessible(true);
        code = (LinkedList<Integer>) f.get(game);
    }

    /**
     * Sends one click per colour in a single run; three colours fill a row.
     */
    private String guess(int... colors) {
        String[] lines = new String[colors.length];
        for (int i = 0; i < colors.length; i++)
            lines[i] = "click alex " + PALETTE.get(colors[i]);
        return run(lines);
    }

    private String pane(int slot) {
        ItemStack item = game.getClientInventory(Bukkit.getPlayer("alex").getUniqueId()).getItem(slot);
        // Gives "empty", or the durability and stack size; for example, 0x3 is three panes of data
        // 0.
        return item == null ? "empty" : item.getDurability() + "x" + item.getAmount();
    }

    @Test
    void guessesTheCode() throws Exception {
        start();
        int a = code.get(0), b = code.get(1), c = code.get(2);
        guess(b, c, a);
        String out = guess(a, b, c) + run("show alex", "alex /mbg stats MasterMind");
        // The first guess shifts every colour, so none is in place and the second row wins.
        assertTrue(out.contains("[alex] title: You win! / In 2 attempts"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] Wins: 1"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] Lines Completed: 2"), out);
        UUID alex = Bukkit.getPlayer("alex").getUniqueId();
        // Colour a was placed once in each of the two rows.
        assertEquals("2", MBGApi.getDBStat(Helper.findGameFromDisplay("MasterMind"), alex, game.getRawColorName(a) + "Placed"));
    }

    /** Black: right colour and place; white: colour elsewhere in the code; counts as stack sizes. */
    @Test
    void scoringPegsAndLosing() throws Exception {
        start();
        code.clear();
        code.addAll(Arrays.asList(10, 11, 14)); // purple, blue, red
        guess(11, 14, 10); // row at 45
        // In the rows checked, the scoring panes start at the row's slot plus 4. They come as
        // white (data 0) first, then black (15), then misses (7), with a kind that has a count of
        // 0 left out.
        assertEquals("0x3", pane(49));
        guess(10, 14, 11); // row at 36
        assertEquals("0x2", pane(40));
        assertEquals("15x1", pane(41));
        guess(10, 11, 4); // row at 27
        assertEquals("15x2", pane(31));
        assertEquals("7x1", pane(32));
        guess(4, 5, 10); // row at 18
        assertEquals("0x1", pane(22));
        // a colour already in the row is not placed twice
        guess(10, 10);
        // The repeated 10 is not placed, so slot 10 keeps its data-7 pane and takes the row's next
        // colour.
        assertEquals("10x1", pane(9));
        assertEquals("7x1", pane(10));
        guess(4, 5); // row at 9
        assertEquals("15x1", pane(13));
        // The sixth row misses too and ends the game.
        String out = guess(5, 4, 11); // the last row, at 0
        assertTrue(out.contains("[alex] title: You lose!"), out);
        UUID alex = Bukkit.getPlayer("alex").getUniqueId();
        MBGGame mm = Helper.findGameFromDisplay("MasterMind");
        assertEquals("1", MBGApi.getDBStat(mm, alex, "lose"));
        // Each of the six rows, from 45 up to 0, counts as a completed line.
        assertEquals("6", MBGApi.getDBStat(mm, alex, "linesCompleted"));
    }
}
