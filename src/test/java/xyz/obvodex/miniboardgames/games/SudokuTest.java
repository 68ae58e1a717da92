/*
 * Tests Sudoku by reaching into the running game's SudokuLogic by reflection. A copy of the board
 * is solved with the game's own SudokuSolver, so the test knows every cell's answer. fillBut
 * writes straight into logic.matrix so that a single click finishes or nearly finishes the board.
 * A cell's slot is x * 9 + y, with x the matrix row. available is 1 for a cell the player may edit
 * and 0 for a clue.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.games.defaultgames.sudoku.SudokuLogic;
import xyz.obvodex.miniboardgames.games.defaultgames.sudoku.SudokuSolver;

class SudokuTest extends ServerTest {

    private SudokuLogic logic;
    private int[][] solution;

    /** Starts a game for alex and solves its board with the game's own solver. */
    private void start() throws Exception {
        run("join alex", "op alex", "alex /mbg play Sudoku");
        Object game = MBG.getInstance().games.get(0);
        Field f = game.getClass().getDeclaredField("logic");
        f.setAccessible(true);
        logic = (SudokuLogic) f.get(game);
        solution = new int[9][9];
        for (int x = 0; x < 9; x++)
            solution[x] = logic.matrix[x].clone();
        SudokuSolver solver = new SudokuSolver(solution);
        solver.initSubsets();
        // The test stops here if the solver finds no solution.
        assertTrue(solver.solve());
    }

    /** Fills every editable cell with its solution but the one at slot, which gets value. */
    private void fillBut(int slot, int value) {
        for (int x = 0; x < 9; x++)
            for (int y = 0; y < 9; y++)
                if (logic.available[x][y] == 1)
                    logic.matrix[x][y] = x * 9 + y == slot ? value : solution[x][y];
    }

    private int editable() {
        for (int i = 0; i < 81; i++)
            if (logic.available[i / 9][i % 9] == 1)
                return i;
        // -1 means the board has no editable cell.
        return -1;
    }

    @Test
    void solvingTheLastCellWinsAndSavesTheFirstRecord() throws Exception {
        start();
        int slot = editable();
        // The cell is left one below its answer; one left click raises it to the answer and
        // completes the board, for example 6 to 7.
        fillBut(slot, solution[slot / 9][slot % 9] - 1);

        String out = run("click alex " + slot, "show alex", "alex /mbg stats Sudoku");
        // With no earlier record, the message shows -0.001s as the old value.
        assertTrue(out.contains("You reach your record from -0.001s to "), out);
        assertTrue(out.contains("alex win a sudoku in 00:00:0"), out);
        assertTrue(out.contains("[alex] title: Congratulations / You complete the sudoku in 00:00:0"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("Times Played: 1"), out);
        assertTrue(out.contains("Completed: 1"), out);
        // The new time taken from the chat message must equal the Record stat.
        Matcher record = Pattern.compile("to (\\d+\\.\\d+s)!").matcher(out);
        assertTrue(record.find(), out);
        assertTrue(out.contains("Record: " + record.group(1)), out);
    }

    @Test
    void cluesAreFixedConflictsShowRedAndABoardWithOneDoesNotWin() throws Exception {
        start();
        int clue = -1;
        for (int i = 0; i < 81 && clue == -1; i++)
            if (logic.available[i / 9][i % 9] == 0)
                clue = i;
        // Clicking a clue only plays the refusal sound.
        String out = run("click alex " + clue, "wait 3");
        assertTrue(out.contains("[alex] sound: ENTITY_VILLAGER_NO"), out);

        // The editable cell with the highest solution below 9: a right click on its empty cell
        // wraps to 9, which its full row already holds.
        int slot = -1;
        // Picks the editable cell with the highest answer under 9. Emptying it and wrapping it to
        // 9 duplicates the 9 already in its otherwise full row.
        for (int i = 0; i < 81; i++)
            if (logic.available[i / 9][i % 9] == 1 && solution[i / 9][i % 9] < 9
                    && (slot == -1 || solution[i / 9][i % 9] > solution[slot / 9][slot % 9]))
                slot = i;
        int value = solution[slot / 9][slot % 9];
        // 0 leaves this cell empty while every other editable cell holds its answer.
        fillBut(slot, 0);
        out = run("click alex " + slot + " right", "wait 3", "show alex");
        // The cell shows 9 as a BANNER:1 item, and the game inventory stays open because a board
        // with a conflict does not win.
        assertTrue(out.contains("\n" + slot + " BANNER:1 x1 9"), out);
        assertTrue(out.contains("inventory of alex: Sudoku (81 slots)"), out);

        StringBuilder down = new StringBuilder();
        // Each right click lowers the value by one, so going from 9 to the answer takes 9 - value
        // clicks; an answer of 7 takes two.
        for (int v = 9; v > value; v--)
            down.append("click alex ").append(slot).append(" right\nwait 3\n");
        out = run(down.toString(), "show alex");
        assertTrue(out.contains("[alex] title: Congratulations"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
    }
}
