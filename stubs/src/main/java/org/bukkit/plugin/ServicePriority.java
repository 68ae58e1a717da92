package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit 1.12 server API: which provider of a service wins.
 */
public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
