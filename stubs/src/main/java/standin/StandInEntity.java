package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

/**
 * Stand-in server: an entity that lies where it was made; it cannot move, hears nothing and holds
 * no permission.
 */
abstract class StandInEntity implements Entity {

    private final Location location;
    private final UUID uuid = UUID.randomUUID();
    private final String name;

    StandInEntity(Location location, String name) {
        this.location = location.clone();
        this.name = name;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public boolean teleport(Location location) {
        // Refuses every move and the entity stays put, unlike Bukkit, where teleport moves the
        // entity.
        return false;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    /**
     * Does nothing, unlike Bukkit, where remove() takes the entity out of its world.
     */
    @Override
    public void remove() {
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public void sendMessage(String[] messages) {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String name) {
        return false;
    }

    @Override
    public boolean isOp() {
        return false;
    }
}
