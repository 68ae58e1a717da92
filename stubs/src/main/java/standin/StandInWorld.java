/*
 * Spawning accepts only the Firework class and prints each launch instead of placing an entity,
 * unlike Bukkit, which spawns other entity classes too.
 */
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;

/**
 * Stand-in server: the one world, "world". Only fireworks can be spawned; a launch is printed.
 */
class StandInWorld implements World {

    private final StandInServer server;
    private final String name;

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        if (clazz != Firework.class)
            throw new UnsupportedOperationException("The stand-in world only spawns fireworks, not " + clazz.getSimpleName());
        server.print("[" + name + "] firework launched at " + location.getBlockX() + "," + location.getBlockY() + ","
                + location.getBlockZ());
        return clazz.cast(new StandInFirework(location));
    }
}
