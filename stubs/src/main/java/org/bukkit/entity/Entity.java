package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit 1.12 server API: something in a world.
 */
public interface Entity extends CommandSender {

    Location getLocation();

    boolean teleport(Location location);

    World getWorld();

    UUID getUniqueId();

    void remove();
}
