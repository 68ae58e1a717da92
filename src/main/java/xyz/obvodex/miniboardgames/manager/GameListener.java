/*
 * Routes Bukkit events to the plugin's games, looking up the player's game through GameManager or
 * MapGameManager on every event. Chat lines and commands that name a player in a game send the
 * speaker a configured notice, and dropping the marked map item ends the dropper's map game. Moves
 * and interactions while holding a filled map go to that map game, and inventory clicks and closes
 * go to inventory games, with spectators' clicks blocked. Quitting closes the player's game view
 * and declines their pending request.
 */
package xyz.obvodex.miniboardgames.manager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.games.map.MapGameManager;
import xyz.obvodex.miniboardgames.menus.GameRequest;
import xyz.obvodex.miniboardgames.menus.MenuGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class GameListener implements Listener {

	/**
	 * Every space-separated word, the command name included, is tried with Bukkit.getPlayer. The
	 * first word naming a player in a game, while mbg.talkingameenabled is on, sends the sender
	 * the mbg.talkingame text with {player} set to that player's display name, and the break keeps
	 * it to one notice. Running at MONITOR priority, it only sends a message and never changes the
	 * command.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        String[] args = event.getMessage().split(" ");

        for (String a : args) {
            Player target = Bukkit.getPlayer(a);
            if (target != null) {
                MBGGame game = GameManager.checkPlayerInGame(target.getUniqueId());
                if (game != null && ConfigurationManager.getConfigNode("mbg.talkingameenabled", Boolean.class)) {
                    Messenger.sendMessage(event.getPlayer(), Helper.format(ConfigurationManager.getConfigNode("mbg.talkingame", String.class), "{player}:" + target.getDisplayName()));

                    break;
                }
            }
        }
    }

	/**
	 * This is the same name check as for commands, applied to chat, and the chat message itself is
	 * left untouched.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onPlayerChatEvent(PlayerChatEvent event) {
        String[] args = event.getMessage().split(" ");
        for (String a : args) {
            Player target = Bukkit.getPlayer(a);
            if (target != null) {
                MBGGame game = GameManager.checkPlayerInGame(target.getUniqueId());
                if (game != null && ConfigurationManager.getConfigNode("mbg.talkingameenabled", Boolean.class)) {
                    Messenger.sendMessage(event.getPlayer(), Helper.format(ConfigurationManager.getConfigNode("mbg.talkingame", String.class), "{player}:" + target.getDisplayName()));

                    break;
                }
            }
        }
    }
	
	/**
	 * An item counts as the map game item when its first lore line equals the mbg.map.game text.
	 * Dropping it ends the dropper's map game with endGame(false) if they have one, and the
	 * dropped entity is removed in both cases so the item never lands in the world. LOWEST
	 * priority makes this run before other drop listeners.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerDropItemEvent(PlayerDropItemEvent event){
        ItemStack itemStack = event.getItemDrop().getItemStack();
        if (!itemStack.hasItemMeta())
            return;
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (itemMeta.hasLore()) {
            List<String> lore = itemMeta.getLore();
            if (lore.size() > 0) {
                if (lore.get(0).equals(ConfigurationManager.getConfigNode("mbg.map.game", String.class))) {
                    MBGGame game = GameManager.checkPlayerInGame(event.getPlayer().getUniqueId());

                    if (game != null && game instanceof MapGame)
                        ((MapGame) game).endGame(false);

                    event.getItemDrop().remove();
                }
            }
        }
    }
	
	/**
	 * Only a filled map in hand makes the player eligible; the game is found through
	 * MapGameManager.findPlayer, and players without one are ignored.
	 */
	@EventHandler
	public void onPlayerMoveEvent(PlayerMoveEvent event){
        ItemStack itemStack = event.getPlayer().getItemInHand();

        if (itemStack != null) {
            if (MaterialFallback.FILLED_MAP.compare(itemStack)) {
                MapGame game = MapGameManager.findPlayer(event.getPlayer().getUniqueId());
                if (game != null)
                    game.onPlayerMoveEvent(event);
            }
        }
    }
	
	/**
	 * This uses the same filled-map check as for movement and forwards interactions to the
	 * player's map game.
	 */
	@EventHandler
	public void onPlayerInteractEvent(PlayerInteractEvent event){
            ItemStack item = event.getPlayer().getItemInHand();
            
            if(item != null)
            if(MaterialFallback.FILLED_MAP.compare(item)){
                MapGame game = MapGameManager.findPlayer(event.getPlayer().getUniqueId());
                if(game != null)
                    game.onPlayerInteractEvent(event);
            }
            
	}
	
	/**
	 * Spectators, who view a game inventory without playing, have every click cancelled. In an
	 * inventory game a click at slot -999, Bukkit's value for clicking outside the window, passes
	 * through; every other click is cancelled, and only clicks in the player's own game inventory
	 * reach onPlayerClickOnGUI.
	 */
	@EventHandler
	public void onInventoryClickEvent(InventoryClickEvent event){
        List<String> listen = new ArrayList<>();
        try {
            MBGGame game = GameManager.checkPlayerInGame(event.getWhoClicked().getUniqueId());

            if (GameManager.playerIsSpectating(event.getWhoClicked().getUniqueId()) != null) {
                event.setCancelled(true);
                return;
            }

            // A null game also ends here, since instanceof is false for null.
            if (!(game instanceof InventoryGame))
                return;

            InventoryGame iGame = (InventoryGame) game;

            if (iGame != null && event.getSlot() != -999) {
                event.setCancelled(true);

                if (event.getClickedInventory().equals(iGame.players.get(event.getWhoClicked().getUniqueId()))) {
                    listen.add(iGame.getName());

                    iGame.onPlayerClickOnGUI(event);
                }
            }
        } catch (Exception e) {
            // On any exception the clicker, their game and the stack trace are logged, and the
            // click is cancelled so no item moves.
            MBG.getInstance().getLogger().warning("An error occurred using a game, please report it in https://bugs.example/issues (Please send all this info) (More info:)");
            MBG.getInstance().getLogger().warning("Current version: " + MBG.getInstance().getDescription().getVersion());
            MBG.getInstance().getLogger().warning("Date error: " + new Date().toString());
            MBG.getInstance().getLogger().warning("Error creator: " + event.getWhoClicked().getName() + " (" + event.getWhoClicked().getUniqueId() + ")");
            MBG.getInstance().getLogger().warning("Game: " + GameManager.checkPlayerInGame(event.getWhoClicked().getUniqueId()));
            MBG.getInstance().getLogger().warning("Other info: %%__USER__%%");
            e.printStackTrace();
            MBG.getInstance().getLogger().warning("---- INFO END ----");
            event.setCancelled(true);
        }

        // This is reached only after an exception or an inventory-game click, because the earlier
        // returns leave the method. listen names the game only when onPlayerClickOnGUI was called.
        if (ConfigurationManager.getConfigNode("mbg.debugmode", Boolean.class))
            MBG.getInstance().getLogger().info(event.getWhoClicked().getName() + " click in " + event.getSlot() + " " + Helper.arrayStringer(listen) + " are listen this!");
    }
	
	@EventHandler
	public void onInventoryCloseEvent(InventoryCloseEvent event){
		MBGGame game = GameManager.checkPlayerInGame(event.getPlayer().getUniqueId());
		
		if(game instanceof InventoryGame)
			if(game != null)
				((InventoryGame)game).onPlayerCloseGUI(event);
	}
	
	/**
	 * Inventory game players get a close event built from their open view, so the game runs its
	 * usual close handling, and map game players lose their holograms. Any request
	 * MenuGame.hasRequest finds for the player is then set to DECLINED under their display name.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerQuitEvent(PlayerQuitEvent event){
		MBGGame game = GameManager.checkPlayerInGame(event.getPlayer().getUniqueId());
		
		if(game != null){
			if(game instanceof InventoryGame)
				((InventoryGame)game).onPlayerCloseGUI(new InventoryCloseEvent(event.getPlayer().getOpenInventory()));
			else if(game instanceof MapGame)
				((MapGame)game).deleteHolograms();
		}

		GameRequest request = MenuGame.hasRequest(event.getPlayer().getUniqueId());
		if(request != null)
			request.setPlayer(event.getPlayer().getUniqueId(), GameRequest.RequestStatus.DECLINED, event.getPlayer().getDisplayName());
	}
	
}
