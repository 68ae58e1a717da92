/*
 * Lets a player watch the game another online player is in. It looks up the target by name and
 * asks GameManager for the target's current game. For an inventory game the watcher opens the
 * target's client inventory. For a map game the watcher is handed a spectator map and added to the
 * game's spectator set. Both players are then told, and an offline or idle target gets the
 * not-player message.
 */
package xyz.obvodex.miniboardgames.command;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;

import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.games.map.Spectator;
import xyz.obvodex.miniboardgames.manager.GameManager;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class CommandSpectate extends MBGCommand{
	
	@Override
	public boolean onCommand(String[] args) {
		if(args.length==1)
		{
			Player p = Bukkit.getPlayer(args[0]);
			if(p!=null)
			{
				MBGGame m =GameManager.checkPlayerInGame(p.getUniqueId());
				// A game that is neither an inventory game nor a map game goes straight to the
				// notices below.
				if(m!=null)
				{
					if(m instanceof InventoryGame)
					{
						// The watcher sees the target's own client inventory for this game.
						this.player.openInventory(((InventoryGame) m).getClientInventory(p.getUniqueId()));
					}
					else if(m instanceof MapGame)
					{
						// Because && binds tighter than ||, the map is given when the watcher's
						// hand is null, or when it is air while the target holds a map. A watcher
						// holding anything else is refused with the empty-hand message.
						if(this.player.getItemInHand()==null||this.player.getItemInHand().getType()==Material.AIR&&p.getItemInHand()!=null&&p.getItemInHand().getType()==Material.MAP)
						{
							// The new spectator map replaces whatever the watcher holds and
							// carries the configured map-game lore.
							this.player.setItemInHand(Helper.addLore(Helper.createMap(this.player,new Spectator((MapGame) m)), ConfigurationManager.getConfigNode("mbg.map.game", String.class)));
							((MapGame) m).spectators.add(this.player.getUniqueId());
						}
						else
						{
							Messenger.sendMessage(this.player, ConfigurationManager.getConfigNode("mbg.map.empty", String.class));
							return true;
						}
					}
					// Both players get these notices once the spectator watches, whatever the
					// game type.
					Messenger.sendMessage(p, Helper.format(ConfigurationManager.getConfigNode("mbg.startspectateother", String.class),"{player}:"+this.player.getDisplayName()));
					Messenger.sendMessage(this.player, Helper.format(ConfigurationManager.getConfigNode("mbg.startspectate", String.class),"{player}:"+p.getDisplayName()));
				}
				else
				{
					Messenger.sendMessage(this.player, ConfigurationManager.getConfigNode("mbg.spectate.notplayer", String.class));
				}
			}
			else
			{
				Messenger.sendMessage(this.player, ConfigurationManager.getConfigNode("mbg.spectate.notplayer", String.class));
			}
		}
		// With no target or extra arguments the command does nothing but still returns true.
		return true;
	}

	@Override
	public String getPermission() {
		return "spectate";
	}

	@Override
	public boolean isPlayersOnly() {
		return true;
	}

	@Override
	public String getConfigNode() {
		return "spectate";
	}

}
