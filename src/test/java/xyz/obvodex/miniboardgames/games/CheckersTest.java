package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.games.defaultgames.Checkers;
import xyz.obvodex.miniboardgames.utils.ChronoAPI;

/**
 * Checkers driven by scripted joins, clicks and commands. Each player sees the board mirrored, so
 * slot numbers are always in the clicking player's own view.
 */
class CheckersTest extends ServerTest {

    /** The running game; its clock is set 7 s back, past the first seconds in which no win counts. */
    private Checkers game() throws Exception {
        Checkers game = (Checkers) MBG.getInstance().games.get(0);
        Field chrono = Checkers.class.getDeclaredField("chrono");
        chrono.setAccessible(true);
        Field start = ChronoAPI.class.getDeclaredField("start");
        start.setAccessible(true);
        start.setLong(chrono.get(game), System.currentTimeMillis() - 7000);
        return game;
    }

    /**
     * Two clicks in a row: the first picks the token on from, the second the square to.
     */
    private static String move(String name, int from, int to) {
        return "click " + name + " " + from + "\nclick " + name + " " + to;
    }

    @Test
    void playsToAWinFromARequest() throws Exception {
        // The game is only created once bob accepts, so who moves first is read from the game
        // afterwards.
        String out = run("join alex", "join bob", "alex /mbg play Checkers", "click alex 0", "click alex 46", "bob /mbg accept");
        assertTrue(out.contains("bob accept the play request"), out);
        Checkers game = game();
        String f = Bukkit.getPlayer(game.getTurn()).getName();
        String s = f.equals("alex") ? "bob" : "alex";
        // Each in their own view: the first mover is fed tokens, crowns on row 0 and clears the
        // board with crowned slides, the last two captures in one turn.
        out = run(move(f, 37, 29), move(s, 41, 31), move(f, 29, 21), move(s, 39, 19), move(f, 39, 23),
                move(s, 47, 39), move(f, 23, 3), move(s, 45, 37), move(f, 3, 27), move(s, 49, 39), move(f, 27, 3));
        // The capture 27 -> 3 leaves another capture open, so the turn stays with the first mover
        // for the last one.
        assertEquals(f, Bukkit.getPlayer(game.getTurn()).getName());
        out += run(move(f, 3, 23), "show " + f, "show " + s, f + " /mbg stats Checkers", s + " /mbg stats Checkers");
        assertTrue(out.contains("[" + s + "] title: " + f + " win! / " + s + " has 0 tokens!"), out);
        assertTrue(out.contains("inventory of " + f + ": (own inventory"), out);
        assertTrue(out.contains("inventory of " + s + ": (own inventory"), out);
        // A finished game leaves the running list.
        assertTrue(MBG.getInstance().games.isEmpty());
        // The first mover made seven moves. Four were by the plain token, the last of them
        // crowning it on 3, and three were by the crown.
        assertTrue(out.contains("[" + f + "] [MiniBoardGames] Moves: 4\n[" + f + "] [MiniBoardGames] Crown Moves: 3\n["
                + f + "] [MiniBoardGames] Crowned: 1\n[" + f + "] [MiniBoardGames] Wins: 1"), out);
        assertTrue(out.contains("[" + s + "] [MiniBoardGames] Moves: 5"), out);
        assertTrue(out.contains("[" + s + "] [MiniBoardGames] Lose: 1"), out);
    }

    @Test
    void stepsForwardAndJumpsOnlyOverAnOpponent() throws Exception {
        // A forced start skips the request and accept.
        run("join alex", "join bob", "/mbg force Checkers alex bob");
        Checkers game = game();
        UUID first = game.getTurn();
        String f = Bukkit.getPlayer(first).getName();
        String s = f.equals("alex") ? "bob" : "alex";

        // Out of turn: the other player's clicks do nothing.
        String show = run(move(s, 37, 29), "show " + s);
        assertTrue(slot(show, 37).contains(s + " token!"), show);
        assertEquals(first, game.getTurn());
        // An opponent's token cannot be picked, and a jump over an empty square is refused.
        show = run("click " + f + " 13", "click " + f + " 29", move(f, 39, 23), "show " + f);
        assertTrue(slot(show, 39).contains(f + " token!"), show);
        // The jumped-over square keeps its empty pane, so the refused jump took nothing.
        assertTrue(slot(show, 23).startsWith("STAINED_GLASS_PANE:0"), show);
        assertEquals(first, game.getTurn());

        run(move(f, 37, 29), move(s, 41, 31));
        // The step is mirrored: the second player's 41 -> 31 stands on 19 in the first one's view.
        show = run(move(f, 29, 9), "show " + f, "show " + s);
        assertTrue(slot(show, 9).contains(f + " token!"), show);
        assertTrue(slot(show, 19).startsWith("STAINED_GLASS_PANE:0"), show);
        assertTrue(show.contains("7 SKULL_ITEM:3 x5 " + s), show);
        assertEquals(s, Bukkit.getPlayer(game.getTurn()).getName());
        // An uncrowned token does not step back.
        run(move(s, 37, 27));
        show = run(move(f, 9, 19), "show " + f);
        assertTrue(slot(show, 9).contains(f + " token!"), show);
        // A refused backward step leaves the turn where it was.
        assertEquals(first, game.getTurn());
    }
}
