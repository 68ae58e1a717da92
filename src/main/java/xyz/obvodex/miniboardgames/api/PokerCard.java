package xyz.obvodex.miniboardgames.api;

/**
 * A playing card of the French deck. Two cards are equal when suit and rank are.
 */
public class PokerCard {

    /**
     * Declared in the order HEARTS, DIAMONDS, CLUBS, SPADES. icon is the suit symbol that goes
     * into card text.
     */
    public enum Suit {
        HEARTS("\u2665"),
        DIAMONDS("\u2666"),
        CLUBS("\u2663"),
        SPADES("\u2660");

        public final String icon;

        Suit(String icon) {
            this.icon = icon;
        }
    }

    /**
     * In order from ACE to KING, so ordinal() + 1 is the number on the card; JACK, QUEEN and
     * KING are the face cards.
     */
    public enum Rank {
        /**
         * Reordering these constants changes every card's number, e.g. KING is 13 only because it
         * is at ordinal 12.
         */
        ACE("A", false),
        TWO("2", false),
        THREE("3", false),
        FOUR("4", false),
        FIVE("5", false),
        SIX("6", false),
        SEVEN("7", false),
        EIGHT("8", false),
        NINE("9", false),
        TEN("10", false),
        JACK("J", true),
        QUEEN("Q", true),
        KING("K", true);

        public final String icon;
        public final boolean face;

        Rank(String icon, boolean face) {
            this.icon = icon;
            this.face = face;
        }
    }

    private final Suit suit;
    private final Rank rank;

    public PokerCard(Suit suit, Rank rank) {
        this.suit = suit;
        this.rank = rank;
    }

    public Suit getSuit() {
        return suit;
    }

    public Rank getRank() {
        return rank;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PokerCard)) return false;
        PokerCard other = (PokerCard) o;
        return suit == other.suit && rank == other.rank;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal cards always hash alike. A card made with a
        // null suit or rank throws NullPointerException here.
        return suit.hashCode() * 31 + rank.hashCode();
    }
}
