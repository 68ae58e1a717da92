/*
 * Game selection menu built on the paged base menu. initialize makes one icon per registered game
 * from its cloned selectIcon config stack, naming it with the game's colour and display name and
 * adding lore for player count, AI support, cost and instruction lines, then lets the base
 * initialize draw and open it. A click strips colours from the item name, looks the game up by
 * display name and runs the gameInit callback, either directly for a free game or through a
 * PayMenu when cost is nonzero. A single-player game then starts at once for the owner; any other
 * opens MenuPlayers, which carries over rounds and betting.
 */
package xyz.obvodex.miniboardgames.menus;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.menulib.InventoryMenu;
import xyz.obvodex.miniboardgames.utils.Helper;

public class MenuGame extends InventoryMenu{
  public int rounds = 1;
  /**
   * -1 means no bet; passed on to MenuPlayers.
   */
  public int betting = -1;

  @Override
  public void onSelectItem(InventoryClickEvent e){
    ItemStack clickedItem = e.getCurrentItem();
    try {
      // Colours are stripped so the name can be matched against the display name used when the
      // icon was named.
      final String clickedItemName = ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName());
      final MBGGame game = Helper.findGameFromDisplay(clickedItemName);
      if (game != null) {
        double cost=ConfigurationManager.getGameNode(game.getProgramName(), "cost", Double.class);
        Consumer<Integer> gameInit=new Consumer<Integer>(){

          @Override
          public void accept(Integer t) {
            // Only the value 1 proceeds; any other value leaves things as they are.
            if(t==1){
              if(game.isSingle()){
                close();
                // Single-player games always start with a bet of -1.
                MBG.initializeGame(game.getProgramName(), Arrays.asList(Bukkit.getPlayer(owner)),owner ,-1,rounds);
              }else{
                MenuPlayers pp=new MenuPlayers(game);
                pp.rounds=rounds;
                pp.betting=betting;
                pp.initialize(ownerPlayer);
              }

            }

          }
        };
        if(cost!=0){
          PayMenu payMenu=new PayMenu(cost, rounds);
          payMenu.waitResponse(gameInit);
          payMenu.initialize(ownerPlayer);
          return;
        }
        gameInit.accept(1);
        return;

      }
    }catch(Exception ez) {

      MBG.getInstance().getLogger().warning("Error while searching game on GUI '"+clickedItem.getItemMeta().getDisplayName()+"'");
      ez.printStackTrace();
    }


  }

  public static GameRequest hasRequest(UUID player){
    // Returns the first request in which the player is an invitee or the sender, or null when
    // there is none.
    List<GameRequest> reqs=GameRequest.requests.stream().filter(r -> r.players.containsKey(player) || r.sender.equals(player)).collect(Collectors.toList());
    return reqs.isEmpty()?null:reqs.get(0);
  }

  @Override
  public void initialize(Player sender){
    for (Map.Entry<String, MBGGame> games : MBG.getInstance().getAllGamesHM().entrySet()) {
      MBGGame g = games.getValue();
      // Cloning puts the name and lore added below on a copy instead of the stack returned from
      // config.
      ItemStack gameItem = ConfigurationManager.getGameNode(g.getProgramName(), "selectIcon", ItemStack.class).clone();
      String instruct=ConfigurationManager.getGameNode(g.getProgramName(), "instructions", String.class);
      double cost=ConfigurationManager.getGameNode(g.getProgramName(), "cost", Double.class);
      Helper.setItemName(gameItem, g.getMinigameNameColor() + g.getDisplayName());
      Helper.addItemLore(gameItem,Helper.format(ConfigurationManager.getConfigNode("mbg.invite.players", String.class), "{players}:"+ Helper.getPlayerFromGame(g)));
      if(g.canBePlayedWithAI()){
        Helper.addItemLore(gameItem, ConfigurationManager.getConfigNode("mbg.invite.ai", String.class));
      }
      if(cost!=0){
        Helper.addItemLore(gameItem, Helper.format(ConfigurationManager.getConfigNode("mbg.costlore", String.class), "{cost}:"+ cost));

      }
      if(instruct!=null){

        // For example, "Roll dice#Move" becomes two lore lines, "&aRoll dice" and "&aMove".
        String[] lines=instruct.split("#");
        for(String line:lines){
          Helper.addItemLore(gameItem, "&a"+line);

        }
      }else{
        Helper.addLore(gameItem, ConfigurationManager.getConfigNode("mbg.noinstructions", String.class));
      }
      items.add(gameItem);
    }
    // items is filled before the base initialize, which reads getTitle, so the count in the title
    // is correct.
    super.initialize(sender);
  }
  @Override
  public String getTitle(){
    return ConfigurationManager.getConfigNode("mbg.invite.select", String.class)+" ("+items.size()+")";
  }

  @Override
  public ItemStack getPageBackIcon(){
    return Helper.setItemName(super.getPageBackIcon(), Helper.format(ConfigurationManager.getConfigNode("mbg.invite.goto", String.class), "{to}:"+currentPage));
  }

  @Override
  public ItemStack getPageNextIcon(){
    return Helper.setItemName(super.getPageBackIcon(), Helper.format(ConfigurationManager.getConfigNode("mbg.invite.goto", String.class), "{to}:"+(currentPage+2)));
  }

  @Override
  public ItemStack getCurrentPageIcon(){
    // The total is getPages()+1, so 46 games show 2 pages.
    return Helper.setItemName(super.getPageBackIcon(), Helper.format(ConfigurationManager.getConfigNode("mbg.invite.page", String.class), "{current}:"+(currentPage+1),"{total}:"+(this.getPages()+1)));

  }

}
