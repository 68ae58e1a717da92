/*
 * Plays a one-player Memory game through the ServerTest script runner and checks titles,
 * inventories, sounds and stats. The dealing is random, so pairs() reads the running game's
 * private slots map by reflection and gives the tests each pair's two slots to click. pairs()
 * therefore only works after "/mbg play Memory" has started the game. One test clicks every pair
 * and expects a win. The other checks that a mismatch turns back after a wait, that clicks are
 * ignored while it shows, and that re-clicking a face-up card is not a flip.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.games.defaultgames.Memory;

class MemoryTest extends ServerTest {

    /** The running game's dealt cards, as pairs of slots. */
    private List<int[]> pairs() throws Exception {
        // Assumes Memory is the only game running, at index 0 of the plugin's game list.
        Memory game = (Memory) MBG.getInstance().games.get(0);
        Field slots = Memory.class.getDeclaredField("slots");
        slots.setAccessible(true);
        Map<Object, Integer> first = new HashMap<>();
        List<int[]> pairs = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) slots.get(game)).entrySet()) {
            // put returns the slot stored earlier under the same card, so the second slot seen for
            // a card closes a pair: entries 3→X then 17→X give {3, 17}.
            Integer other = first.put(e.getValue(), (Integer) e.getKey());
            if (other != null)
                pairs.add(new int[]{other, (Integer) e.getKey()});
        }
        return pairs;
    }

    @Test
    void findingEveryPairWins() throws Exception {
        run("join alex", "alex /mbg play Memory");
        List<String> clicks = new ArrayList<>();
        for (int[] pair : pairs()) {
            clicks.add("click alex " + pair[0]);
            clicks.add("click alex " + pair[1]);
        }
        clicks.add("show alex");
        clicks.add("alex /mbg stats Memory");
        String out = run(clicks.toArray(new String[0]));
        assertTrue(out.contains("[alex] title: You win! / In 00:00:0"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        // Twelve pairs at two clicks each give 24 flips. The three stats must appear on
        // consecutive chat lines in this order.
        assertTrue(out.contains("Times Played: 1\n[alex] [MiniBoardGames] Flips: 24\n[alex] [MiniBoardGames] Pairs Found: 12"), out);
    }

    @Test
    void aMismatchTurnsBackAndAPairStays() throws Exception {
        run("join alex", "alex /mbg play Memory");
        List<int[]> pairs = pairs();
        // a and a2 are one pair, while b and c come from two other pairs, so a then b is a
        // mismatch and c is a third card.
        int a = pairs.get(0)[0], a2 = pairs.get(0)[1], b = pairs.get(1)[0], c = pairs.get(2)[0];
        // While a mismatch shows, other clicks are ignored.
        String show = run("click alex " + a, "click alex " + b, "click alex " + c, "show alex");
        assertTrue(!slot(show, a).startsWith("STAINED_GLASS_PANE"), show);
        assertTrue(!slot(show, b).startsWith("STAINED_GLASS_PANE"), show);
        assertTrue(slot(show, c).startsWith("STAINED_GLASS_PANE:15"), show);
        assertTrue(show.contains("sound: ENTITY_VILLAGER_NO"), show);
        // After 20 ticks the mismatched cards go back to the cover pane.
        show = run("wait 20", "show alex");
        assertTrue(slot(show, a).startsWith("STAINED_GLASS_PANE:15"), show);
        assertTrue(slot(show, b).startsWith("STAINED_GLASS_PANE:15"), show);
        // A card shown already is not flipped again; its pair matches and both stay shown.
        show = run("click alex " + a, "click alex " + a, "click alex " + a2, "wait 20", "show alex");
        assertTrue(slot(show, a).equals(slot(show, a2)) && !slot(show, a).startsWith("STAINED_GLASS_PANE"), show);
        InventoryGame game = MBG.getInstance().games.get(0);
        // Counted flips are a, b, a and a2, which makes 4: the ignored click on c and the repeated
        // click on a add nothing.
        assertEquals(4, game.getPlayerStat(game.getSinglePlayer(), "flips"));
        assertEquals(1, game.getPlayerStat(game.getSinglePlayer(), "pairsFound"));
    }
}
