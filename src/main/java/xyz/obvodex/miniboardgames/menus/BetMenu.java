/*
 * Bet-amount picker opened from another menu held in reference. setupItems blanks all 54 slots,
 * shows the current bet at slot 20, and draws three slider columns at 23, 24 and 25, each with its
 * negative step directly below at 32, 33 and 34. sliderBind maps each slider slot to its signed
 * step, which onSelectItem adds to betting with a floor of 0. Slot 38 saves the bet: when
 * reference is a MenuPlayers the value is copied there, and reference is then reopened for the
 * owner.
 */
package xyz.obvodex.miniboardgames.menus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;

import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.menulib.InventoryMenu;
import xyz.obvodex.miniboardgames.utils.Helper;

public class BetMenu extends InventoryMenu{


  public MBGGame game;
  List<UUID> playersToInvite = new ArrayList<UUID>();
  public int rounds = 1;
  public int betting;
  public InventoryMenu reference;

  /**
   * Slot to signed bet step, filled by drawSlider.
   */
  private Map<Integer, Integer> sliderBind = new HashMap<Integer, Integer>();
  public BetMenu(int def){
    // A negative starting value becomes 0.
    this.betting = Math.max(0,def);
  }

  @Override
	public String getTitle() {
		return ConfigurationManager.getConfigNode("mbg.bet.menu", String.class);
	}


  @Override
  public void onSelectItem(InventoryClickEvent e){
    int slot = e.getSlot();
    if(slot==38){
      // A bet of 0 is stored as -1, the value that GameRequest and MenuGame treat as no bet.
      if(reference instanceof MenuPlayers){
        ((MenuPlayers)reference).betting=betting==0?-1:betting;
      }
      reference.initialize(ownerPlayer);
      return;
    }

    if(sliderBind.containsKey(slot)){
      betting=Math.max(0,betting+sliderBind.get(slot));
      this.updateBet();
    }
  }

  @Override
  public void setupItems(){
    for(int i = 0; i<this.getGUISize();i++){
        inventory.setItem(i,this.getBlankIcon());
    }
    this.updateBet();
    // Key i gives column 23+i: "c" is the gold block at 23, "b" the ingot at 24, "a" the nugget at
    // 25.
    String[] keys = new String[] {"c","b","a"};
    for(int i = 0; i<keys.length;i++){
      Material m = Material.GOLD_NUGGET;
      switch(i){
        case 0:m=Material.GOLD_BLOCK;break;
        case 1:m=Material.GOLD_INGOT;break;
      }
      // For example, if mbg.bet.slider.c is 100, slot 23 adds 100 and slot 32 subtracts 100.
      this.drawSlider(23+i,ConfigurationManager.getConfigNode("mbg.bet.slider."+keys[i], Integer.class),m);
    }
    inventory.setItem(38,Helper.createItem(Material.APPLE,0,1,ConfigurationManager.getConfigNode("mbg.bet.save", String.class)));
  }

  public void drawSlider(int loc,int amount, Material m){
    inventory.setItem(loc,
    Helper.createItem(m,0,1,Helper.format(ConfigurationManager.getConfigNode("mbg.bet.slider.name", String.class),"{bet}:+"+amount)));
    sliderBind.put(loc,amount);
    inventory.setItem(loc+9,
    Helper.createItem(m,0,1,Helper.format(ConfigurationManager.getConfigNode("mbg.bet.slider.name", String.class),"{bet}:"+(-amount))));
    sliderBind.put(loc+9,-amount);
  }

  public void updateBet(){

    // The stack count is clamped to 1–64, so a bet of 0 shows one nugget and 500 shows 64; the
    // exact value appears only in the name.
    inventory.setItem(20, Helper.createItem(Material.GOLD_NUGGET, 0, Helper.clamp(betting, 1, 64), Helper.format(ConfigurationManager.getConfigNode("mbg.bet.current", String.class), "{bet}:"+betting)));
  }



}
