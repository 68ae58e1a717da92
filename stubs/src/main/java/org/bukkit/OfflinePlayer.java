package org.bukkit;

import java.util.UUID;

/**
 * Stand-in for the Bukkit 1.12 server API: a player known to the server, online or not.
 */
public interface OfflinePlayer {

    String getName();

    UUID getUniqueId();

    boolean hasPlayedBefore();
}
