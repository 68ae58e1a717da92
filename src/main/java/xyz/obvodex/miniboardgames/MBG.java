/*
 * Main Bukkit plugin class that wires the mini board games together: the constructor builds the
 * registers, tick task and configuration manager, and onEnable runs the startup sequence. That
 * sequence sets the static instance, probes optional plugins (HolographicDisplays, Vault,
 * LeaderHeads), fills the default inventory and map game lists, loads games and configuration, and
 * installs the command executor. It then fetches games, opens the database and reloads
 * configuration. Last, it registers listeners, starts the tick timer, validates short names while
 * building LeaderHeads collectors, and runs metrics and an update check off the main thread.
 * Static state (instance, gamesNodes, econ, cfgupdates) is shared with the rest of the plugin, so
 * it is only meaningful after onEnable has run; onDisable closes games and detaches map renderers.
 */
package xyz.obvodex.miniboardgames;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.stream.Collectors;

import me.robin.leaderheads.datacollectors.OnlineDataCollector;
import me.robin.leaderheads.objects.BoardType;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.map.MapRenderer;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.ataripack.pong.PongGame;
import xyz.obvodex.miniboardgames.command.MBGCommands;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.database.DataBaseManager;
import xyz.obvodex.miniboardgames.games.GameRegister;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.games.defaultgames.CandyCrush;
import xyz.obvodex.miniboardgames.games.defaultgames.Checkers;
import xyz.obvodex.miniboardgames.games.defaultgames.CoinFlip;
import xyz.obvodex.miniboardgames.games.defaultgames.FabulousFred;
import xyz.obvodex.miniboardgames.games.defaultgames.G2048.Game2048;
import xyz.obvodex.miniboardgames.games.defaultgames.MasterMind;
import xyz.obvodex.miniboardgames.games.defaultgames.Memory;
import xyz.obvodex.miniboardgames.games.defaultgames.Minesweeper;
import xyz.obvodex.miniboardgames.games.defaultgames.RockPaperScissors;
import xyz.obvodex.miniboardgames.games.defaultgames.WhackAMole;
import xyz.obvodex.miniboardgames.games.defaultgames.ata.ApplesToApples;
import xyz.obvodex.miniboardgames.games.defaultgames.battleship.BattleshipGame;
import xyz.obvodex.miniboardgames.games.defaultgames.casino.SlotMachine;
import xyz.obvodex.miniboardgames.games.defaultgames.casino.blackjack.Blackjack;
import xyz.obvodex.miniboardgames.games.defaultgames.connect4.Connect4;
import xyz.obvodex.miniboardgames.games.defaultgames.heartstone.HearthStone;
import xyz.obvodex.miniboardgames.games.defaultgames.mathgame.MathGame;
import xyz.obvodex.miniboardgames.games.defaultgames.sudoku.Sudoku;
import xyz.obvodex.miniboardgames.games.defaultgames.tictactoe.TicTacToeGame;
import xyz.obvodex.miniboardgames.games.defaultgames.uno.UNOGame;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.games.map.MapGamesRegister;
import xyz.obvodex.miniboardgames.games.map.defaultgames.flappybird.FlappyBird;
import xyz.obvodex.miniboardgames.games.map.defaultgames.higherlower.HigherLower;
import xyz.obvodex.miniboardgames.games.map.defaultgames.snakegame.SnakeGame;
import xyz.obvodex.miniboardgames.games.map.defaultgames.thisisxmas.ThisIsXmas;
import xyz.obvodex.miniboardgames.manager.GameListener;
import xyz.obvodex.miniboardgames.manager.GameTick;
import xyz.obvodex.miniboardgames.menulib.InventoryMenuManager;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class MBG extends JavaPlugin {

    /**
     * Holds inventory games; onEnable calls loadGames and then fetchGames on it, and onDisable
     * closes every game through it.
     */
    private GameRegister register;
    private MapGamesRegister mapRegister;
    /**
     * Created in onEnable and replaced by reloadDataBase, so it is null until startup reaches that
     * point.
     */
    private DataBaseManager dataBaseManager;

    private MBGCommands commands;
    private GameTick tick;
    private ConfigurationManager configurationManager;

    /**
     * Set in onEnable to the "games" subfolder of the plugin data folder, before either register
     * loads games.
     */
    public File games_folder;

    public List<InventoryGame> defaultGames;
    public List<MapGame> defaultMapGames;

    public List<InventoryGame> games;
    public List<MapGame> mapGames;

    /**
     * Maps each accepted game short name to its database stat keys in registration order; a game
     * whose short name is over 8 characters or duplicated gets no entry, and lists stay empty
     * unless LeaderHeads is in use.
     */
    public static HashMap<String, List<String>> gamesNodes = new HashMap<>();

    /**
     * Configuration names reported by the database manager; reassigned wholesale on startup and on
     * every database reload.
     */
    public HashMap<String, String> DBString;

    /**
     * Static lists filled outside this class; at the end of onEnable a non-empty cfgupdates
     * triggers a console notice with its size.
     */
    public static List<String> cfgupdates = new ArrayList<>(), cfgunused = new ArrayList<>();

    /**
     * Set by setupEconomy only when Vault and an Economy service provider are both present; stays
     * null otherwise.
     */
    public static Economy econ = null;
    private org.mcstats.Metrics metrics;
    /**
     * Singleton reference assigned as the first step of onEnable; getInstance returns null before
     * that.
     */
    private static MBG instance;
    /**
     * Presence flags for optional plugins, computed once in onEnable from the plugin manager.
     */
    public boolean useHolographicDisplays;
    boolean useVault;
    boolean leaderHeads;

    /**
     * Builds the collaborators and empty lists at construction so every field except the database
     * manager and commands is non-null before onEnable runs.
     */
    public MBG() {
        register = new GameRegister();
        mapRegister = new MapGamesRegister();

        tick = new GameTick();

        configurationManager = new ConfigurationManager();

        defaultGames = new ArrayList<>();
        defaultMapGames = new ArrayList<>();

        games = new ArrayList<>();
        mapGames = new ArrayList<>();
        DBString = new HashMap<>();
    }

    public static MBG getInstance() {
        return instance;
    }

    /**
     * Returns the FileConfiguration implementation
     * @return FileConfiguration
     */
    @Override
    @Deprecated
    public FileConfiguration getConfig() {
        return super.getConfig();
    }

    /**
     * Returns true only when the Vault plugin is loaded and a registered Economy provider is
     * non-null, storing that provider in econ as a side effect.
     */
    private boolean setupEconomy() {
        if (this.getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = this.getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

    @Override
    public void onEnable() {

        // Must come first because later steps, such as the listener registration and the tick
        // timer, reach the plugin through MBG.getInstance().
        instance = this;
        useHolographicDisplays = Bukkit.getPluginManager().getPlugin("HolographicDisplays") != null;
        useVault = Bukkit.getPluginManager().getPlugin("Vault") != null;
        leaderHeads = Bukkit.getPluginManager().getPlugin("LeaderHeads") != null;

        if (useHolographicDisplays)
            getLogger().info("Hooked with HolographicDisplays " + Bukkit.getPluginManager().getPlugin("HolographicDisplays").getDescription().getVersion() + "!");
        else
            getLogger().info("Install HolographicDisplays to show a message in head when player play!");

        // A missing Vault or missing economy provider only logs a warning; startup continues
        // without econ.
        if (!setupEconomy())
            getLogger().warning("Can't connect with vault, please install it for have more features!");
        else
            getLogger().info("Vault hooked with MiniBoardGames!");

        // Built-in inventory games are added before register.loadGames runs, so they exist when
        // the registers load and fetch games.
        defaultGames.add(new TicTacToeGame());
        defaultGames.add(new RockPaperScissors());
        defaultGames.add(new UNOGame());
        defaultGames.add(new Connect4());
        defaultGames.add(new WhackAMole());
        defaultGames.add(new MasterMind());
        defaultGames.add(new FabulousFred());
        defaultGames.add(new HearthStone());
        defaultGames.add(new Checkers());
        defaultGames.add(new Minesweeper());
        defaultGames.add(new Memory());
        defaultGames.add(new ApplesToApples());
        defaultGames.add(new CandyCrush());
        defaultGames.add(new SlotMachine());
        defaultGames.add(new CoinFlip());
        defaultGames.add(new Sudoku());
        defaultGames.add(new MathGame());
        defaultGames.add(new BattleshipGame());
        defaultGames.add(new HigherLower());
        defaultGames.add(new Blackjack());

        // Built-in games that render on maps go into their own list, handled by mapRegister rather
        // than register.
        defaultMapGames.add(new ThisIsXmas());
        defaultMapGames.add(new FlappyBird());
        defaultMapGames.add(new Game2048());
        defaultMapGames.add(new PongGame());
        defaultMapGames.add(new SnakeGame());

        games_folder = new File(getDataFolder().getAbsolutePath() + "/games/");
        register.loadGames();
        mapRegister.loadGames();

        // The configuration is split before it is loaded, and then the plugin and per-game
        // settings are loaded in that order.
        ConfigurationManager.splitConfiguration();
        configurationManager.loadMBGConfiguration();
        configurationManager.loadGameConfiguration();

        commands = new MBGCommands();
        // Binds the "miniboardgames" command to the new executor; reloadCommands repeats this pair
        // of steps.
        getCommand("miniboardgames").setExecutor(commands);

        // Fetching happens after configuration and commands are set up and before the database
        // manager exists.
        register.fetchGames();
        mapRegister.fetchGames();

        getLogger().info(DBString.entrySet().stream().map(e -> e.getKey() + " " + e.getValue()).collect(Collectors.joining(", ")));

        // The console sender is passed to the database manager here, while reloadDataBase passes
        // whichever sender asked for the reload.
        dataBaseManager = new DataBaseManager(Bukkit.getConsoleSender());
        DBString = dataBaseManager.getConfigurationNames();


        // Configuration is loaded a second time now that games have been fetched and the database
        // names are set.
        configurationManager.loadMBGConfiguration();
        configurationManager.loadGameConfiguration();

        getLogger().info("(" + MBGApi.getLoadedGames().size() + ") " + MBGApi.getLoadedGames().stream().map(x -> x.getName()).collect(Collectors.joining(", ")));

        getServer().getPluginManager().registerEvents(new GameListener(), this);

        getServer().getPluginManager().registerEvents(new InventoryMenuManager(), MBG.getInstance());

        // Runs the tick task on the main thread with no initial delay and a period of 5 server
        // ticks, i.e. four times per second at the nominal 20 ticks per second.
        tick.runTaskTimer(MBG.getInstance(), 0L, 5L);

        // Tracks short names already accepted so that the first game with a given short name wins
        // and later ones only produce a warning.
        Set<String> names = new HashSet<>();
        for (MBGGame g : MBGApi.getLoadedGames()) {
            // A short name over 8 characters skips the game entirely: no gamesNodes entry and no
            // collectors; for example "minesweep" (9 characters) is skipped, while "sudoku"
            // passes.
            if (g.getShortName().length() > 8) {
                Messenger.sendMessage(getServer().getConsoleSender(), "&eWARNING: " + g.getShortName() + " shortname is too long!");
                continue;
            }
            // Set.add returns false for a repeat, which routes that game to the duplicate warning
            // in the else branch.
            if (names.add(g.getShortName())) {
                gamesNodes.put(g.getShortName(), new ArrayList<>());
                // Collectors are created only when the LeaderHeads plugin is present and the
                // mbg.leaderHeads configuration node is true; the same test gates the "Hooked"
                // message below.
                if (leaderHeads && ConfigurationManager.getConfigNode("mbg.leaderHeads", Boolean.class)) {

                    int i = 0;

                    // The game fills a fresh LinkedHashMap with its stats, so the keys come back
                    // in insertion order and i counts them from zero.
                    for (String s : g.registerDBStats(new LinkedHashMap<String, String>()).keySet()) {
                        gamesNodes.get(g.getShortName()).add(s);
                        i++;
                        // Each collector is named from the lowercased short name and the stat
                        // index, e.g. short name "TTT" with its first stat gives "mbg-ttt-0"; the
                        // column label comes from the mbg.database.columns node for that stat.
                        new OnlineDataCollector("mbg-" + g.getShortName().toLowerCase() + "-" + (i - 1), "MiniBoardGames", BoardType.DEFAULT,
                                ConfigurationManager.getConfigNode("mbg.database.columns." + s, String.class), g.getShortName().toLowerCase(), Arrays.asList(null, null, "&c" + ConfigurationManager.getConfigNode("mbg.database.columns." + s, String.class) + " {amount}")) {
                            @Override
                            public Double getScore(Player player) {
                                // Reads the player's stored stat for this game and parses it as a
                                // number; any failure, including a non-numeric value, prints the
                                // stack trace and scores the player as -1.0.
                                try {
                                    return Double.parseDouble(MBGApi.getDBStat(g, player.getUniqueId(), s));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return -1.0;
                                }
                            }
                        };
                    }
                }
            } else
                Messenger.sendMessage(getServer().getConsoleSender(), "&eWARNING: " + g.getShortName() + " shortname is duplicated by " + g.getName() + "!");
        }

        if (leaderHeads && ConfigurationManager.getConfigNode("mbg.leaderHeads", Boolean.class))
            Messenger.sendMessage(Bukkit.getConsoleSender(), "Hooked with LeaderHeads");

        try {
            // Only a failure while scheduling is caught here; exceptions thrown inside run happen
            // later on the async thread and do not reach this catch.
            getServer().getScheduler().runTaskAsynchronously(this, new Runnable() {

                @Override
                public void run() {
                    new Metrics(MBG.getInstance());
                    enableMetrics();
                    // The update check runs only when mbg.updatechecker is true; the latest
                    // version is compared to the plugin version without regard to case.
                    if (ConfigurationManager.getConfigNode("mbg.updatechecker", Boolean.class)) {
                        String up2date =getLast();
                        getLogger().log(Level.INFO, up2date.equalsIgnoreCase(getDescription().getVersion())?
                                "No update available!" : "New update found: " + up2date + " (Download it now!)");
                    }
                }
            });
        } catch (Exception e) {
            getLogger().warning("Error getting info with the update servers!");
        }

        if(!cfgupdates.isEmpty())
            Messenger.sendMessage(Bukkit.getConsoleSender(),"&6" + cfgupdates.size() +
                    " updates in  the configuration, if you are using a translation. Use /mbg debug cfgupdates for list all the updated nodes");
        if(cfgunused.size() != 0){
        }
    }

    @Override
    public void onDisable() {
        // Inventory games are closed through the register; map games are handled below by
        // stripping every renderer from their map views.
        register.closeAllGames();


        for (MapGame g : mapGames) {
            for (MapRenderer m : g.view.getRenderers())
                g.view.removeRenderer(m);
        }
    }

    /**
     * Starts the stats collector only when mbg.metrics is true; any exception from creating or
     * starting it is logged and printed, not rethrown.
     */
    public void enableMetrics() {
        if (ConfigurationManager.getConfigNode("mbg.metrics", Boolean.class)) {
            try {
                metrics = new org.mcstats.Metrics(this);
                metrics.start();
            } catch (Exception e) {
                getLogger().warning("Error on sumbit stats: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the first line of the Spigot update endpoint's response; on any error it logs a
     * warning and returns the plugin's own version, so the caller reports that no update is
     * available.
     */
    public String getLast() {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL("https://api.spigotmc.org/legacy/update.php?resource=%%__RESOURCE__%%").openConnection();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()))) {
                return reader.readLine();
            } finally {
                con.disconnect();
            }
        } catch (Exception e) {
            Bukkit.getLogger().warning("Error getting updates info: " + e.getMessage());
            e.printStackTrace();
        }
        return getDescription().getVersion();
    }

    /**
     * @return the gameRegister
     */
    public GameRegister getGameRegister() {
        return register;
    }

    /**
     * @return the mapRegister
     */
    public MapGamesRegister getMapGamesRegister() {
        return mapRegister;
    }

    /**
     * @param key of the node
     * @return the object
     * @deprecated use MBG#getConfigurationManager()
     */
    @Deprecated
    public Object getNode(String key) {
        // Returns the stored value for a registered key, falling back to the default registered
        // with the configuration manager; an unregistered key yields null.
        if (configurationManager.getNodes().containsKey(key)) {
            return getConfig().get(key, configurationManager.getNodes().get(key));
        }
        return null;
    }


    /**
     * @return mbg commands
     */
    public MBGCommands getCommands() {
        return commands;
    }

    /**
     * Get the current MBG database
     *
     * @return DatabaseManager
     */
    public static DataBaseManager getDataBaseManager() {
        // Static shortcut through the singleton, so it depends on onEnable having set both the
        // instance and the database manager.
        return getInstance().dataBaseManager;
    }

    /**
     * Get all the games
     */
    public List<MBGGame> getAllGames() {
        // Map games are added before inventory games, so the combined list keeps that order.
        List<MBGGame> g = new ArrayList<>();
        g.addAll(mapRegister.getGames().values());
        g.addAll(register.getGames().values());
        return g;
    }

    /**
     * Inventory games are put last, so if both registers use the same key the inventory game
     * replaces the map game.
     */
    public HashMap<String, MBGGame> getAllGamesHM() {
        HashMap<String, MBGGame> g = new HashMap<>();
        g.putAll(mapRegister.getGames());
        g.putAll(register.getGames());
        return g;
    }


    /**
     * Creates a empty game instance using it's name.
     *
     * @param programName the name of the program
     */
    public static MBGGame initializeGame(String programName, List<Player> players, UUID initiator, int money, int rounds) {
        // The game is looked up by program name only to learn its kind, and the matching register
        // then builds the real instance.
        MBGGame game = Helper.getGameFromProgramName(programName);

        if (game != null) {
            // Money and rounds apply only to inventory games; map games receive just the players.
            if (game instanceof InventoryGame)
                return getInstance().getGameRegister().initializeGame(programName, players, initiator, money, rounds);
            else
                return getInstance().getMapGamesRegister().initializeGame(programName, players);
        }

        // Reached only when no game matches the program name.
        throw new IllegalArgumentException("Cannot initialize game `" + programName + "` probably isn't using the program name");
    }


    /**
     * Reload dababase
     */
    public void reloadDataBase(CommandSender s) {
        // The old names are cleared and the field is then pointed at the new manager's map, so
        // callers that held the old map see it empty.
        DBString.clear();
        dataBaseManager = new DataBaseManager(s);
        DBString = dataBaseManager.getConfigurationNames();
    }

    /**
     * Reload commands
     */
    public void reloadCommands() {
        // A fresh executor replaces the old one on the same command, as during startup.
        commands = new MBGCommands();
        getCommand("miniboardgames").setExecutor(commands);
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    /**
     * Queries the Spigot premium endpoint with one-second connect and read timeouts; a first
     * response line of "false" throws a RuntimeException, while any IOException is swallowed and
     * the method simply returns.
     */
    private static void loadConfig0() {
        try {
            URLConnection con = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=%%__USER__%%&resource_id=%%__RESOURCE__%%&nonce=%%__NONCE__%%").openConnection();
            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);
            String response = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();
            if ("false".equals(response)) {
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (IOException e) {
        }
    }
}
