package xyz.obvodex.miniboardgames.games.defaultgames.uno;

import org.bukkit.DyeColor;
import org.bukkit.inventory.ItemStack;

/**
 * What a card item shows, read back from its banner by UNOGame.getCardInfo.
 */
public interface UNOCard {

    /**
     * The kind of card. Only NUMBER cards have a number.
     */
    UNOCardType getType();

    /**
     * The number of a NUMBER card, -1 for every other type.
     */
    int getNumber();

    /**
     * The card's colour; WHITE for wild cards.
     */
    DyeColor getColor();

    ItemStack getItemStack();
}
