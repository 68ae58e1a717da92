/*
 * Keeps one renderer per player UUID in a shared public map. Pixel writes go through selector,
 * which hands the callback either one player's renderer or, for a null UUID, each registered one
 * in turn.
 */
package xyz.obvodex.miniboardgames.games.map.multiplayer;

import java.util.HashMap;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.bukkit.map.MapRenderer;

public class MultiplayerMap {
    public HashMap<UUID, MultiplayerMapPlayer> players;

    public MultiplayerMap() {
        players = new HashMap<>();
    }

    /**
     * Returns null for a UUID with no registered renderer.
     */
    public MapRenderer getPlayerRenderer(UUID uuid) {
        return players.get(uuid);
    }

    public void selector(UUID player, BiConsumer<UUID, MultiplayerMapPlayer> event) {
        if (player != null)
            event.accept(player, players.get(player));
        else
            players.forEach(event);
    }

    public void drawPixel(UUID player, int x, int y, byte color) {
        selector(player, (uuid, renderer) -> renderer.setPixel(x, y, color));
    }

    public void drawPixelAll(int x, int y, byte color) {
        drawPixel(null, x, y, color);
    }
}
