/*
 * Holds one blackjack hand and its bet as a PokerDeck. draw adds random cards from the shared
 * public deck that are not already in this hand, and eval scores the hand, counting each ace as 11
 * or 1.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.casino.blackjack;

import xyz.obvodex.miniboardgames.api.PokerCard;
import xyz.obvodex.miniboardgames.api.PokerDeck;
import xyz.obvodex.miniboardgames.utils.Helper;

public class BlackJackDeck extends PokerDeck {

    /**
     * Set by setBet and increased by incrementBet; both methods return this so calls can be
     * chained.
     */
    protected double bet;
    protected boolean locked;
    protected boolean busted;

    public BlackJackDeck setBet(double b){
        bet=b;
        return this;
    }

    public BlackJackDeck incrementBet(double b){
        bet+=b;
        return this;
    }

    public BlackJackDeck draw(){
        PokerCard card;
        // Keeps drawing until the card is not already in this hand, so a hand never holds the same
        // card twice.
        while (true){
            card= Helper.publicDeck.random();
            if (!getCards().contains(card)){
                break;
            }
        }
        push(card);
        return this;
    }

    public int eval() {
        int aceCount = 0;
        int value = 0;
        for (PokerCard c:getCards()){
            if (c.getRank()==PokerCard.Rank.ACE){
                aceCount++;
            }else{
                // Face ranks count 10; any other rank counts its position in the Rank enum plus
                // one.
                value += c.getRank().face ? 10 : c.getRank().ordinal()+1;
            }
        }
        // Example: an ace, an ace and a card scoring 9 start at 9; the first ace checks 9+11+1=21,
        // which is not over 21, so it adds 11 (total 20); the second checks 20+11+0=31, so it adds
        // 1 (total 21).
        for(int i = 0; i<aceCount;i++){
            // an ace counts 11 only if the remaining aces can still count 1 without busting
            value += value + 11 + (aceCount - i - 1) > 21 ? 1 : 11;
        }
        return value;
    }
}
