/*
 * Plays Blackjack for alex with a rigged deck. Before each draw the shared Helper.publicDeck is
 * emptied and given only the card wanted, so the game's timed draws produce known hands. deal
 * places a 200 bet and steps the clock past the opening draws. The tests then hit, stand, split
 * and double, and check hand totals in the inventory dump, the Vault deposits and withdrawals, and
 * the stats. The full deck is copied per instance and restored after each test because the deck is
 * static.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.api.PokerCard;
import xyz.obvodex.miniboardgames.api.PokerCard.Rank;
import xyz.obvodex.miniboardgames.api.PokerCard.Suit;
import xyz.obvodex.miniboardgames.games.defaultgames.casino.blackjack.BlackJackDeck;
import xyz.obvodex.miniboardgames.utils.Helper;

/**
 * Every card the game draws comes from Helper.publicDeck; it is narrowed to the one card wanted
 * before each draw, which happens at known ticks.
 */
class BlackjackTest extends ServerTest {

    private final List<PokerCard> all = new ArrayList<>(Helper.publicDeck.getCards());

    @AfterEach
    void restoreDeck() {
        // getCards is changed in place by next, so all is the only copy of the full deck.
        Helper.publicDeck.getCards().clear();
        Helper.publicDeck.getCards().addAll(all);
    }

    private static PokerCard card(Rank rank, Suit suit) {
        // PokerCard takes the suit first; this helper takes the rank first.
        return new PokerCard(suit, rank);
    }

    private void next(PokerCard card) {
        Helper.publicDeck.getCards().clear();
        // With one card in the deck, the next draw can only be that card.
        Helper.publicDeck.push(card);
    }

    /** Bets 200 (slot 29) and deals: the dealer's card at tick 20, the player's at 35 and 50. */
    private void deal(PokerCard dealer, PokerCard first, PokerCard second) {
        // eco gives alex 1000 to bet from. The 200 bet leaves 800.
        run("join alex", "op alex", "eco alex 1000", "alex /mbg play Blackjack");
        next(dealer);
        // 27 ticks pass the dealer's draw at 20. Then 15 more reach 42, past the draw at 35, and
        // 24 more reach 66, past the draw at 50.
        run("click alex 29", "wait 27");
        next(first);
        run("wait 15");
        next(second);
        run("wait 24");
    }

