/*
 * Reads and updates the jackpot stored in an InventoryGame's config. incrementJackpot adds the
 * game's "cost" node to the stored "jackpot" value. getJackpotItem shows that value as a gold
 * nugget stack, using the "jackpotmsg" text with {amount} filled in. getConfigNodes supplies
 * default values for those two nodes.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.casino;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.InventoryGame;

public class CasinoManager {
    private InventoryGame game;

    public CasinoManager(InventoryGame g){
        game=g;
    }

    public double incrementJackpot(){
        ConfigurationManager.setGameNode(game.getProgramName(),"jackpot", getJackpot() + game.getConfigNode("cost",Integer.class));
        return 0;
    }

    public double getJackpot(){
        return game.getConfigNode("jackpot",Double.class);
    }

    public ItemStack getJackpotItem(){
        // The stack size is the rounded jackpot, so a jackpot of 12.6 gives 13 nuggets.
        int amount = (int) Math.round(getJackpot());
        return game.createItem(Material.GOLD_NUGGET,0,amount,game.getStringNode("jackpotmsg","{amount}:"+amount));
    }

    public HashMap<String, Object> getConfigNodes(){
        HashMap<String, Object> nodes = new HashMap<>();
        nodes.put("jackpot",0.0);
        nodes.put("jackpotmsg","&4JackPot: &6{amount}");

        return nodes;
    }
}
