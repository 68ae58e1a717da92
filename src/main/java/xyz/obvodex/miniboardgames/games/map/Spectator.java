/*
 * A map renderer bound to a game that draws nothing itself: each render call only stores the map
 * view, canvas and player it received, replacing the previous ones, so other code can read the
 * latest.
 */
package xyz.obvodex.miniboardgames.games.map;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class Spectator extends MapRenderer {

    /**
     * Current map
     */

    public MapView map;

    /**
     * Current canvas
     */

    public MapCanvas canvas;

    /**
     * Player
     */

    public Player player;


    /**
     * Game instance
     */

    public MapGame game;


    /**
     * Spectator constructor
     */

    public Spectator(MapGame game) {
        this.game = game;
    }




    @Override
    public void render(MapView map, MapCanvas canvas, Player player) {

        this.player = player;
        this.canvas = canvas;
        this.map = map;

    }
}
