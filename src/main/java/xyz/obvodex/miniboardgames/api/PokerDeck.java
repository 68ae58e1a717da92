package xyz.obvodex.miniboardgames.api;

import java.util.ArrayList;
import java.util.List;

import xyz.obvodex.miniboardgames.utils.Helper;

/**
 * A pile of cards, empty when made; push puts a card on top and pop takes the top one.
 */
public class PokerDeck {

    private final List<PokerCard> cards = new ArrayList<>();

    /**
     * The cards from bottom to top; the list itself, not a copy.
     */
    public List<PokerCard> getCards() {
        return cards;
    }

    public void push(PokerCard card) {
        cards.add(card);
    }

    public PokerCard pop() {
        // Throws IndexOutOfBoundsException on an empty deck. Taking the last element means nothing
        // in the list is shifted.
        return cards.remove(cards.size() - 1);
    }

    /**
     * A random card of the deck, left in it.
     */
    public PokerCard random() {
        // nextInt(0) throws IllegalArgumentException, so an empty deck has no random card.
        return cards.get(Helper.random.nextInt(cards.size()));
    }
}
