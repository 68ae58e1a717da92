/*
 * Plays Connect4 between two forced players and checks wins, the turn timer, quitting and
 * rematches through titles, inventories and stored stats. Which player is red and which is yellow
 * is read from the game's fields, so no test assumes alex is red. The last test paints cells
 * directly and calls the game's test method, whose pair is the winning pane's data value (14 red,
 * 4 yellow) and the line kind: 1 for a row, 2 for a column, 3 for a diagonal. It gives -1, -1 when
 * nothing is found and -5, -1 for a full board.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.games.defaultgames.connect4.Connect4;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;

class Connect4Test extends ServerTest {

    private Connect4 game;
    private UUID red, yellow;

    /**
     * Every test begins here; the game is taken as the first in the running list.
     */
    private void start() throws Exception {
        run("join alex", "join bob", "/mbg force Connect4 alex bob");
        game = (Connect4) MBG.getInstance().games.get(0);
        red = get(game, "red");
        yellow = get(game, "yellow");
    }

    private static String name(UUID id) {
        return Bukkit.getPlayer(id).getName();
    }

    @Test
    void fourDiscsInAColumnWin() throws Exception {
        start();
        String r = name(red), y = name(yellow);
        // each disc is dropped on the lowest free cell of its column (columns 0 and 1)
        String out = run("click " + r + " 45", "wait 10", "click " + y + " 46", "wait 10",
                "click " + r + " 36", "wait 10", "click " + y + " 37", "wait 10",
                "click " + r + " 27", "wait 10", "click " + y + " 28", "wait 10",
                "click " + r + " 18", "wait 10", "show " + y);
        // The waits let each disc finish falling before the next click. Red's fourth disc
        // completes column 0 from row 5 up to row 2.
        assertTrue(out.contains("[" + y + "] title: " + r + " wins! / It's connect 4 in vertical line!"), out);
        assertTrue(out.contains("inventory of " + y + ": (own inventory"), out);
        MBGGame c4 = Helper.findGameFromDisplay("Connect4");
        assertEquals("1", MBGApi.getDBStat(c4, red, "wins"));
        assertEquals("1", MBGApi.getDBStat(c4, red, "verticalWins"));
        // Red placed four discs and yellow three, because the game ended before yellow's fourth
        // turn.
        assertEquals("4", MBGApi.getDBStat(c4, red, "discsPlaced"));
        assertEquals("1", MBGApi.getDBStat(c4, yellow, "lose"));
        assertEquals("3", MBGApi.getDBStat(c4, yellow, "discsPlaced"));
    }

    @Test
    void timeRunningOutWhileADiscFallsPassesTheTurnOnce() throws Exception {
        start();
        UUID first = game.getTurn();
        run("click " + name(first) + " 0");
        // The turn's time runs out while the disc is still falling from the top row, one row a
        // game loop (every 5 ticks) at most every 50 ms.
        set(get(game, "timer"), "start", System.currentTimeMillis() - 30 * 1000);
        // Eight rounds, each sleeping past 50 ms, leave time for the disc's five falls from row 0
        // to row 5, and the turn still has to pass only once.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(60);
            run("wait 5");
        }
        String out = run("show " + name(first));
        // The disc still lands in the bottom cell of column 0 in its player's colour.
        assertTrue(slot(out, 45).startsWith("STAINED_GLASS_PANE:" + (first.equals(red) ? 14 : 4)), out);
        assertEquals(first.equals(red) ? yellow : red, game.getTurn());
    }

    @Test
    void quittingGivesTheOtherTheWin() throws Exception {
        start();
        String out = run("quit " + name(yellow), "show " + name(red));
        assertTrue(out.contains("title: " + name(red) + " wins! / The game has been canceled"), out);
        assertTrue(out.contains("inventory of " + name(red) + ": (own inventory"), out);
        MBGGame c4 = Helper.findGameFromDisplay("Connect4");
        assertEquals("1", MBGApi.getDBStat(c4, red, "wins"));
        assertEquals("1", MBGApi.getDBStat(c4, yellow, "lose"));
    }

    @Test
    void theRematchAQuitterIsStillInEndsWhenTheOtherCloses() throws Exception {
        start();
        // Two rounds mean a rematch follows, so one game is still running after yellow quits.
        game.rounds = 2;
        String r = name(red);
        run("quit " + name(yellow));
        assertEquals(1, MBG.getInstance().games.size());
        // Red closes the rematch, ending it with an Unknown winner, and can then open Memory.
        String out = run("close " + r, r + " /mbg play Memory", "show " + r);
        assertTrue(out.contains("title: Unknown wins! / The game has been canceled"), out);
        assertTrue(out.contains("inventory of " + r + ": Memory"), out);
    }

    /**
     * Covers every cell of the six rows of seven first, so no pane from an earlier call remains. A
     * cell's slot is row * 9 + col; for example, row 5, col 3 is 48.
     */
    private void board(int[] redSlots, int[] yellowSlots) {
        for (int row = 0; row < 6; row++)
            for (int col = 0; col < 7; col++)
                game.sendToAllClients(game.getNewCover(), row * 9 + col);
        ItemStack r = MaterialFallback.RED_STAINED_GLASS_PANE.createItem(0, 1, "r");
        ItemStack y = MaterialFallback.YELLOW_STAINED_GLASS_PANE.createItem(0, 1, "y");
        for (int s : redSlots)
            game.sendToAllClients(r, s);
        for (int s : yellowSlots)
            game.sendToAllClients(y, s);
    }

    private void assertResult(int key, int line) {
        Map.Entry<Integer, Integer> e = game.test();
        assertEquals(key, (int) e.getKey());
        assertEquals(line, (int) e.getValue());
    }

    /** Four in a row in each direction, up to the board's edges; three, or four of mixed colours, are none. */
    @Test
    void fourInARowInEachDirection() throws Exception {
        start();
        board(new int[]{48, 49, 50, 51}, new int[0]); // bottom row, columns 3-6
        assertResult(14, 1);
        board(new int[0], new int[]{24, 33, 42, 51}); // column 6, rows 2-5
        assertResult(4, 2);
        // Down-right steps add 10 to the slot, and down-left steps add 8.
        board(new int[]{21, 31, 41, 51}, new int[0]); // down-right from column 3, row 2
        assertResult(14, 3);
        board(new int[0], new int[]{6, 14, 22, 30}); // down-left from column 6, row 0
        assertResult(4, 3);
        board(new int[]{21, 29, 37, 45}, new int[0]); // down-left ending at column 0, row 5
        assertResult(14, 3);
        board(new int[]{45, 46, 47}, new int[]{48});
        assertResult(-1, -1);
        board(new int[]{45, 36, 27}, new int[]{18});
        assertResult(-1, -1);

        // a full board without four in a row is a tie
        for (int row = 0; row < 6; row++)
            for (int col = 0; col < 7; col++)
                game.sendToAllClients(((col / 2 + row) % 2 == 0 ? MaterialFallback.RED_STAINED_GLASS_PANE
                        : MaterialFallback.YELLOW_STAINED_GLASS_PANE).createItem(0, 1, "d"), row * 9 + col);
        // The colour flips every two columns and every row, since (col / 2 + row) % 2 decides it,
        // so no line in any direction holds more than two of one colour. For example, row 0 reads
        // red, red, yellow, yellow, red, red, yellow.
        assertResult(-5, -1);
    }
}
