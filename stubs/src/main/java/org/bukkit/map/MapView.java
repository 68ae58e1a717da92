package org.bukkit.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit 1.12 server API: a map (by id) and the renderers that draw it. Each
 * renderer draws on its own 128x128 canvas (one per player when contextual); the map a player
 * sees is those canvases laid over each other in renderer order, transparent pixels (0) letting
 * earlier ones through.
 */
public class MapView {

    private final short id;
    private final List<MapRenderer> renderers = new ArrayList<>();
    private final Map<MapRenderer, Map<Player, MapCanvas>> canvases = new HashMap<>();

    public MapView(short id) {
        this.id = id;
    }

    @Deprecated
    public short getId() {
        return id;
    }

    /** A copy of the renderer list. */
    public List<MapRenderer> getRenderers() {
        return new ArrayList<>(renderers);
    }

    /** Adds the renderer and calls its initialize(this). */
    public void addRenderer(MapRenderer renderer) {
        if (!renderers.contains(renderer)) {
            renderers.add(renderer);
            canvases.put(renderer, new HashMap<>());
            renderer.initialize(this);
        }
    }

    public boolean removeRenderer(MapRenderer renderer) {
        canvases.remove(renderer);
        return renderers.remove(renderer);
    }

    /**
     * Lets every renderer draw for the player (called by the stand-in server each tick while the
     * player holds this map).
     */
    public void render(Player player) {
        for (MapRenderer r : getRenderers()) {
            if (!renderers.contains(r))
                continue;
            try {
                r.render(this, canvas(r, player), player);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private MapCanvas canvas(MapRenderer r, Player player) {
        Map<Player, MapCanvas> byPlayer = canvases.computeIfAbsent(r, k -> new HashMap<>());
        return byPlayer.computeIfAbsent(r.isContextual() ? player : null, k -> new MapCanvas(this));
    }

    /** The 128x128 colour bytes the player last saw (row by row). */
    public byte[] getPixels(Player player) {
        byte[] pixels = new byte[128 * 128];
        for (MapRenderer r : renderers) {
            MapCanvas c = canvases.getOrDefault(r, new HashMap<>()).get(r.isContextual() ? player : null);
            if (c == null)
                continue;
            for (int i = 0; i < pixels.length; i++) {
                byte b = c.getPixel(i % 128, i / 128);
                if (b != 0)
                    pixels[i] = b;
            }
        }
        return pixels;
    }
}
