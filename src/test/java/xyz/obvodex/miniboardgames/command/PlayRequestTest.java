/*
 * Covers the multiplayer request: alex picks players in the invite menu, may set a bet, and sends
 * the request, and the game starts only after every invited player accepts. A decline, a quit or
 * the timeout cancels the request. Also covers /mbg playmoney, which opens the game menu with a
 * bet that the sender's balance must cover. Each reply is checked on the printed output, and the
 * game a player is in is read through CommandsTest.gameOf.
 */
package xyz.obvodex.miniboardgames.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static xyz.obvodex.miniboardgames.command.CommandsTest.gameOf;
import static xyz.obvodex.miniboardgames.command.CommandsTest.slotOf;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.menus.GameRequest;

/** The invite menu, bet menu and play request: accept, cancel, timeout, quit; /mbg playmoney. */
class PlayRequestTest extends ServerTest {

    @Override
    protected String config() {
        // A one-second timeout keeps theRequestTimesOut short.
        return super.config() + "  invite:\n    cancelseconds: 1\n";
    }

    /** Requests live in a static list; a test that fails midway must not leave one to the next. */
    @AfterEach
    void clearRequests() {
        GameRequest.requests.clear();
    }

    /** alex opens game's invite menu, picks each named player's head and sends the request. */
    private String invite(String game, String... names) {
        // The menu is shown again after each pick so that the next head's slot is found in the
        // current listing; slot 46 is the send button.
        String out = run("alex /mbg play " + game, "show alex");
        for (String name : names)
            out = run("click alex " + slotOf(out, name), "show alex");
        return run("click alex 46");
    }

    @Test
    void invitedPlayersAcceptAndTheGameStartsForAllWithTheBet() {
        String out = run("join alex", "join bob", "alex /mbg play CoinFlip", "show alex");
        // Slot 49 leads from the invite menu to the Bet Menu.
        out = run("click alex " + slotOf(out, "bob"), "click alex 49", "show alex");
        assertTrue(out.contains("inventory of alex: Bet Menu"), out);
        // Two clicks on slot 24 make the bet 20, shown as 20 nuggets in slot 20.
        out = run("click alex 24", "click alex 24", "show alex");
        assertTrue(out.contains("20 GOLD_NUGGET:0 x20 Current Bet: 20$"), out);
        // Slot 38 returns to the invite menu, whose send button now lists bob.
        out = run("click alex 38", "show alex");
        assertTrue(out.contains("46 IRON_BLOCK:0 x1 Send request to: | bob"), out);

        out = run("click alex 46");
        // The sender is counted among the request's players.
        assertTrue(out.contains("[alex] [MiniBoardGames] You send play request to alex, bob"), out);
        assertTrue(out.contains("[bob] [MiniBoardGames] THIS PLAYER IS BETTING 20$"), out);
        assertTrue(out.contains("[bob] [MiniBoardGames] You have a play request from alex to 1 rounds in CoinFlip"), out);
        assertTrue(out.contains("[bob] [ACCEPT](/mbg accept) [DENY](/mbg cancel)"), out);
        assertTrue(out.contains("[bob] title:  / You have a new play request!"), out);
        assertNull(gameOf("alex"));

        out = run("bob /mbg accept");
        assertTrue(out.contains("[alex] [MiniBoardGames] bob accept the play request"), out);
        assertEquals("CoinFlip", gameOf("alex").getName());
        assertSame(gameOf("alex"), gameOf("bob"));
        // The bet set in the menu is carried into the started game.
        assertEquals(20, ((InventoryGame) gameOf("bob")).betting);
    }

    @Test
    void acceptWaitsForEveryoneAndAnswersTwiceOrWithoutRequest() {
        String out = run("join alex", "join bob", "join carl", "alex /mbg accept", "bob /mbg cancel");
        assertTrue(out.contains("[alex] [MiniBoardGames] You don't have play requests"), out);
        assertTrue(out.contains("[bob] [MiniBoardGames] You don't have play requests"), out);

        invite("UNO", "bob", "carl");
        // alex, as sender, already counts as accepted, so his accept is refused like bob's second
        // one, and the game waits for carl.
        out = run("bob /mbg accept", "bob /mbg accept", "alex /mbg accept");
        assertTrue(out.contains("[bob] [MiniBoardGames] You already accept that request!"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] You already accept that request!"), out);
        assertNull(gameOf("bob"));

        run("carl /mbg accept");
        assertEquals("UNO", gameOf("alex").getName());
        assertSame(gameOf("alex"), gameOf("carl"));
        // Once the game has started, the request no longer exists.
        out = run("bob /mbg accept");
        assertTrue(out.contains("[bob] [MiniBoardGames] You don't have play requests"), out);
    }

    @Test
    void aDeclineCancelsTheRequest() {
        run("join alex", "join bob");
        invite("CoinFlip", "bob");
        String out = run("bob /mbg cancel");
        assertTrue(out.contains("[alex] [MiniBoardGames] bob deny the play request"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] bob cancel play request. The game has been canceled!"), out);
        assertTrue(out.contains("[bob] [MiniBoardGames] bob cancel play request. The game has been canceled!"), out);
        // The wait shows that nothing starts later from the cancelled request.
        out = run("bob /mbg accept", "wait 2");
        assertTrue(out.contains("You don't have play requests"), out);
        assertNull(gameOf("alex"));
    }

    @Test
    void theRequestTimesOut() {
        run("join alex", "join bob");
        invite("CoinFlip", "bob");
        String out = run("wait 30");
        assertTrue(out.contains("[alex] [MiniBoardGames] Minigame play request has been canceled"), out);
        assertTrue(out.contains("[bob] [MiniBoardGames] Minigame play request has been canceled"), out);
        out = run("bob /mbg accept");
        assertTrue(out.contains("You don't have play requests"), out);
        assertNull(gameOf("alex"));
    }

    @Test
    void aQuittingPlayerCancelsTheRequest() {
        run("join alex", "join bob");
        invite("CoinFlip", "bob");
        // A quit counts as a denial, and after rejoining bob finds no request.
        String out = run("quit bob");
        assertTrue(out.contains("[alex] [MiniBoardGames] bob deny the play request"), out);
        out = run("join bob", "bob /mbg accept", "wait 2");
        assertTrue(out.contains("You don't have play requests"), out);
        assertNull(gameOf("alex"));
    }

    @Test
    void playMoneyBetsWhatTheBalanceCovers() {
        // These lines give a missing amount, a non-number, and an amount above alex's balance.
        String out = run("join alex", "join bob", "alex /mbg playmoney", "alex /mbg playmoney x", "alex /mbg playmoney 50");
        assertTrue(out.contains("/mbg playmoney <money-amount>"), out);
        assertTrue(out.contains("x must be number!"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames] You don't have money to do this!"), out);

        // eco sets the balance to 60, which covers the bet of 50.
        out = run("eco alex 60", "alex /mbg playmoney 50", "show alex");
        assertTrue(out.contains("inventory of alex: Select a game to play!"), out);
        out = run("click alex " + slotOf(out, "CoinFlip"), "show alex");
        // No bet menu is visited, so the bet of 50 comes from playmoney alone.
        out = run("click alex " + slotOf(out, "bob"), "click alex 46");
        assertTrue(out.contains("[bob] [MiniBoardGames] THIS PLAYER IS BETTING 50$"), out);
        run("bob /mbg accept");
        assertEquals(50, ((InventoryGame) gameOf("alex")).betting);
    }
}
