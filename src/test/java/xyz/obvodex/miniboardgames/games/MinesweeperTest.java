package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.games.defaultgames.Minesweeper;

/**
 * Mines are placed by reflection so that flood reveals and neighbour counts are known in advance.
 */
class MinesweeperTest extends ServerTest {

    /** Places the running game's mines on the given slots, as its first click would at random. */
    @SuppressWarnings("unchecked")
    private void mines(int... slots) throws Exception {
        Minesweeper game = (Minesweeper) MBG.getInstance().games.get(0);
        Field board = Minesweeper.class.getDeclaredField("board");
        board.setAccessible(true);
        HashMap<Integer, Boolean> map = (HashMap<Integer, Boolean>) board.get(game);
        for (int slot : slots)
            map.put(slot, true);
        // Marking the board as generated stops the first click from placing random mines over the
        // ones set here.
        Field generated = Minesweeper.class.getDeclaredField("generated");
        generated.setAccessible(true);
        generated.setBoolean(game, true);
    }

    @Test
    void firstWinWritesItsRecord() throws Exception {
        run("join alex", "alex /mbg play Minesweeper", "wait 2");
        mines(33, 34, 36, 37, 38, 39, 40, 41, 42, 43);
        // One click on a corner reveals the whole safe part.
        String out = run("click alex 0", "show alex");
        // With these ten mines, one click reveals all 30 safe slots, and that ends the game as a
        // win.
        assertTrue(out.contains("inventory of alex: Minesweeper: 30/30"), out);
        assertTrue(out.contains("You reach your record from "), out);
        assertTrue(out.contains("alex wins on Minesweeper in 00:00:0"), out);
        // After the wait, alex is back on the own inventory, and the stats reflect the finished
        // game.
        out = run("wait 65", "show alex", "alex /mbg stats Minesweeper");
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("Times Played: 1"), out);
        assertTrue(out.contains("Wins: 1"), out);
        // A non-zero digit must follow "0.", so the record is under one second but never zero.
        assertTrue(Pattern.compile("Record: 0\\.[0-9]*[1-9][0-9]*s").matcher(out).find(), out);
    }

    @Test
    void floodRevealsZerosAndCountsNeighbours() throws Exception {
        run("join alex", "alex /mbg play Minesweeper");
        // A wall of mines down column 4, and one in the top right corner.
        mines(4, 13, 22, 31, 40, 7);
        String show = run("click alex 0", "show alex");
        // 20 of the 34 safe slots are revealed: the flood stops at the wall of mines.
        assertTrue(show.contains("inventory of alex: Minesweeper: 20/34"), show);
        assertTrue(slot(show, 2).contains(" 0"), show);
        assertTrue(slot(show, 3).endsWith(" 2"), show);
        assertTrue(slot(show, 12).endsWith(" 3"), show);
        assertTrue(slot(show, 39).endsWith(" 2"), show);
        // Column 0 does not count the mine at the end of the row above it.
        assertTrue(slot(show, 9).endsWith(" 0"), show);
        // Slots past the wall stay covered.
        assertTrue(slot(show, 5).startsWith("STAINED_GLASS_PANE:15"), show);
        assertTrue(slot(show, 16).startsWith("STAINED_GLASS_PANE:15"), show);

        // The middle button cycles flag, question mark, cover; a revealed number stays.
        show = run("click alex 6 middle", "show alex");
        assertTrue(slot(show, 6).endsWith(" Flag"), show);
        show = run("click alex 6 middle", "show alex");
        assertTrue(slot(show, 6).endsWith(" Temp"), show);
        // A question mark is not a revealed slot.
        assertTrue(show.contains("inventory of alex: Minesweeper: 20/34"), show);
        // The third middle click turns slot 6 back to a cover. The middle click on the revealed 2
        // changes nothing.
        show = run("click alex 6 middle", "click alex 3 middle", "show alex");
        assertTrue(slot(show, 6).startsWith("STAINED_GLASS_PANE:15"), show);
        assertTrue(slot(show, 3).endsWith(" 2"), show);

        // Clicking a mine loses and uncovers the other mines too, such as the one at 31.
        String out = run("click alex 13", "show alex");
        assertTrue(out.contains("sound: ENTITY_GENERIC_EXPLODE"), out);
        assertTrue(slot(out, 31).startsWith("TNT"), out);
        out = run("wait 65", "show alex", "alex /mbg stats Minesweeper");
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        // The flag set on slot 6 still counts after it was cycled away.
        assertTrue(out.contains("Flags: 1"), out);
        assertTrue(out.contains("Lose: 1"), out);
        assertTrue(out.contains("Wins: 0"), out);
    }
}
