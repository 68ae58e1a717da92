/*
 * Plays BattleShip between alex and bob through scripted clicks, checking sounds, titles, board
 * views and stored stats. The private fields turn and captainData are read by reflection. They
 * tell who shoots first and give each player's board array, which the first test edits so that a
 * single hit ends the war. startAndPlace sets game, first and second, which field, captain and the
 * assertions depend on.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.games.defaultgames.battleship.CaptainData;

class BattleshipTest extends ServerTest {

    /**
     * Set by startAndPlace or by the test itself; field reads from it.
     */
    private InventoryGame game;
    private String first, second;

    /** Starts a game, places each player's four ships along rows 0 to 3 and reads whose turn it is. */
    private void startAndPlace() throws Exception {
        run("join alex", "join bob", "/mbg force BattleShip alex bob");
        game = MBG.getInstance().games.get(0);
        // Slots 8, 17, 26 and 35 select the four ships. A right click on 0, 9, 18 and 27 lays each
        // from column 0 of rows 0 to 3.
        for (String name : new String[]{"alex", "bob"})
            for (int ship = 0; ship < 4; ship++)
                run("click " + name + " " + (8 + ship * 9), "click " + name + " " + ship * 9 + " right");
        // turn holds the UUID of the player who shoots next.
        first = Bukkit.getPlayer((UUID) field("turn")).getName();
        second = first.equals("alex") ? "bob" : "alex";
    }

    private Object field(String name) throws Exception {
        // getDeclaredField searches only the game's own class, not its superclasses.
        Field f = game.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(game);
    }

    @SuppressWarnings("unchecked")
    private CaptainData captain(String name) throws Exception {
        // The map returns the stored CaptainData object, so changes to its board array are seen by
        // the game.
        return ((Map<UUID, CaptainData>) field("captainData")).get(Bukkit.getPlayer(name).getUniqueId());
    }

    @Test
    void sinkingTheLastShipCellWinsTheWar() throws Exception {
        startAndPlace();
        // Every ship cell of the second player but the one at slot 0 was hit before.
        int[][] board = captain(second).board;
        for (int x = 0; x < board.length; x++)
            for (int y = 0; y < board[x].length; y++)
                if (board[x][y] == 1 && x + y > 0)
                    board[x][y] = 2;

        // After 22 ticks the shot has resolved, and both players see the win title and have their
        // own inventory back.
        String out = run("click " + first + " 0", "wait 22", "show alex", "show bob",
                "alex /mbg stats BattleShip", "bob /mbg stats BattleShip");
        assertTrue(out.contains("[alex] title: " + first + " win the war! / Ahoy captain!"), out);
        assertTrue(out.contains("[bob] title: " + first + " win the war! / Ahoy captain!"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("inventory of bob: (own inventory"), out);
        // Each stats block starts at its command echo. The first player's block is then cut at the
        // second player's echo if that comes after it; otherwise it runs to the end.
        String firstStats = out.substring(out.indexOf("> " + first + " /mbg stats"));
        String secondStats = out.substring(out.indexOf("> " + second + " /mbg stats"));
        firstStats = firstStats.substring(0, firstStats.contains("> " + second) ? firstStats.indexOf("> " + second) : firstStats.length());
        assertTrue(firstStats.contains("Bombs Launched: 1\n"), out);
        assertTrue(firstStats.contains("Bombs Landed In Ships: 1\n"), out);
        assertTrue(firstStats.contains("Wins: 1\n"), out);
        assertTrue(secondStats.contains("Lose: 1\n"), out);
    }

    @Test
    void placingRulesThenAMissPassesTheTurnAndAHitLeavesTheOtherShipsAfloat() throws Exception {
        run("join alex", "join bob", "/mbg force BattleShip alex bob");
        // Clicking the board before selecting a ship is refused.
        String out = run("click alex 0");
        assertTrue(out.contains("You don't have any ship selected"), out);
        // Left click places a ship vertically, growing upwards from the clicked row: the size 5 at
        // slot 45 covers column 0 of rows 1 to 5.
        out = run("click alex 35", "click alex 7 right", "click alex 45", "click alex 17", "click alex 36 right",
                "click alex 46 right", "click alex 35", "click alex 8", "click alex 0 right", "click alex 26",
                "click alex 12 right", "show alex");
        // Each refusal comes from one of the failed placements in the run above. The slots checked
        // below hold the ships that did fit.
        assertTrue(out.contains("In this place the ship will leave from the board!"), out);
        assertTrue(out.contains("You cannot place ships over others!"), out);
        assertTrue(out.contains("This ship is already used"), out);
        // Each listed slot shows one of alex's placed ships as a BOAT item.
        for (int slot : new int[]{0, 1, 9, 12, 15, 18, 27, 36, 45, 46, 48})
            assertTrue(out.contains("\n" + slot + " BOAT:0 x1"), slot + "\n" + out);
        game = MBG.getInstance().games.get(0);
        for (int ship = 0; ship < 4; ship++)
            run("click bob " + (8 + ship * 9), "click bob " + ship * 9 + " right");
        first = Bukkit.getPlayer((UUID) field("turn")).getName();
        second = first.equals("alex") ? "bob" : "alex";

        // Not its turn: the other player's shot from the attack board is not fired.
        out = run("click " + second + " 53", "click " + second + " 45", "click " + second + " 53",
                "show " + first);
        // No creeper-primed sound means no shot was fired. The player whose turn it is still sees
        // the attack board.
        assertFalse(out.contains("sound: ENTITY_CREEPER_PRIMED"), out);
        assertTrue(out.contains("inventory of " + first + ": Attack (Your turn)"), out);

        // Slot 50 is water on both boards; slot 46 holds a ship of alex, slot 0 one of bob.
        out = run("click " + first + " 53", "show " + first);
        // Slot 53 toggles between the attack board and the own board. The next run clicks it again
        // to return to attack before firing at 50.
        assertTrue(out.contains("inventory of " + first + ": You Board (Your turn)"), out);
        out = run("click " + first + " 53", "click " + first + " 50", "wait 22", "show " + first, "show " + second);
        assertTrue(out.contains("sound: ENTITY_GENERIC_SPLASH"), out);
        // Slot 50 shows as a white pane in both dumped views, so indexOf and lastIndexOf find
        // different lines.
        assertTrue(out.indexOf("\n50 STAINED_GLASS_PANE:0 x1") != out.lastIndexOf("\n50 STAINED_GLASS_PANE:0 x1"), out);
        out = run("wait 20", "show " + second);
        // The miss hands the turn to second after the extra ticks.
        assertTrue(out.contains("inventory of " + second + ": Attack (Your turn)"), out);

        // Aims at the other player's ship cell: 46 when first is alex, 0 when first is bob.
        out = run("click " + second + " " + (first.equals("alex") ? 46 : 0), "wait 42", "show " + first);
        assertTrue(out.contains("sound: ENTITY_GENERIC_EXPLODE"), out);
        assertFalse(out.contains("win the war"), out);
        // After the hit the turn returns to first, and the war goes on because other ship cells
        // remain.
        assertTrue(out.contains("inventory of " + first + ": Attack (Your turn)"), out);

        out = run("click " + first + " 50");
        // first already fired at 50, so the shot is refused with the villager sound and no fuse
        // sound.
        assertTrue(out.contains("[" + first + "] sound: ENTITY_VILLAGER_NO"), out);
        assertFalse(out.contains("sound: ENTITY_CREEPER_PRIMED"), out);
    }
}
