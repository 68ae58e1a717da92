package org.bukkit.map;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit 1.12 server API: draws on a map's canvas. A contextual renderer gets a
 * canvas of its own for each player; otherwise one canvas is shared.
 */
public abstract class MapRenderer {

    private final boolean contextual;

    public MapRenderer() {
        this(false);
    }

    public MapRenderer(boolean contextual) {
        this.contextual = contextual;
    }

    public final boolean isContextual() {
        return contextual;
    }

    /** Called when the renderer is added to a map view. */
    public void initialize(MapView map) {
    }

    /** Called each tick while a player holds the map. */
    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
