package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;

/**
 * Stand-in for a HolographicDisplays hologram: prints its lines when they are added and when it is
 * deleted.
 */
public class Hologram {

    private final Location location;

    Hologram(Location location) {
        this.location = location;
    }

    /**
     * This stub only prints the line with colour codes stripped; the real hologram shows it in the
     * world.
     */
    public void appendTextLine(String text) {
        System.out.println("[HolographicDisplays] hologram at " + location.getBlockX() + "," + location.getBlockY() + ","
                + location.getBlockZ() + ": " + text.replaceAll("\u00a7.", ""));
    }

    public void delete() {
        System.out.println("[HolographicDisplays] hologram at " + location.getBlockX() + "," + location.getBlockY() + ","
                + location.getBlockZ() + " deleted");
    }
}
