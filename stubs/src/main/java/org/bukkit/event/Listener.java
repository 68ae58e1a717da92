package org.bukkit.event;

/**
 * Stand-in for the Bukkit 1.12 server API: marks a class whose @EventHandler methods receive
 * events.
 */
public interface Listener {
}
