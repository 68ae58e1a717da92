package standin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in server: a present but empty plug-in (Vault, HolographicDisplays, LeaderHeads), known
 * by its name and version.
 */
class StandInPlugin implements Plugin {

    private final Server server;
    private final PluginDescriptionFile description;
    private final Logger logger;

    StandInPlugin(StandInServer server, String name, String version) {
        this.server = server;
        this.description = new PluginDescriptionFile(name, version, "standin." + name);
        this.logger = server.pluginLogger(name);
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public File getDataFolder() {
        // Null here, whereas a Bukkit JavaPlugin gets plugins/NAME as its data folder.
        return null;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
