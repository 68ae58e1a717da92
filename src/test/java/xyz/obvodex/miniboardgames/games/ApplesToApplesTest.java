/*
 * Plays ApplesToApples through scripted clicks. The game's private state (judge, player order,
 * points) is read with the test base's get, to learn who judges and to preset a score. The first
 * test gives one player three points so that winning the round ends the game, then checks titles,
 * cleared inventories and stored stats. The second test follows one three-player round: the pick
 * phase, the judge's choice and the passing of the judge role after the wait.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.games.defaultgames.ata.ApplesToApples;

class ApplesToApplesTest extends ServerTest {

    /**
     * Maps a game UUID back to the name used in run lines; the player has to be online.
     */
    private static String name(UUID id) {
        return Bukkit.getPlayer(id).getName();
    }

    @Test
    @SuppressWarnings("unchecked")
    void anEightPlayerRoundEndsTheGame() throws Exception {
        String[] names = {"alex", "bob", "carl", "dan", "eve", "fay", "gus", "hal"};
        for (String n : names)
            run("join " + n);
        run("/mbg force ApplesToApples " + String.join(" ", names));
        ApplesToApples game = (ApplesToApples) MBG.getInstance().games.get(0);
        // The game chooses the judge, so names are read after the start instead of being assumed.
        String judge = name((UUID) get(game, "judge"));
        List<String> others = new ArrayList<>();
        for (UUID id : (List<UUID>) get(game, "uuid"))
            if (!name(id).equals(judge))
                others.add(name(id));
        // With 8 players 4 green cards win; the first to submit has 3 already.
        String winner = others.get(0);
        ((HashMap<UUID, Integer>) get(game, "points")).put(Bukkit.getPlayer(winner).getUniqueId(), 3);

        // Each non-judge plays the card in slot 46, then the judge clicks 46 too. The judge's
        // click must do nothing, which is why slot 46 still holds a card in the check below.
        List<String> lines = new ArrayList<>();
        for (String n : others)
            lines.add("click " + n + " 46");
        lines.add("click " + judge + " 46");
        lines.add("show " + judge);
        String show = run(lines.toArray(new String[0]));
        assertTrue(show.contains("inventory of " + judge + ": Phase: Pick winner"), show);
        // Seven non-judges lay seven cards on the table, in slots 12-14, 21-23 and 31.
        for (int s : new int[]{12, 13, 14, 21, 22, 23, 31})
            assertTrue(slot(show, s).startsWith("BANNER:1 "), show);
        assertTrue(slot(show, 46).startsWith("BANNER:1 "), show);

        // Slot 12 holds the first submitted card, the winner's, since others.get(0) clicked first.
        String out = run("click " + judge + " 12", "show " + winner, "show " + judge, winner + " /mbg stats ApplesToApples",
                judge + " /mbg stats ApplesToApples");
        // Three preset points plus this round's card give the 4 reported in both the title and the
        // chat.
        assertTrue(out.contains("[" + judge + "] title: " + winner + " wins! / It's the player with most sense"), out);
        assertTrue(out.contains("[" + judge + "] [MiniBoardGames-ApplesToApples] " + winner + ": 4 green apple cards!"), out);
        assertTrue(out.contains("inventory of " + winner + ": (own inventory"), out);
        assertTrue(out.contains("inventory of " + judge + ": (own inventory"), out);
        // The stored Green Apple Cards is 1, the card won in play, not the 4 that includes the
        // preset points.
        assertTrue(out.contains("[" + winner + "] [MiniBoardGames] Wins: 1\n[" + winner + "] [MiniBoardGames] Lose: 0\n["
                + winner + "] [MiniBoardGames] Green Apple Cards: 1"), out);
        assertTrue(out.contains("[" + judge + "] [MiniBoardGames] Lose: 1\n[" + judge + "] [MiniBoardGames] Green Apple Cards: 0\n["
                + judge + "] [MiniBoardGames] Judge Times: 1"), out);
    }

    @Test
    @SuppressWarnings("unchecked")
    void theJudgePicksOnlyOnceAllHaveSubmittedAndPassesOn() throws Exception {
        run("join alex", "join bob", "join carl", "/mbg force ApplesToApples alex bob carl");
        ApplesToApples game = (ApplesToApples) MBG.getInstance().games.get(0);
        // uuid is the turn order; the judge role moves to the next index and wraps with % 3.
        List<UUID> order = (List<UUID>) get(game, "uuid");
        UUID judgeId = (UUID) get(game, "judge");
        String judge = name(judgeId);
        // If the judge is at index 2, next is at index 0 and last at index 1.
        String next = name(order.get((order.indexOf(judgeId) + 1) % 3));
        String last = name(order.get((order.indexOf(judgeId) + 2) % 3));

        // The judge cannot pick yet, nor can a player submit twice.
        String show = run("click " + next + " 46", "click " + judge + " 12", "click " + next + " 47", "show " + judge);
        assertTrue(show.contains("Phase: Pick card"), show);
        // Slot 13 is still an empty pane, so next's second card was not laid, and it stays in
        // next's hand at 47.
        assertTrue(slot(show, 13).startsWith("STAINED_GLASS_PANE:15"), show);
        show = run("show " + next);
        assertTrue(slot(show, 47).startsWith("BANNER:1 "), show);

        // Only the judge picks; every card then shows who played it.
        show = run("click " + last + " 46", "click " + next + " 13", "show " + judge);
        assertTrue(show.contains("Phase: Pick winner"), show);
        show = run("click " + judge + " 13", "show " + judge);
        assertTrue(show.contains("Phase: Waiting..."), show);
        // Once a card is picked, every card shows its player. Slot 13, the chosen one, changes to
        // banner data 15.
        assertTrue(slot(show, 12).endsWith("By: " + next), show);
        assertTrue(slot(show, 13).startsWith("BANNER:15 ") && slot(show, 13).endsWith("By: " + last), show);

        // Three seconds later the next player judges, the table is cleared and hands are full.
        show = run("wait 65", "show " + next);
        assertTrue(show.contains("Phase: Pick card"), show);
        assertTrue(show.contains("Judge " + next), show);
        assertTrue(slot(show, 12).startsWith("STAINED_GLASS_PANE:15"), show);
        assertTrue(slot(show, 46).startsWith("BANNER:1 "), show);
        assertTrue(show.contains(last + " | 1 green apple cards!"), show);
        // The in-game counters agree: last won the round's card and next has judged once.
        assertEquals(1, game.getPlayerStat(Bukkit.getPlayer(last).getUniqueId(), "greenAppleCards"));
        assertEquals(1, game.getPlayerStat(Bukkit.getPlayer(next).getUniqueId(), "judgeTimes"));
    }
}