    @Test
    void hitToTwentyOneThenStandBeatsTheDealerOnSeventeen() {
        deal(card(Rank.KING, Suit.SPADES), card(Rank.SIX, Suit.HEARTS), card(Rank.TEN, Suit.CLUBS));
        String out = run("show alex");
        // 6 + 10 = 16, shown as 16 papers in slot 31.
        assertTrue(out.contains("31 PAPER:0 x16 16"), out);
        assertTrue(out.contains("47 IRON_SWORD:0 x1 Hit"), out);
        assertTrue(out.contains("51 GLOWSTONE_DUST:0 x1 Double"), out);

        next(card(Rank.FIVE, Suit.DIAMONDS));
        // Hit draws the five: 16 + 5 = 21.
        out = run("click alex 47", "wait 22", "show alex");
        assertTrue(out.contains("31 PAPER:0 x21 21"), out);
        assertTrue(out.contains("50 WOOD_STAIRS:0 x1 Stand"), out);

        next(card(Rank.SEVEN, Suit.SPADES));
        // After Stand the dealer draws the seven, K + 7 = 17, which 21 beats. The win pays 400,
        // twice the 200 stake, so the balance goes 800 + 400 = 1200.
        out = run("click alex 50", "wait 52", "show alex", "alex /mbg stats Blackjack");
        assertTrue(out.contains("Dealer Card: [K \u2660, 7 \u2660]"), out);
        assertTrue(out.contains("Hand 1 (Won): 400.0$ [(21) 6 \u2665, 10 \u2663, 5 \u2666]"), out);
        assertTrue(out.contains("You spent: 200.0$"), out);
        assertTrue(out.contains("[Vault] deposit 400.0 to alex: 1200.0"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("Won: 1\n"), out);
        assertTrue(out.contains("Hits: 1\n"), out);
        assertTrue(out.contains("Stands: 1\n"), out);
    }

    @Test
    void splitThenDoubleWithASoftAceAndTheDealerBusts() {
        // Checks the ace rule on its own. A + A + 9 is 21 with one ace at 11. Adding a king drops
        // both aces to 1 for 21. Adding a two then gives 23.
        BlackJackDeck aces = new BlackJackDeck();
        aces.push(card(Rank.ACE, Suit.SPADES));
        aces.push(card(Rank.ACE, Suit.HEARTS));
        aces.push(card(Rank.NINE, Suit.CLUBS));
        assertEquals(21, aces.eval());
        aces.push(card(Rank.KING, Suit.CLUBS));
        assertEquals(21, aces.eval());
        aces.push(card(Rank.TWO, Suit.CLUBS));
        assertEquals(23, aces.eval());

        // Two eights can be split.
        deal(card(Rank.TEN, Suit.DIAMONDS), card(Rank.EIGHT, Suit.SPADES), card(Rank.EIGHT, Suit.HEARTS));
        assertTrue(run("show alex").contains("52 SHEARS:0 x1 Split"));

        // The split hand gets its second card at tick 10 and the first hand at 25; options at 40.
        next(card(Rank.THREE, Suit.CLUBS));
        // Splitting takes a second 200: 800 - 200 = 600.
        String out = run("click alex 52", "wait 17");
        assertTrue(out.contains("[Vault] withdraw 200.0 from alex: 600.0"), out);
        next(card(Rank.ACE, Suit.SPADES));
        out = run("wait 25", "show alex");
        // Hand one is 8 + A(11) = 19 in slot 30; hand two is 8 + 3 = 11 in slot 32.
        assertTrue(out.contains("30 PAPER:0 x19 19"), out);
        assertTrue(out.contains("32 PAPER:0 x11 11"), out);

        // Doubling the first hand draws one card and stands it; the ace now counts 1.
        next(card(Rank.FIVE, Suit.DIAMONDS));
        // Doubling draws the five. 8 + 11 + 5 = 24 is too many, so the ace counts 1: 8 + 1 + 5 =
        // 14. The stake doubles too, 200 more, leaving 400.
        out = run("click alex 51", "wait 32", "show alex");
        assertTrue(out.contains("30 PAPER:0 x14 14"), out);
        assertTrue(out.contains("49 WOOD_STAIRS:0 x1 Stand"), out);

        // The dealer draws on 10 and on 16, and busts.
        next(card(Rank.SIX, Suit.SPADES));
        // Hand two stands. The dealer, on 10, draws the six for 16 and then the nine for 25.
        run("click alex 49", "wait 37");
        next(card(Rank.NINE, Suit.CLUBS));
        out = run("wait 15", "show alex");
        assertTrue(out.contains("13 MAP:0 x25 25"), out);

        out = run("wait 25", "alex /mbg stats Blackjack");
        // Both hands beat a busted dealer. The doubled hand pays 800 and the other 400, so 400 +
        // 1200 = 1600, and 200 + 200 + 200 = 600 was spent.
        assertTrue(out.contains("Hand 1 (Won): 800.0$ [(14) 8 \u2660, A \u2660, 5 \u2666]"), out);
        assertTrue(out.contains("Hand 2 (Won): 400.0$ [(11) 8 \u2665, 3 \u2663]"), out);
        assertTrue(out.contains("You spent: 600.0$"), out);
        assertTrue(out.contains("[Vault] deposit 1200.0 to alex: 1600.0"), out);
        assertTrue(out.contains("Splits: 1\n"), out);
        assertTrue(out.contains("Double Downs: 1\n"), out);
        assertTrue(out.contains("Won: 2\n"), out);
    }
}
