package xyz.obvodex.miniboardgames;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the bStats-style Metrics class the plug-in creates (telemetry): plain, sends nothing.
 */
public class Metrics {

    public Metrics(JavaPlugin plugin) {
    }
}
