/*
 * Tests the Slot Machine payout through the Vault economy and the jackpot stored in the game's
 * config. configure writes that config for the ServerTest setup. reels() rewrites the private
 * spins map so that each reel holds copies of a single symbol. It also swaps in a zero lock timer
 * so the reels stop at once and the outcome is fixed. twoSymbols() picks two different symbols
 * from the first strip so that a loss can be forced.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.defaultgames.casino.SlotMachine;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

class SlotMachineTest extends ServerTest {

    @Override
    protected void configure() throws IOException {
        // Each game start adds the cost of 5 to the jackpot of 25, so the first game pays 30.
        // After a loss the jackpot stays at 30, and the next start raises it to 35.
        write("games/slotmachine_config.yml", "jackpot: 25.0\ncost: 5.0\n");
    }

    /**
     * Fills each reel of the running game with copies of one symbol of its first strip: the
     * symbols at strip positions p[0], p[1], p[2]. Its reels lock at once, one a loop.
     */
    @SuppressWarnings("unchecked")
    private void reels(int... p) throws Exception {
        SlotMachine game = (SlotMachine) MBG.getInstance().games.get(0);
        Field spins = SlotMachine.class.getDeclaredField("spins");
        spins.setAccessible(true);
        Map<Integer, Map.Entry<Integer, List<ItemStack>>> map = (Map<Integer, Map.Entry<Integer, List<ItemStack>>>) spins.get(game);
        // Symbols for all three reels are taken from the first reel's strip.
        List<ItemStack> strip = map.get(0).getValue();
        for (int i = 0; i < 3; i++)
            map.put(i, Helper.entryBuilder(1, new ArrayList<>(Collections.nCopies(30, strip.get(p[i])))));
        Field lock = SlotMachine.class.getDeclaredField("lockTimer");
        lock.setAccessible(true);
        // A TimerAPI of 0 replaces the lock timer so that no reel keeps spinning.
        lock.set(game, new TimerAPI(0));
    }

    /** Strip positions of the first reel that hold two different symbols (glowing aside). */
    private int[] twoSymbols() throws Exception {
        SlotMachine game = (SlotMachine) MBG.getInstance().games.get(0);
        Field spins = SlotMachine.class.getDeclaredField("spins");
        spins.setAccessible(true);
        List<ItemStack> strip = ((Map<Integer, Map.Entry<Integer, List<ItemStack>>>) spins.get(game)).get(0).getValue();
        // Only materials are compared, so two items of the same type that differ only in glow do
        // not count as different.
        for (int i = 1; i < strip.size(); i++)
            if (strip.get(i).getType() != strip.get(0).getType())
                return new int[]{0, i};
        throw new IllegalStateException("one symbol only");
    }

    @Test
    void threeAlikePayTheJackpotThroughTheEconomy() throws Exception {
        // Started by force, so the cost is not charged; the start still adds it to the jackpot.
        run("join alex", "eco alex 100", "/mbg force SlotMachine alex");
        reels(0, 0, 0);
        // Slot 16 is the lever, and 45 ticks lets the spin finish.
        String out = run("click alex 16", "wait 45", "show alex", "alex /mbg stats SlotMachine");
        // A forced start charges nothing, so the balance of 100 plus the jackpot of 30 gives 130.
        assertTrue(out.contains("[Vault] deposit 30.0 to alex: 130.0"), out);
        assertTrue(out.contains("[alex] title: You win! / JackPot: 30.0"), out);
        assertTrue(out.contains("alex win 30.0 in Slot Machine!"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("Money Gained: 30\n[alex] [MiniBoardGames] Lose: 0\n[alex] [MiniBoardGames] Win: 1"), out);
        // A jackpot win resets the stored jackpot to 0.
        assertEquals(0.0, ConfigurationManager.getGameNode("slotmachine", "jackpot", Double.class));
    }

    @Test
    void aMixedRowLosesAndTheJackpotGrows() throws Exception {
        run("join alex", "eco alex 100", "/mbg force SlotMachine alex");
        int[] two = twoSymbols();
        // The outer reels match but the middle one differs, so there are no three alike.
        reels(two[0], two[1], two[0]);
        // The lever spins once a game.
        String out = run("click alex 16", "click alex 16", "wait 45", "show alex", "alex /mbg stats SlotMachine");
        assertTrue(out.contains("[alex] title: You lose! / JackPot: 30.0"), out);
        // A loss makes no deposit.
        assertTrue(!out.contains("[Vault]"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("Spins: 1\n[alex] [MiniBoardGames] Money Gained: 0\n[alex] [MiniBoardGames] Lose: 1"), out);

        // This second game adds 5 to the jackpot of 30, and it is again free, so the win below
        // deposits 35 for a balance of 135.
        run("/mbg force SlotMachine alex");
        reels(0, 0, 0);
        out = run("click alex 16", "wait 45");
        assertTrue(out.contains("[Vault] deposit 35.0 to alex: 135.0"), out);
    }
}
