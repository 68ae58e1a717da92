/*
 * Models a card as a name plus lore lines and renders it as a banner item, styled red or green by
 * the Apple value passed in. buildCard is how config entries and card sets create cards, and
 * getItem builds a new item each time a card is dealt or shown.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.ata;

import java.util.LinkedList;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.utils.BannerBuilder;
import xyz.obvodex.miniboardgames.utils.Helper;

public abstract class ApplesToApplesCard {
    
    public abstract String cardName();
    public abstract String[] cardLores();
    
    /**
     * The anonymous card returns the same lores array it was given, not a copy.
     */
    public static ApplesToApplesCard buildCard(String name, String... lores) {
        return new ApplesToApplesCard() {
            @Override
            public String cardName() {
                return name;
            }
            
            @Override
            public String[] cardLores() {
                return lores;
            }
        };
    }
    
    public ItemStack getItem(Apple apple) {
        String colorPrefix = "&4";
        ItemStack item;
        if(apple == Apple.RED) {
            item = BannerBuilder.build(DyeColor.RED, new Pattern(DyeColor.YELLOW, PatternType.CIRCLE_MIDDLE),
            new Pattern(DyeColor.WHITE, PatternType.BORDER));
        } else {
            colorPrefix = "&2";
            item = BannerBuilder.build(DyeColor.LIME, new Pattern(DyeColor.GREEN, PatternType.CIRCLE_MIDDLE),
            new Pattern(DyeColor.WHITE, PatternType.BORDER));
        }
        Helper.setItemName(item,colorPrefix+cardName());
        LinkedList<String> lores = new LinkedList<String>();
        for(String lore:cardLores()) {
            // Red cards get &c lore and green cards get &a; the == test works because both strings
            // are literals, which Java interns.
            lores.add((colorPrefix == "&2"?"&a":"&c") + lore);
        }
        Helper.setItemLore(item,lores.toArray(new String[0]));
        return item;
    }
    
    public enum Apple {
        RED,
        GREEN;
    }
    
}
