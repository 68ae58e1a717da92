package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for HolographicDisplays' API: holograms are plain objects that print what they show.
 */
public class HologramsAPI {

    /**
     * The plugin argument is ignored here.
     */
    public static Hologram createHologram(Plugin plugin, Location location) {
        return new Hologram(location);
    }
}
