/*
 * Plays Pong for one player and reaches its private fields to place the ball, set its speed and
 * move the paddles. With pointsToWin set to 1 in the config, one point ends the game, for the
 * player or the computer.
 */
package xyz.obvodex.miniboardgames.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.games.map.MapGame;

class PongTest extends MapServerTest {

    @Override
    protected void configure() throws IOException {
        write("games/pong_config.yml", "pointsToWin: 1\n");
    }

    @Test
    void aPlayerWhoNeverMovesLoses() {
        // If alex never moves, 45 ticks are enough for the computer to score the single point
        // needed.
        String out = run("join alex", "op alex", "alex /mbg play Pong", "wait 45", "alex /mbg stats Pong");
        assertTrue(out.contains("[alex] title: You lose! / 0 - 1"), out);
        assertTrue(out.contains("Times Played: 1"), out);
        assertTrue(out.contains("Wins: 0"), out);
        assertTrue(out.contains("Lose: 1"), out);
        assertTrue(out.contains("Points: 0"), out);
        assertTrue(MBG.getInstance().mapGames.isEmpty());
    }

    @Test
    void stepsMoveThePaddleWhichReturnsTheBallAndAMissByTheComputerWins() {
        run("join alex", "op alex", "alex /mbg play Pong", "wait 1");
        MapGame pong = game();
        double z = Bukkit.getPlayer("alex").getLocation().getZ();
        set(pong, "dx", 0);
        set(pong, "dy", 0);

        // A step forward moves the paddle up a step, a step back down; the player stays in place.
        run("move alex 0 0 1", "wait 1", "move alex 0 0 1", "wait 1", "move alex 0 0 -1", "wait 1");
        // Two steps up and one down leave the paddle one step above where it started.
        assertEquals(44, (int) get(pong, "playerY"));
        // The step moves the paddle, not the player: alex's Z is unchanged.
        assertEquals(z, Bukkit.getPlayer("alex").getLocation().getZ());

        // The ball coming at the paddle goes back the other way.
        set(pong, "ballX", 12);
        set(pong, "ballY", 54);
        set(pong, "dx", -2);
        // The ball at x 12, y 54, moving left by 2 a tick, reaches the paddle within five ticks.
        // The hit plays a click and turns dx to +2.
        String out = run("wait 5");
        assertTrue(out.contains("[alex] sound: UI_BUTTON_CLICK"), out);
        assertEquals(2, (int) get(pong, "dx"));

        // The computer's paddle, far below, cannot reach the ball: a point for the player.
        set(pong, "ballX", 110);
        set(pong, "ballY", 2);
        set(pong, "dy", 0);
        set(pong, "computerY", 90);
        // The ball at x 110, y 2, with dy 0, runs flat along the top while the computer's paddle
        // sits at y 90, so the computer misses and alex wins 1 to 0.
        out = run("wait 15", "alex /mbg stats Pong");
        assertTrue(out.contains("[alex] title: You win! / 1 - 0"), out);
        assertTrue(out.contains("Wins: 1"), out);
        assertTrue(out.contains("Lose: 0"), out);
        assertTrue(out.contains("Points: 1"), out);
    }
}
