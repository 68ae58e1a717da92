/*
 * Plays Snake for one player. One test turns the snake into the top wall, and the other feeds it
 * once and then turns it back into its own body. The record saved at death equals the snake's
 * length then, 3 at the start and 4 after one meal, and it is checked in the death message, /mbg
 * stats and /mbg top.
 */
package xyz.obvodex.miniboardgames.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.utils.Vector2;

class SnakeGameTest extends MapServerTest {

    @Test
    void aStepForwardTurnsTheSnakeIntoTheTopWallAndItsFirstRecordIsKept() {
        // The step forward turns the snake upward, and 40 ticks let it reach row 0 and die there.
        // The record is 3, the starting length, since nothing was eaten.
        String out = run("join alex", "op alex", "alex /mbg play SnakeGame", "wait 2", "move alex 0 0 1", "wait 40");
        assertTrue(out.contains("[alex] sound: ENTITY_GENERIC_EXPLODE"), out);
        assertTrue(out.contains("You reach your record from -1 to 3!"), out);
        Vector2 head = get(game(), "head");
        assertEquals(0, head.getY());

        // The death screen asks for the map to be dropped, which closes the game.
        out = run("drop alex", "alex /mbg stats SnakeGame", "alex /mbg top SnakeGame Record", "show alex");
        assertTrue(MBG.getInstance().mapGames.isEmpty());
        assertTrue(out.contains("Times Played: 1"), out);
        // A score record is shown as it is, in /mbg stats and in the top.
        assertTrue(out.contains("[alex] [MiniBoardGames] Record: 3\n"), out);
        assertTrue(out.contains("[1] alex | Times Played: 1 | Record: 3\n"), out);
    }

    @Test
    void theSnakeGrowsByEatingAndDiesBitingItself() {
        run("join alex", "op alex", "alex /mbg play SnakeGame", "wait 1");
        MapGame snake = game();
        // tail, head and food are the game's own objects. Changing food moves the real food, and
        // tail shows every later move of the snake.
        Deque<Vector2> tail = get(snake, "tail");
        Vector2 head = get(snake, "head");
        Vector2 food = get(snake, "food");
        // Puts the food one cell right of the head, in the snake's path, as the tail order checked
        // below shows.
        food.setX(head.getX() + 1);
        food.setY(head.getY());

        String out = "";
        // Waits a tick at a time, for up to 10 ticks, until the tail grows past its starting 3
        // cells.
        for (int i = 0; i < 10 && tail.size() == 3; i++)
            out += run("wait 1");
        // Moves the food to x -3, off the board, so the snake cannot eat again and keeps its
        // length of 4.
        food.setX(-3);
        assertTrue(out.contains("[alex] sound: BLOCK_NOTE_PLING"), out);
        head = get(snake, "head");
        int x = head.getX(), y = head.getY();
        // The tail starts at the head and runs left behind it: four cells after one meal.
        assertEquals(Arrays.asList(new Vector2(x, y), new Vector2(x - 1, y), new Vector2(x - 2, y), new Vector2(x - 3, y)),
                new ArrayList<>(tail));

        // A step to the right (towards +X) sends the head back into its own body.
        out = run("move alex 1 0 0", "wait 4", "alex /mbg stats SnakeGame");
        // Record 4 is the snake's length when it bit itself, just as 3 was in the first test.
        assertTrue((boolean) get(snake, "over"));
        assertTrue(out.contains("[alex] sound: ENTITY_GENERIC_EXPLODE"), out);
        assertTrue(out.contains("You reach your record from -1 to 4!"), out);
        assertTrue(out.contains("Record: 4\n"), out);
    }
}
