/*
 * Declares what a minigame adds to GameInfo: names, instructions, config string lookup, and hooks
 * that extend its stat and config maps.
 */
package xyz.obvodex.miniboardgames.games;

import java.util.HashMap;
import java.util.LinkedHashMap;

public interface MBGGame extends GameInfo {
    String getDisplayName();

    LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> map);

    String getGameInstructions();

    HashMap<String, Object> registerConfigNodes(HashMap<String, Object> map);

    String getStringNode(String node, String... replaces);

    String getShortName();

    default double getDefaultCost() {
        return 0;
    }

    /**
     * Single only when both player limits are 1; a game with min 1 and max 2 is not single.
     */
    default boolean isSingle() {
        return getMaxPlayers() == 1 && getMinPlayers() == 1;
    }
}
