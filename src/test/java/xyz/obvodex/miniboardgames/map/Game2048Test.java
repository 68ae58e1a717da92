/*
 * Tests 2048 on a map by writing the Logic2048 matrix directly and then sending player steps,
 * which the game turns into slides. start() begins a game and empties the board, so each scenario
 * sets every tile itself. tiles() counts the tiles that are not empty, which shows how many merges
 * happened. Each step that moves tiles also adds one new tile, so the counts come out one higher
 * than the merges alone would leave.
 */
package xyz.obvodex.miniboardgames.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.games.defaultgames.G2048.Logic2048;

class Game2048Test extends MapServerTest {

    /**
     * Requires alex to have joined. It begins a game and clears every cell, including any starting
     * tiles, so the caller fully controls the board.
     */
    private Logic2048 start() {
        run("alex /mbg play Game2048", "wait 1");
        Logic2048 logic = get(game(), "logic");
        for (int[] row : logic.matrix)
            Arrays.fill(row, 0);
        return logic;
    }

    /**
     * Counts the tiles that are not 0 (an empty cell holds 0).
     */
    private static int tiles(Logic2048 logic) {
        int n = 0;
        for (int[] row : logic.matrix)
            for (int v : row)
                if (v != 0)
                    n++;
        return n;
    }

    @Test
    void aFullBoardWithoutMergesEndsTheGameAndMaking2048Wins() {
        run("join alex", "op alex");
        Logic2048 logic = start();
        // Lays out a checkerboard of 2 and 4, so no two neighbours are equal. For example,
        // [0][0]=2, [0][1]=4 and [1][0]=4.
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++)
                logic.matrix[x][y] = (x + y) % 2 == 0 ? 2 : 4;
        // Full, but two equal neighbours can still merge: the game goes on.
        logic.matrix[0][1] = 2;
        // Row 0 is now 2,2,2,4. Sliding it left merges the first two 2s into a 4 at [0][0], so the
        // board changed and the game keeps running.
        run("move alex 1 0 0", "wait 1");
        assertTrue(!MBG.getInstance().mapGames.isEmpty());
        assertEquals(4, logic.matrix[0][0]);
        // Sets row 0 to 2,4,2,4. Row 1 is 4,2,4,2, so with the board full no pair can merge and
        // the next step ends the game.
        logic.matrix[0] = new int[]{2, 4, 2, 4};
        logic.score = 100;
        String out = run("move alex 1 0 0", "wait 1", "show alex", "alex /mbg stats Game2048");
        assertTrue(MBG.getInstance().mapGames.isEmpty());
        // The first record message starts from -1, which is shown when there is no earlier record.
        // The 100 comes from the score set just above.
        assertTrue(out.contains("You reach your record from -1 to 100!"), out);
        assertTrue(!out.contains("MAP:"), out);
        assertTrue(out.contains("Times Played: 1"), out);
        assertTrue(out.contains("Wins: 0"), out);
        assertTrue(out.contains("Points: 100"), out);
        assertTrue(out.contains("Best: 100"), out);

        logic = start();
        // The two 1024s merge into 2048, which wins. Points adds this game's 2048 to the earlier
        // 100, giving 2148.
        logic.matrix[0][0] = 1024;
        logic.matrix[0][1] = 1024;
        out = run("move alex 1 0 0", "wait 1", "alex /mbg stats Game2048");
        assertTrue(out.contains("[alex] title: alex win 2048 / "), out);
        assertTrue(out.contains("You reach your record from 100 to 2048!"), out);
        assertTrue(out.contains("Times Played: 2"), out);
        assertTrue(out.contains("Wins: 1"), out);
        assertTrue(out.contains("Points: 2148"), out);
        assertTrue(out.contains("Best: 2048"), out);
    }

    @Test
    void eachStepSlidesAndMergesTowardsItsSide() {
        run("join alex", "op alex");
        Logic2048 logic = start();
        int[][] m = logic.matrix;

        // Three equal tiles: the two nearest the side the tiles are pushed to merge there.
        // A step towards +X pushes the tiles left.
        m[0][1] = 2; m[0][2] = 2; m[0][3] = 2;
        run("move alex 1 0 0", "wait 1");
        assertEquals(4, m[0][0]);
        assertEquals(2, m[0][1]);
        // Gives three tiles: the 4 and the 2 left after the merge, plus the one tile the game adds
        // after the step.
        assertEquals(3, tiles(logic));

        for (int[] row : m)
            Arrays.fill(row, 0);
        m[0][0] = 2; m[0][1] = 2; m[0][2] = 2;
        run("move alex -1 0 0", "wait 1");
        assertEquals(4, m[0][3]);
        assertEquals(2, m[0][2]);
        assertEquals(3, tiles(logic));

        // A step forward (towards +Z) pushes them up, a step back down.
        for (int[] row : m)
            Arrays.fill(row, 0);
        m[1][0] = 2; m[2][0] = 2; m[3][0] = 2;
        run("move alex 0 0 1", "wait 1");
        assertEquals(4, m[0][0]);
        assertEquals(2, m[1][0]);
        assertEquals(3, tiles(logic));

        for (int[] row : m)
            Arrays.fill(row, 0);
        m[0][0] = 2; m[1][0] = 2; m[2][0] = 2;
        run("move alex 0 0 -1", "wait 1");
        assertEquals(4, m[3][0]);
        assertEquals(2, m[2][0]);
        assertEquals(3, tiles(logic));
        // Four merges, each making a 4, add 4 each to the score: 4 × 4 = 16.
        assertEquals(16, logic.score);

        // A tile made by a merge does not merge again in the same step: 2 2 4 gives 4 4.
        for (int[] row : m)
            Arrays.fill(row, 0);
        m[0][0] = 2; m[0][1] = 2; m[0][2] = 4;
        run("move alex 1 0 0", "wait 1");
        assertEquals(4, m[0][0]);
        assertEquals(4, m[0][1]);
        // Only the two 2s merge, so the row is 4,4 plus the tile added by the step.
        assertEquals(3, tiles(logic));
    }
}
