package xyz.obvodex.miniboardgames.games.defaultgames.uno;

public enum UNOCardType {
    /**
     * A new wild type must also be added to isWildCard.
     */
    NUMBER,
    SKIP,
    REVERSE,
    DRAW2,
    WILDCARD,
    WILDDRAW4;

    /**
     * Wild cards have no colour of their own and can be put on any card.
     */
    public boolean isWildCard() {
        return this == WILDCARD || this == WILDDRAW4;
    }
}
