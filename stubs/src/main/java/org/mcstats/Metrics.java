package org.mcstats;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for MCStats' Metrics (telemetry): plain, sends nothing.
 */
public class Metrics {

    public Metrics(Plugin plugin) throws IOException {
    }

    public boolean start() {
        return true;
    }
}
