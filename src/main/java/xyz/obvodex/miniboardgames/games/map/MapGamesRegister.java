/*
 * Finds, registers and starts map games. loadGames loads every class from each jar in the games
 * folder, keeps instances of direct MapGame subclasses, then adds the built-in games and reports
 * asset counts; registering a game makes it load its assets. fetchGames then drops the games that
 * the configuration disables. initializeGame frees the player's hand, makes a new instance of the
 * named game, adds it to the running list and gives the player a map item that the game renders.
 */
package xyz.obvodex.miniboardgames.games.map;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class MapGamesRegister {


    /**
     * Games folder
     */

    private File games_folder;

    /**
     * HashMap of MapGames classes
     */

    private HashMap<String,MapGame> games = new HashMap<>();


    /**
     * The class loader opened per jar is never closed, since the games loaded from it keep using
     * it.
     */
    @SuppressWarnings("resource")
    public void loadGames() {

        games_folder = MBG.getInstance().games_folder;

        if(!games_folder.exists()) {
            games_folder.mkdirs();
        }

        File[] files = games_folder.listFiles();

        for(File f : files) {
            if(f.getName().endsWith(".jar")) {

                try (final FileInputStream fis = new FileInputStream(f); final ZipInputStream zip = new ZipInputStream(fis)) {

                    final URL url = new URL("file:" + f.getPath());
                    final URLClassLoader loader = new URLClassLoader(new URL[]{url}, this.getClass().getClassLoader());

                    for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                        if (e.isDirectory() || !e.getName().endsWith(".class"))
                            continue;
                        // Entry path to class name: "a/b/Game.class" loses its last 6 characters
                        // (".class") to give "a/b/Game", and then slashes become dots to give
                        // "a.b.Game".
                        final Class<?> loaded = loader.loadClass(e.getName().substring(0, e.getName().length() - 6).replace("/", "."));
                        // Every class in the jar is loaded, but loadGame returns null for classes
                        // that are not games, and registerGame ignores null.
                        registerGame(loadGame(loaded));
                    }

                } catch(MalformedURLException ex) {
                    // Any of these failures stops reading the rest of this jar; games already
                    // registered from it stay, and the loop goes on with the next file.
                    Bukkit.getLogger().warning("Error loading game \"" +  f + '"' + " invalid url " + '"' + "file:" + f.getPath() + '"');
                } catch(IOException ex) {
                    Bukkit.getLogger().warning("Error loading game \"" +  f + '"' + " please try again!");
                } catch(ClassNotFoundException ex) {
                    Bukkit.getLogger().warning("Error loading game \"" + f + '"' + " can't found class: " + ex.getMessage());
                } catch (SecurityException | LinkageError ex) {
                    Bukkit.getLogger().warning("Error loading game \"" + f + '"' + " can't load it: " + ex.getMessage());
                }

            }
        }

        msg("&eLoading map game assets...");

        long time = System.currentTimeMillis();

        int count = 0;

        // Built-ins are registered after the jars, so a built-in replaces a jar game that reports
        // the same name.
        for(MapGame game : MBG.getInstance().defaultMapGames) {
            registerGame(game);
        }

        for(Map.Entry<String,AssetsControl> e : MapGame.assets.entrySet()) {
            msg("&eLoaded " + e.getValue().getAssets().size() + " assets from " + e.getKey());
            count+=e.getValue().getAssets().size();
        }

        msg("&e" + count + " map assets loaded in " + (System.currentTimeMillis() - time) + "ms!");

    }

    private void msg(String msg) {
        Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&',msg));
    }

    /**
     * Only classes whose direct superclass is MapGame are accepted, so a class that extends a
     * MapGame subclass gets null. The class needs a public no-argument constructor. Any reflection
     * failure, and any interface (whose superclass is null), is printed and returns null.
     */
    public static MapGame loadGame(Class<?> cl) {

        try {
            if(!cl.getSuperclass().equals(MapGame.class)) {
                return null;
            }

            return cl.asSubclass(MapGame.class).getConstructor().newInstance();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Games are keyed by getName, so a second game with the same name replaces the first;
     * onAssetRegister runs on every registration.
     */
    public void registerGame(MapGame game) {
        if(game == null) {
            return;
        }
        games.put(game.getName(),game);
        game.onAssetRegister();
    }

    /**
     * Removes the games disabled in the configuration
     */

    public void fetchGames() {

        // The game configuration is reloaded first so that the enabled nodes read below are
        // current.
        MBG.getInstance().getConfigurationManager().loadGameConfiguration();

        Iterator<MapGame> it = games.values().iterator();

        while(it.hasNext()) {

            MapGame game = it.next();

            try {

                // A missing node keeps the game, and only an explicit false removes it. Removal
                // goes through the iterator so the map can shrink during the walk, and an
                // exception for one game does not stop the others from being checked.
                if(game.getConfigNode("enabled",Boolean.class) != null) {
                    if (!game.getConfigNode("enabled", Boolean.class)) {
                        it.remove();
                    }
                }

            } catch(Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    public HashMap<String,MapGame> getGames() {
        return games;
    }

    public void reloadGames() {
        games.clear();
        loadGames();
    }

    /**
     * Builds a new object of the registered game's runtime class through its public no-argument
     * constructor, so each session has its own state. A null input or a failing constructor
     * returns null.
     */
    private MapGame createInstance(MapGame game) {

        if(game == null) {
            return null;
        }

        try {

            return game.getClass().getConstructor().newInstance();

        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }


    /**
     * Initialize game
     */

    public MapGame initializeGame(String name,List<Player> players) {

        if(players.size() != 1) {
            throw new UnsupportedOperationException("Sorry but now MapGames don't support more than 1 player");
        }

        Player player = players.get(0);

        // The configured slot is 1-based, and -1 leaves the selection alone. The loop below
        // selects the first empty hotbar slot, so the configured slot only stays selected when the
        // hotbar is full.
        int hotbarslot = ConfigurationManager.getConfigNode("mbg.map.hotbarslot",Integer.class);

        if(hotbarslot != -1) {
            player.getInventory().setHeldItemSlot(Helper.clamp(hotbarslot-1,0,8));
        }

        for(int i=0; i<9; i++) {

            ItemStack currentItem = player.getInventory().getItem(i);

            if(currentItem == null || currentItem.getType().equals(Material.AIR)) {
                player.getInventory().setHeldItemSlot(i);
                break;
            }

        }

        // A held item here means the hotbar is full, so the item moves to the first empty slot of
        // the whole inventory, which lies past the hotbar.
        if(player.getItemInHand() != null && player.getItemInHand().getType() != Material.AIR) {
            for(int i=0; i<player.getInventory().getSize(); i++) {

                ItemStack currentItem = player.getInventory().getItem(i);

                if(currentItem == null || currentItem.getType() == Material.AIR) {
                    player.getInventory().setItem(i, player.getInventory().getItemInHand());
                    player.setItemInHand(null);
                    break;
                }

            }
        }

        // The hand is still full only when the inventory had no empty slot; in that case the
        // player gets a message and no game starts.
        if(player.getItemInHand() == null || player.getItemInHand().getType() == Material.AIR) {

            try {

                MapGame mapGame = (MapGame) Helper.getGameFromProgramName(name);

                MapGame game = createInstance(mapGame);

                // The player is set before the game joins the shared list, so findPlayer can match
                // it at once.
                game.player = players.get(0);

                MBG.getInstance().mapGames.add(game);

                // The game is the map's only renderer, so only the game draws on it.
                ItemStack mapItem = Helper.createMap(player, game);

                ItemMeta meta = mapItem.getItemMeta();

                meta.setLore(Arrays.asList(ConfigurationManager.getConfigNode("mbg.map.game",String.class)));

                mapItem.setItemMeta(meta);

                player.setItemInHand(mapItem);

                return game;

            } catch(Exception ex) {
                // If createInstance returns null, the player assignment throws and ends up here;
                // every failure is printed and null is returned.
                ex.printStackTrace();
            }

        } else {
            Messenger.sendMessage(player,ConfigurationManager.getConfigNode("mbg.map.empty",String.class));
            return null;
        }

        return null;
    }

}
