package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/**
 * Stand-in for the Bukkit 1.12 server API: a world (the stand-in server has one, "world").
 */
public interface World {

    String getName();

    Location getSpawnLocation();

    Block getBlockAt(int x, int y, int z);

    /** Spawns an entity of the class at the location. */
    <T extends Entity> T spawn(Location location, Class<T> clazz);
}
