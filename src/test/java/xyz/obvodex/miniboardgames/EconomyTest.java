/*
 * Checks game costs and bets against Vault balances that the "eco" script command sets. A cost is
 * charged only once its confirmation is clicked and only when the player can pay. A bet pot goes
 * to the winner. With removeMoneyBeforeWin on, stakes are taken at the start and returned when
 * nobody wins.
 */
package xyz.obvodex.miniboardgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Game costs and bets through the Vault economy. */
class EconomyTest extends ServerTest {

    @Override
    protected void configure() throws IOException {
        write("games/memory_config.yml", "cost: 5\n");
    }

    @Test
    void costIsChargedOnceConfirmedAndOnlyWhenAffordable() {
        run("join alex", "eco alex 3", "alex /mbg play");
        String memory = slotOf("Memory");
        // Clicking the game opens a confirm view whose slot 13 shows the price; slot 30 confirms.
        String out = run("click alex " + memory, "show alex", "click alex 30");
        assertTrue(out.contains("13 GOLD_NUGGET:0 x1 Play this game cost 5.0$"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] You don't have money to do this!"), out);
        // 3 is below the cost of 5, so nothing is charged and no game starts.
        assertEquals(3, balance("alex"));
        assertTrue(MBG.getInstance().games.isEmpty());

        // eco sets the balance to 8; confirming then charges 5, leaving 3.
        out = run("eco alex 8", "alex /mbg play", "click alex " + memory, "click alex 30", "show alex");
        assertTrue(out.contains("inventory of alex: Memory (27 slots)"), out);
        assertEquals(3, balance("alex"));
    }

    @Test
    void betIsCheckedAndItsPotGoesToTheWinner() throws Exception {
        String out = run("join alex", "join bob", "eco alex 5", "eco bob 20", "alex /mbg playmoney 10");
        assertTrue(out.contains("[alex] [MiniBoardGames] You don't have money to do this!"), out);

        run("eco alex 30");
        coinFlipBet(10, "heads");
        out = run("click alex 10", "click bob 16");
        assertTrue(out.contains("[alex] title: You win / With Heads"), out);
        // removeMoneyBeforeWin is false here, so money moves only at the end: alex 30 + bob's 10 =
        // 40, bob 20 - 10 = 10.
        assertEquals(40, balance("alex"));
        assertEquals(10, balance("bob"));

        // A bet game closed by a player has no winner: it ends and nobody pays.
        coinFlipBet(10, "heads");
        run("close bob");
        assertTrue(MBG.getInstance().games.isEmpty());
        assertEquals(40, balance("alex"));
        assertEquals(10, balance("bob"));
    }

    @Test
    void betTakenAtTheStartIsRefundedWhenNobodyWins() throws Exception {
        File config = new File(folder, "config.yml");
        String text = Files.readString(config.toPath());
        // Switches the mode in the file; the /mbg reload below makes the server read it.
        Files.writeString(config.toPath(), text.replace("removeMoneyBeforeWin: false", "removeMoneyBeforeWin: true"));
        run("/mbg reload", "join alex", "join bob", "eco alex 30", "eco bob 5");

        String out = coinFlipBet(10, null);
        assertTrue(out.contains("[bob] [MiniBoardGames] One user dont have money"), out);
        assertTrue(MBG.getInstance().games.isEmpty());
        // bob has 5 of the 10 needed, so the game is refused and alex keeps his 30.
        assertEquals(30, balance("alex"));

        run("eco alex 30", "eco bob 20");
        coinFlipBet(10, "tails");
        // Both stakes are taken at the start: 30 - 10 = 20 and 20 - 10 = 10.
        assertEquals(20, balance("alex"));
        assertEquals(10, balance("bob"));
        out = run("click alex 10", "click bob 10");
        assertTrue(out.contains("[alex] title: Tie / Both lose"), out);
        assertTrue(MBG.getInstance().games.isEmpty());
        // With the coin set to tails, both heads picks lose and each stake is returned: 20 + 10 =
        // 30, 10 + 10 = 20.
        assertEquals(30, balance("alex"));
        assertEquals(20, balance("bob"));
    }

    /** alex bets on CoinFlip with bob through /mbg playmoney; the coin is set to result. */
    private String coinFlipBet(int amount, String result) throws Exception {
        run("alex /mbg playmoney " + amount);
        // alex picks CoinFlip in his menu and clicks slots 0 and 46 in the views that follow; then
        // bob accepts.
        String out = run("click alex " + slotOf("CoinFlip"), "click alex 0", "click alex 46", "bob /mbg accept");
        if (result != null) {
            Object game = MBG.getInstance().games.get(0);
            // rs is a private field of the started game, set through reflection so the outcome is
            // fixed; get(0) relies on this being the only running game.
            Field rs = game.getClass().getDeclaredField("rs");
            rs.setAccessible(true);
            rs.set(game, result);
        }
        return out;
    }

    /** The slot of the game in the menu alex has open. */
    private String slotOf(String game) {
        String shown = run("show alex");
        // Matches a menu line of slot, item, " x1 ", the game name and " |", and returns the slot
        // number as text.
        Matcher m = Pattern.compile("\n(\\d+) \\S+ x1 " + game + " \\|").matcher(shown);
        assertTrue(m.find(), shown);
        return m.group(1);
    }

    private double balance(String name) {
        return MBG.econ.getBalance(server.getOfflinePlayer(name));
    }
}
