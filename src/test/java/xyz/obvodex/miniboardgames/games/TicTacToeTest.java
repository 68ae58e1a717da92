/*
 * Tests TicTacToe against the bot and between two players, and also calls the win check test()
 * directly on a new game object. field() reads private fields by reflection. The two-player test
 * reads the seating from playerIds instead of assuming that alex moves first. Stats are checked
 * through the chat stats command or through MBGApi.getDBStat by UUID.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.games.defaultgames.tictactoe.TicTacToeGame;
import xyz.obvodex.miniboardgames.utils.Helper;

class TicTacToeTest extends ServerTest {

    /**
     * Looks only at fields declared on the object's own class, not inherited ones.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private TicTacToeGame game() {
        return (TicTacToeGame) MBG.getInstance().games.get(0);
    }

    @Test
    void playerLosesToTheBot() throws Exception {
        // After the click on slot 46 the game runs against the bot, as the winner title below
        // shows.
        run("join alex", "op alex", "alex /mbg play TicTacToe", "click alex 46", "wait 10");
        // The bot's first mark is random: it already holds two cells of the top row instead.
        game().setCell(0, 0, 1);
        game().setCell(0, 1, 1);
        // alex places one skull on slot 21, then the wait lets the bot answer.
        String out = run("click alex 21", "wait 25", "show alex", "alex /mbg stats TicTacToe");
        assertTrue(out.contains("[alex] title: GLaDOS wins! / With horizontal line"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("] Bot Wins: 1"), out);
        assertTrue(out.contains("] Skulls Placed: 1"), out);
        assertTrue(MBG.getInstance().games.isEmpty());
    }

    @Test
    void twoPlayerWinCountsWinLoseAndLine() throws Exception {
        run("join alex", "join bob", "/mbg force TicTacToe alex bob");
        UUID[] ids = (UUID[]) field(game(), "playerIds");
        String first = Bukkit.getPlayer(ids[0]).getName(), second = Bukkit.getPlayer(ids[1]).getName();
        // first: 3, 13, 23 (a diagonal); second: 4, 5
        String out = run("click " + first + " 3", "click " + second + " 4", "click " + first + " 13",
                "click " + second + " 5", "click " + first + " 23", "show " + second);
        assertTrue(out.contains("[" + second + "] title: " + first + " wins! / With diagonal line"), out);
        assertTrue(out.contains("inventory of " + second + ": (own inventory"), out);
        MBGGame ttt = Helper.findGameFromDisplay("TicTacToe");
        // Stats are read by UUID, with ids[0] the player who moved first.
        assertEquals("1", MBGApi.getDBStat(ttt, ids[0], "wins"));
        assertEquals("1", MBGApi.getDBStat(ttt, ids[0], "diagonalWins"));
        // The winner placed 3 skulls and the loser 2.
        assertEquals("3", MBGApi.getDBStat(ttt, ids[0], "skullsPlaced"));
        assertEquals("1", MBGApi.getDBStat(ttt, ids[1], "lose"));
        assertEquals("2", MBGApi.getDBStat(ttt, ids[1], "skullsPlaced"));
    }

    /** Every row, column and both diagonals win for either mark; a full board without a line ties. */
    @Test
    void linesAndTie() throws Exception {
        TicTacToeGame g = new TicTacToeGame();
        int[][] board = (int[][]) field(g, "board");
        // The eight lines as (first index, second index) cells: three sharing the first index,
        // three sharing the second, and two diagonals.
        int[][][] lines = {
                {{0, 0}, {0, 1}, {0, 2}}, {{1, 0}, {1, 1}, {1, 2}}, {{2, 0}, {2, 1}, {2, 2}},
                {{0, 0}, {1, 0}, {2, 0}}, {{0, 1}, {1, 1}, {2, 1}}, {{0, 2}, {1, 2}, {2, 2}},
                {{0, 0}, {1, 1}, {2, 2}}, {{2, 0}, {1, 1}, {0, 2}}};
        // The expected winType for each line in order: 1, 2 or 3.
        int[] types = {1, 1, 1, 2, 2, 2, 3, 3};
        for (int mark = 1; mark <= 2; mark++)
            for (int l = 0; l < lines.length; l++) {
                // The board is cleared before each case so that marks from an earlier line cannot
                // form a new one.
                for (int[] row : board)
                    Arrays.fill(row, 0);
                for (int[] c : lines[l])
                    board[c[0]][c[1]] = mark;
                assertEquals(mark, g.test(), "line " + l);
                assertEquals(types[l], field(g, "winType"), "line " + l);
            }
        for (int[] row : board)
            Arrays.fill(row, 0);
        board[0][0] = 1;
        board[1][1] = 2;
        // -1 means no line yet on a board that still has empty cells.
        assertEquals(-1, g.test());
        // A full board with no line in any row, column or diagonal, for which test() returns 0.
        int[][] full = {{1, 2, 1}, {1, 2, 2}, {2, 1, 1}};
        for (int r = 0; r < 3; r++)
            board[r] = full[r].clone();
        assertEquals(0, g.test());
    }
}
