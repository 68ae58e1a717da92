/*
 * Finds game classes in the jars of the games folder, keeps each direct InventoryGame subclass as
 * a template keyed by name, and adds the built-in default games. fetchGames reloads game config
 * and drops games whose enabled setting is false. initializeGame makes a fresh instance of a
 * template for each match, optionally charges the bet up front, starts it and tracks it in
 * MBG.games. closeAllGames sends close events for running games.
 */
package xyz.obvodex.miniboardgames.games;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class GameRegister {
    private File games_folder;
    /**
     * Registered game templates keyed by getName; a later registration under the same name
     * replaces the earlier one.
     */
    private HashMap<String, InventoryGame> games = new HashMap<>();

    public void loadGames() {
        games_folder = MBG.getInstance().games_folder;
        if(!games_folder.exists()) { //Games directory is created if missing
            games_folder.mkdirs();
        }
        for(File actual : games_folder.listFiles()) {
            if(actual.getName().endsWith(".jar")) {
                // One class loader per jar, with the plugin's loader as parent, so game classes
                // can see plugin classes.
                try (FileInputStream f = new FileInputStream(actual); ZipInputStream zip = new ZipInputStream(f)) {
                    URL url = new URL("file:" + actual.getPath());
                    URLClassLoader loader = new URLClassLoader(new URL[] {url}, this.getClass().getClassLoader());
                    for(ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                        if(!e.isDirectory() && e.getName().endsWith(".class")) {
                            // Turns an entry path into a class name: com/x/Chess.class becomes
                            // com.x.Chess.
                            String clazzName = e.getName().substring(0, e.getName().length() - 6).replace("/", ".");
                            // Every class in the jar is loaded; classes that are not games yield
                            // null and registerGame skips them. An exception here ends the scan of
                            // this jar only and is reported by the catches below.
                            registerGame(loadGame(loader.loadClass(clazzName)));
                        }
                    }
                } catch (MalformedURLException e) {
                    Bukkit.getLogger()
                            .warning(new StringBuilder().append("Error loading game \"").append(actual).append('"').append(
                                            " invalid url ")
                            .append('"').append("file:").append(actual.getPath()).append('"').toString());
                } catch (IOException e) {
                    Bukkit.getLogger().warning(new StringBuilder().append("Error loading game \"").append(actual).append(
                            '"')
                            .append(" please try again!").toString());
                } catch (ClassNotFoundException e) {
                    Bukkit.getLogger().warning(new StringBuilder().append("Error loading game \"").append(actual).append(
                            '"')
                            .append(" can't found class: ").append(e.getMessage()).toString());
                } catch (SecurityException | LinkageError e) {
                    Bukkit.getLogger().warning(new StringBuilder().append("Error loading game \"").append(actual).append(
                            '"')
                            .append(" can't load it: ").append(e.getMessage()).toString());
                }
            }
        }
        // Default games are registered after the jar games, so a default with the same name
        // replaces the jar one.
        for(InventoryGame g : MBG.getInstance().defaultGames) {
            registerGame(g);
        }
    }

    /**
     * Only classes whose direct superclass is InventoryGame are instantiated, through a public
     * no-argument constructor; a deeper subclass gets null. For an interface, getSuperclass gives
     * null, so the resulting exception is printed and null is returned.
     */
    public static InventoryGame loadGame(Class<?> clazz) {
        try {
            if(clazz.getSuperclass().equals(InventoryGame.class)) {
                return clazz.asSubclass(InventoryGame.class).getConstructor().newInstance();
            } else {
                return null;
            }
        } catch(final Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reloads game configuration first, so the enabled flags read below are current.
     */
    public void fetchGames() {
        MBG.getInstance().getConfigurationManager().loadGameConfiguration();
        Iterator<InventoryGame> i = games.values().iterator();
        while(i.hasNext()) {
            InventoryGame g = i.next();
            try {
                // A missing enabled setting keeps the game; only an explicit false removes it,
                // through the iterator, which allows changing the map while walking it.
                if(g.getConfigNode("enabled", Boolean.class) != null &&
                        !g.getConfigNode("enabled", Boolean.class)) {
                    i.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order matters: running games are closed before the templates are cleared and reloaded
     * from disk and the defaults.
     */
    public void reloadGames() {
        closeAllGames();
        games.clear();
        loadGames();
    }

    public void closeAllGames() {
        try {
            // Closing the first online player's inventory triggers the close handlers, which remove
            // the game from the list, so a copy of the list is walked.
            for (InventoryGame g : new ArrayList<>(MBG.getInstance().games)) {
                Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(g.players.keySet().stream().map(Bukkit::getPlayer).filter(Objects::nonNull).findFirst().get()
                        .getOpenInventory()));
            }
        }catch(Exception e) {
            // A ConcurrentModificationException is ignored silently; other errors are printed, and
            // either one ends the walk.
            if(!(e instanceof ConcurrentModificationException)) {
                e.printStackTrace();
            }
        }
    }

    public void registerGame(InventoryGame game) {
        // Null from loadGame is ignored.
        if(game != null) this.games.put(game.getName(), game);
    }

    public void disableGame(String g) {
        this.games.remove(g);
    }

    public InventoryGame initializeGame(String g, List<Player> players, UUID owner, int money, int rounds) {
        // Shuffles the caller's list in place before the game receives it.
        Collections.shuffle(players);
        InventoryGame game = (InventoryGame) Helper.getGameFromProgramName(g);
        if(game != null) {
            try {
                // A new instance is built from the registered game's class, so each match has its
                // own state and the registered game stays a template.
                InventoryGame init = game.getClass().getConstructor().newInstance();
                init.rounds = rounds;
                init.betting = money;
                init.owner = owner;
                // -1 means no bet. With removeMoneyBeforeWin off, the bet is only stored on the
                // game.
                if(money != -1) {
                    if (ConfigurationManager.getConfigNode("mbg.bet.removeMoneyBeforeWin",
                            Boolean.class)) {
                        for (Player p : players) {
                            if (!MBG.econ.has(p, money)) {
                                Messenger.sendMessage(p, ConfigurationManager.getConfigNode("mbg.bet.nomoneyuser", String.class));
                                // Nobody is charged when a player cannot pay, and no game is
                                // started or added.
                                return null;
                            }
                        }
                        // Charging happens only after every player has passed the check.
                        for (Player p : players)
                            MBG.econ.withdrawPlayer(p, money);
                    }
                }
                // Players are handed over before onGameStart, and the game is added to MBG.games
                // only after it has started.
                init.initializeGC(players);
                init.onGameStart();
                MBG.getInstance().games.add(init);
                return init;
            } catch(Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public String getLoadedGamesString() {
        // Counts getAllGames, not this register's map.
        if(MBG.getInstance().getAllGames().size() == 1) return "1 games loaded!";
        else return MBG.getInstance().getAllGames().size() + " games loaded!";
    }

    /**
     * Returns the live map, so changes made by callers affect registration.
     */
    public HashMap<String, InventoryGame> getGames() {
        return games;
    }

}
