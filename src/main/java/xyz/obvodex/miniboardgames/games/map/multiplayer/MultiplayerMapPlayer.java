/*
 * A renderer that draws nothing on its own: each render call only stores the view, canvas and
 * player it was given, and setPixel writes into that stored canvas.
 */
package xyz.obvodex.miniboardgames.games.map.multiplayer;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

public class MultiplayerMapPlayer extends MapRenderer {

    public MapCanvas canvas;
    public MapView map;
    public Player player;

    @Override
    public void render(MapView map, MapCanvas canvas, Player player) {
        this.canvas = canvas;
        this.map = map;
        this.player = player;
    }

    /**
     * The canvas is null until render has run once.
     */
    public void setPixel(int x, int y, byte pixel) {
        this.canvas.setPixel(x, y, pixel);
    }
}
