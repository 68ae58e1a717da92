package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

/**
 * Stand-in server: a player by name and UUID who is not online (or was never seen).
 */
class StandInOfflinePlayer implements OfflinePlayer {

    private final StandInServer server;
    private final String name;
    private final UUID uuid;

    StandInOfflinePlayer(StandInServer server, String name, UUID uuid) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean hasPlayedBefore() {
        // True only for UUIDs that joined during this run; Bukkit checks saved player data.
        return server.hasPlayedBefore(uuid);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OfflinePlayer && ((OfflinePlayer) o).getUniqueId().equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
