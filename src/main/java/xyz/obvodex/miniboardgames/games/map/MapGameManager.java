/*
 * Finds the running map game whose player has a given UUID by scanning the plugin's shared list of
 * map games.
 */
package xyz.obvodex.miniboardgames.games.map;

import java.util.UUID;

import xyz.obvodex.miniboardgames.MBG;

public class MapGameManager {

    /**
     * Find the running map game of a player
     */

    public static MapGame findPlayer(UUID uuid) {
        for(int i=0; i<MBG.getInstance().mapGames.size(); i++) {
            MapGame map = MBG.getInstance().mapGames.get(i);
            // Entries without a game or without a player are skipped, and no match returns null.
            if(map != null && map.player != null) {
                if(uuid.equals(map.player.getUniqueId())) {
                    return map;
                }
            }
        }
        return null;
    }

}
