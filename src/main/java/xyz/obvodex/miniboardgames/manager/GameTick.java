/*
 * One pass of a repeating task. When anti-AFK is on, it fires fake move events for inventory-game
 * players at most every ten seconds; it then drops stale map games, updates each game request and
 * runs each inventory game's loop, in that order.
 */
package xyz.obvodex.miniboardgames.manager;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.menus.GameRequest;

public class GameTick extends BukkitRunnable {

    long lastAntiAfk = 0;

	@Override
	public void run() {
	    // The first run only starts the timer, so the first anti-AFK pass comes more than 10000 ms
	    // later.
	    if (lastAntiAfk == 0)
	        lastAntiAfk = System.currentTimeMillis();

        if (System.currentTimeMillis() - lastAntiAfk > 10000 && ConfigurationManager.getConfigNode("mbg.antiafk", Boolean.class)) {
            for (int i = 0; i < MBG.getInstance().games.size(); i++) {
                InventoryGame game = MBG.getInstance().games.get(i);
                // Each online player gets a PlayerMoveEvent from their location to that location
                // shifted by the configured mbg.afk offsets, dispatched to every listener as if
                // they had moved; offline UUIDs are skipped.
                for (UUID player : game.players.keySet()) {
                    Player online = Bukkit.getPlayer(player);
                    if (online != null)
                        Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(online, online.getLocation(), online.getLocation().clone().add(ConfigurationManager.getConfigNode("mbg.afk.x", Double.class), ConfigurationManager.getConfigNode("mbg.afk.y", Double.class), ConfigurationManager.getConfigNode("mbg.afk.z", Double.class))));
                }
            }

            // The timer is reset only after a pass, so the interval runs between passes, not
            // between runs.
            lastAntiAfk = System.currentTimeMillis();
        }

        for(int i = 0; i < MBG.getInstance().mapGames.size(); i++) {
            MapGame game = MBG.getInstance().mapGames.get(i);

            // Map games with no TPS update for more than 2 seconds are taken off the list; i steps
            // back so the game moved into slot i is checked too.
            if (System.currentTimeMillis() - game.getLastTPSUpdate() > 2000)
                MBG.getInstance().mapGames.remove(i--);
        }

        for (int i = 0; i < GameRequest.requests.size(); i++) {
            GameRequest.requests.get(i).update();
        }

        for (int i = 0; i < MBG.getInstance().games.size(); i++) {
            InventoryGame game = MBG.getInstance().games.get(i);
            game.loop();
        }
	}

}
