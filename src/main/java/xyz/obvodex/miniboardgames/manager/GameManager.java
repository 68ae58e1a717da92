/*
 * Static lookups of a player's game. checkPlayerInGame scans inventory games by their player keys,
 * then map games by their single player, and returns the first match or null. playerIsSpectating
 * looks for an inventory game whose player inventories the UUID is viewing.
 */
package xyz.obvodex.miniboardgames.manager;

import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.games.map.MapGame;

public class GameManager {

	/**
	 * Inventory games are checked first, so they win if a UUID appears in both kinds.
	 */
	public static MBGGame checkPlayerInGame(UUID uuid){
	    for (InventoryGame game : MBG.getInstance().games)
	        for (Map.Entry<UUID, Inventory> i : game.players.entrySet())
	            if (uuid.equals(i.getKey()))
	                return game;

        for(MapGame mg : MBG.getInstance().mapGames) {
            if (mg.player.getUniqueId().equals(uuid))
                return mg;
        }

        return null;
	}

	public static MBGGame playerIsSpectating(UUID uuid) {
	    // Someone playing any game is never counted as a spectator.
	    if(checkPlayerInGame(uuid) != null)
	        return null;

        for (InventoryGame game : MBG.getInstance().games)
            for (Map.Entry<UUID, Inventory> i : game.players.entrySet())
                if (i.getValue().getViewers().stream().map(HumanEntity::getUniqueId).collect(Collectors.toList()).contains(uuid))
                    return game;

        return null;
    }
	
}
