/*
 * Builds the plugin's YAML settings and keeps them in memory: the main config.yml and one file per
 * game under games/. A default value is written into a file only when its key is missing, and the
 * merged values are then copied into MBGConfiguration snapshots that the static getters read.
 * splitConfiguration moves an older layout, where every game sat under a "minigames" section of
 * config.yml, into separate per-game files and then removes that section. loadMBGConfiguration
 * must run before getConfigNode, because that getter reads the static mbgConfiguration.
 * getGameNode returns null for any game whose file has not been loaded. setGameNode rereads a game
 * file, writes one key and replaces the cached snapshot.
 */
package xyz.obvodex.miniboardgames.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map.Entry;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.utils.Helper;

public class ConfigurationManager {
    /**
     * Default key/value table for config.yml, rebuilt on each registerDefaultNodes call; unlike
     * the two static fields below it belongs to this instance.
     */
    private HashMap<String, Object> nodes = new HashMap<String, Object>();
    /**
     * Cached per-game snapshots keyed by the game's program name; entries are added or replaced
     * only by loadGameConfig and setGameNode.
     */
    private static HashMap<String,MBGConfiguration> gameConfigurations = new HashMap<>();
    /**
     * Snapshot of config.yml after defaults are merged; it stays null until loadMBGConfiguration
     * gets through a load.
     */
    public static MBGConfiguration mbgConfiguration;

    @SuppressWarnings("deprecation")
    public void registerDefaultNodes() {
        nodes.clear();
        nodes.put("mbg.header", "&c[&2Mini&4Board&3Games&c]");
        nodes.put("mbg.header_special", "&c[&2Mini&4Board&3Games&3-&6{subheader}&c]");
        nodes.put("mbg.timer", "&4{seconds} seconds remaining!");
        nodes.put("mbg.nopermission", "&cSorry but you don't have permission to use this command!");
        nodes.put("mbg.mustnumber", "&c{string} must be number!");
        nodes.put("mbg.cancel.title","&6&lTie");
        nodes.put("mbg.cancel.sub","&c&lThe game has been canceled");
        nodes.put("mbg.updatechecker", true);
        nodes.put("mbg.metrics", true);
        nodes.put("mbg.debugmode", false);
        nodes.put("mbg.hologram","&aPlaying {game}");
        nodes.put("mbg.notfound","Can't found {string}");
        nodes.put("mbg.timeplayed","&c{time} played!");
        nodes.put("mbg.noinstructions","&cThis game don't have instructions");
        nodes.put("mbg.playerleave", "&c{player}&6 leave from the game!");
        nodes.put("mbg.youareingame","&cYou can't do this, you are ingame!");
        nodes.put("mbg.talkingame","&6{player}&c is currently ingame, may can't reply you!");
        nodes.put("mbg.talkingameenabled",true);
        nodes.put("mbg.startspectateother","&6{player}&a is now spectating you!");
        nodes.put("mbg.startspectate","&aYou are spectating &6{player}&a!");
        nodes.put("mbg.recordnew","&6You reach your record from {old} to {new}!");
        nodes.put("mbg.advancedpermission",false);
        nodes.put("mbg.allplayersneedpermission",false);
        nodes.put("mbg.antiafk", true);
        // These literals are doubles so the saved file shows 0.5 and 0.0 and reads back as Double;
        // getNode casts without converting, so a Double.class lookup of an Integer would fail.
        nodes.put("mbg.afk.x", 0.5D);
        nodes.put("mbg.afk.y", 0.0D);
        nodes.put("mbg.afk.z", 0.5D);
        nodes.put("mbg.costlore","&4Cost: {cost}$");
        nodes.put("mbg.fireworks",true);
        nodes.put("mbg.useChineseMapSystem",false);
        nodes.put("mbg.leaderHeads",false);
        nodes.put("mbg.mapHolograms",true);
        nodes.put("mbg.maxActiveGames",-1);
        nodes.put("mbg.maxActiveGamesMessage","&cSorry but there are too much players playing at the same time, try later");
        nodes.put("mbg.cost.confirm","&aYou are sure?");
        nodes.put("mbg.cost.title","&6Play this game cost {cost}$");
        nodes.put("mbg.cost.nomoney","&aYou don't have money to do this!");
        nodes.put("mbg.bet.removeMoneyBeforeWin",false);
        nodes.put("mbg.bet.confirm","THIS PLAYER IS BETTING {cost}$, ARE YOU VERY VERY SURE??");
        nodes.put("mbg.bet.note","NOTE: THE WINNER GO TO GET THE MONEY OF ALL PLAYERS");
        nodes.put("mbg.bet.nomoneyuser","One user dont have money");
        nodes.put("mbg.bet.menu","&6Bet Menu");
        nodes.put("mbg.bet.current","&7Current Bet: &6{bet}$");
        nodes.put("mbg.bet.slider.name","&a{bet}$");
        nodes.put("mbg.bet.slider.a",1);
        nodes.put("mbg.bet.slider.b",10);
        nodes.put("mbg.bet.slider.c",100);
        nodes.put("mbg.bet.save","&aSave and return");
        nodes.put("mbg.generic.yes","&aYes");
        nodes.put("mbg.generic.no","&cNo");
        nodes.put("mbg.stats.check.your","&a--- &3&lYour {game}&3&l stats: &a---");
        nodes.put("mbg.stats.check.player","&a--- &3&l{player}&3&l {game}&3&l stats: &a---");
        nodes.put("mbg.stats.nostat","&cSorry but i can't find your stats, play {game}&c to generate it!");
        nodes.put("mbg.stats.displaym","&6Showing top from {from} to {to} on &e{order}&6 order");
        nodes.put("mbg.stats.notop","&cSorry but i can't find this top!");
        nodes.put("mbg.stats.seeyou","&6You are in position #{pos}");
        nodes.put("mbg.stats.menutop","&3Top {from}-{to} {game}");
        nodes.put("mbg.database.type", "sqlite");
        nodes.put("mbg.database.tableprefix","");
        nodes.put("mbg.database.mysql.host", "localhost");
        nodes.put("mbg.database.mysql.port", "3306");
        nodes.put("mbg.database.mysql.username", "user");
        nodes.put("mbg.database.mysql.password", "1234");
        nodes.put("mbg.database.mysql.database", "miniboardgames");
        nodes.put("mbg.database.sqlite.filename", "miniboardgames.db");
        nodes.put("mbg.map.empty","&cSorry but you need have hand empty to play this game");
        nodes.put("mbg.map.emptyother","&c{player} don't have the hand empty!");
        nodes.put("mbg.map.game","&6Game map");
        nodes.put("mbg.map.hotbarslot",-1);

        // One column-name node is added per entry of the plugin's DBString map, so
        // MBG.getInstance() must already hold that map when defaults are built.
        for(Entry<String,String> e : MBG.getInstance().DBString.entrySet()) {
            nodes.put("mbg.database.columns."+e.getKey(), e.getValue());
        }

        nodes.put("mbg.command.play.cmd", "play");
        nodes.put("mbg.command.play.help", "[game] [rounds] &3(Open game menu)");
        nodes.put("mbg.command.playmoney.cmd","playmoney");
        nodes.put("mbg.command.playmoney.help","<money-amount> &3(Play with your friends betting money)");
        nodes.put("mbg.command.force.cmd","force");
        nodes.put("mbg.command.force.help", "<game> <players (Separation with spaces)> &3(Force players to play)");
        nodes.put("mbg.command.accept.cmd", "accept");
        nodes.put("mbg.command.accept.help", "&3(Accept play request)");
        nodes.put("mbg.command.cancel.cmd", "cancel");
        nodes.put("mbg.command.cancel.help", "&3(Cancel play request)");
        nodes.put("mbg.command.list.cmd", "list");
        nodes.put("mbg.command.list.help", "&3(Games list)");
        nodes.put("mbg.command.reload.cmd", "reload");
        nodes.put("mbg.command.reload.help", "&3(Reload games and configuration)");
        nodes.put("mbg.command.spectate.cmd", "spectate");
        nodes.put("mbg.command.spectate.help", "[player] &3(See player game)");
        nodes.put("mbg.command.stats.cmd", "stats");
        nodes.put("mbg.command.stats.help", "<game> &3(Check the stats)");
        nodes.put("mbg.command.top.cmd", "top");
        nodes.put("mbg.command.top.help", "<game> [stat] &3(Check the top, you can set what stat top you wan't to see, by default is Times Played and will be displayed 10 each page)");
        nodes.put("mbg.command.debug.cmd", "debug");
        nodes.put("mbg.command.debug.help", "<banner/menu/cfgupdates/colormodel> &3(Debug)");
        nodes.put("mbg.command.reset.cmd", "reset");
        nodes.put("mbg.command.reset.help", "<player> <game> &3(Reset player stats from game)");
        nodes.put("mbg.spectate.notplayer","&cThis player is not current playing!");
        nodes.put("mbg.invite.roundsleft","&6{rounds} rounds left");
        nodes.put("mbg.invite.noplayers", "&cNo players to invite");
        nodes.put("mbg.invite.playsingle", "&aPlay single");
        nodes.put("mbg.invite.ingame", "&c{player}&c is in game!");
        nodes.put("mbg.invite.refresh", "&6Refresh");
        nodes.put("mbg.invite.offline", "&cSorry but {player} is offline");
        nodes.put("mbg.invite.sendrequest", "&6&lSend request to:");
        nodes.put("mbg.invite.selectfriends", "&6Invite your friends!");
        nodes.put("mbg.invite.select", "&6Select a game to play!");
        nodes.put("mbg.invite.page", "&3Page {current}/{total}");
        nodes.put("mbg.invite.goto", "&3Go to page {to}");
        nodes.put("mbg.invite.players", "&6For {players} players");
        nodes.put("mbg.invite.ai", "&9Can be played with Artificial Players");
        nodes.put("mbg.invite.cancelseconds", 30);
        nodes.put("mbg.invite.new", "&6You have a new play request!");
        nodes.put("mbg.invite.already", "&cYou already has request!");
        nodes.put("mbg.invite.invalidgame", "&cInvalid minigame name \"{game}\"");
        nodes.put("mbg.invite.canceltime", "&cMinigame play request has been canceled after 30 seconds!");
        nodes.put("mbg.invite.logout", "&cMinigame play request has been canceled for {player}&c logout");
        nodes.put("mbg.invite.send", "&aYou send play request to {players}");
        nodes.put("mbg.invite.error", "&cError sending play request, can't found player \"{player}\"");
        nodes.put("mbg.invite.receive", "&6You have a play request from {player}&6 to {rounds}&6 rounds in {game}&6 &a(/miniboardgames <accept/cancel>)");
        nodes.put("mbg.invite.cancelplayer", "&c{player}&c cancel play request. The game has been canceled!");
        nodes.put("mbg.invite.moreplayers", "&cThis minigame is min for {players} players, please invite {invite} user/s!");
        nodes.put("mbg.invite.lessplayers", "&cThis minigame is max for {players} players, please remove {invite} user/s!");
        nodes.put("mbg.invite.donthave", "&cYou don't have play requests");
        nodes.put("mbg.invite.waiting", "&cWaiting for {requests} request accepts...");
        nodes.put("mbg.invite.waitinggui", "&cWaiting {requests}");
        nodes.put("mbg.invite.accept", "&a{player}&a accept the play request");
        nodes.put("mbg.invite.deny", "&a{player}&a deny the play request");
        nodes.put("mbg.invite.wait", "&a{player}&a is waiting");
        nodes.put("mbg.invite.alreadyaccept", "&cYou already accept that request!");
        nodes.put("mbg.invite.clickableaccept", "[ACCEPT]");
        nodes.put("mbg.invite.clickabledeny", "[DENY]");
    }

    /**
     * Does nothing unless config.yml still has a "minigames" section, so it is cheap to call on
     * every start.
     */
    public static void splitConfiguration() {
        MBG plugin = MBG.getInstance();
        try {
            FileConfiguration oldcfg = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder().getAbsoluteFile()+"/config.yml"));

            if(oldcfg.contains("minigames")) {
                plugin.getLogger().warning("IMPORTANT: MiniBoardGames change the configuration system sice version 3.0.2, now config files are splitted for each game ex: MiniBoardGames/games/uno_config.yml");
                plugin.getLogger().info("Creating backup of config.yml");
                // The untouched file is backed up before any game file is written or the section
                // is removed.
                FileInputStream is = new FileInputStream(new File(plugin.getDataFolder().getAbsolutePath()+"/config.yml"));
                FileOutputStream os = new FileOutputStream(new File(plugin.getDataFolder().getAbsolutePath()+"/config-split-backup.yml"));

                //copy file
                int n;
                byte[] buffer = new byte[2048];
                // read returns -1 at end of stream, and only n bytes are written each round, so
                // the last short chunk is not padded; a 5000-byte file copies as 2048, 2048 and
                // 904 bytes.
                while((n = is.read(buffer)) > 0) {
                    os.write(buffer,0,n);
                }
                is.close();
                os.close();


                plugin.getLogger().info("Starting config merge...");

                for(Entry<String, MBGGame> e : plugin.getAllGamesHM().entrySet()) {
                    // Section names are matched against the lowercased game key; a game with no
                    // section gets no file here and is later created empty by loadGameConfig.
                    if(oldcfg.contains("minigames."+e.getKey().toLowerCase())) {
                        plugin.getLogger().info("Merging "+e.getKey()+" config file...");
                        FileConfiguration newcfg = new YamlConfiguration();
                        ConfigurationSection cs = oldcfg.getConfigurationSection("minigames."+e.getKey().toLowerCase());
                        if(cs != null) {
                            // Deep key listing re-roots every nested path at the game's section,
                            // so minigames.uno.cost becomes cost in the new file.
                            for(String s : cs.getKeys(true)) {
                                newcfg.set(s, cs.get(s));
                            }
                        } else {
                            plugin.getLogger().warning(e.getKey()+" config is invalid... skipping!");
                        }

                        // The file is saved even when the section was unreadable, leaving an empty
                        // file that loadGameConfig later fills with defaults.
                        newcfg.save(plugin.getDataFolder()+"/games/"+e.getKey().toLowerCase()+"_config.yml");
                    }
                }

                // Setting a path to null removes it. Saving the result keeps the split from
                // running again on the next start.
                oldcfg.set("minigames",null);
                oldcfg.save(plugin.getDataFolder()+"/config.yml");

                plugin.getLogger().info("Merge completed, files created and config.yml minigames node deleted!");
            }
        } catch(FileNotFoundException e) {
            // ignored
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the defaults, adds every key the file lacks and records each addition in
     * MBG.cfgupdates as "MBG <key>". It then saves and takes the snapshot used by getConfigNode.
     */
    public void loadMBGConfiguration() {
        registerDefaultNodes();

        MBG plugin = MBG.getInstance();

        try { // READ CONFIG
            // A missing config.yml makes this load throw FileNotFoundException, which is handled
            // below by creating the file.
            plugin.getConfig().load(plugin.getDataFolder()+"/config.yml");
            // VERIFY
            for(Entry<String,Object> e : nodes.entrySet()) {
                if(!plugin.getConfig().contains(e.getKey())) {
                    plugin.getConfig().set(e.getKey(), e.getValue());
                    MBG.cfgupdates.add("MBG "+e.getKey());
                }
            }
            // The file is saved even when no key was added.
            plugin.saveConfig();

            // The snapshot is taken after the merge, so every default key is present in it.
            mbgConfiguration = new MBGConfiguration(plugin.getConfig());
        } catch(FileNotFoundException e) {
            try {
                // Saving the current in-memory config creates the missing file, and the recursive
                // call then loads it and fills in every default. If the save fails, the error is
                // printed and no retry happens.
                plugin.getConfig().save(plugin.getDataFolder()+"/config.yml");
                loadMBGConfiguration();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every registered game; a game whose load fails has no cache entry and so reads as null
     * from getGameNode.
     */
    public void loadGameConfiguration() {
        for(Entry<String, MBGGame> e : MBG.getInstance().getAllGamesHM().entrySet()) {
            loadGameConfig(e.getValue());
        }
    }

    /**
     * The file name comes from the program name, so a program name of uno gives <data
     * folder>/games/uno_config.yml.
     */
    private static String getPath(MBGGame game) {
        return MBG.getInstance().getDataFolder().getAbsolutePath()+"/games/"+game.getProgramName()+"_config.yml";
    }

    /**
     * Merges a game's defaults into its file, saves it, caches a snapshot and returns the YAML. A
     * missing file is created and loaded again. Any other failure is printed and null is returned
     * without touching the cache.
     */
    private static YamlConfiguration loadGameConfig(MBGGame game) {
        YamlConfiguration gameConfig = new YamlConfiguration();
        String path = getPath(game);
        try {
            gameConfig.load(path);
            // The game adds its own defaults to an empty map first. The shared keys put after it
            // replace any game entry that has the same name.
            HashMap<String,Object> nodes = game.registerConfigNodes(new HashMap<>());
            nodes.put("displayName",game.getName());
            nodes.put("enabled",true);
            nodes.put("enableToBet",true);
            nodes.put("selectIcon",game.getItemIcon());
            nodes.put("cost",0d);
            nodes.put("finalCommand","");
            // The instructions key is only defaulted when the game gives text other than "none".
            if(!game.getGameInstructions().equals("none")) nodes.put("instructions",game.getGameInstructions());

            // Only missing keys are written, so values already in the file are kept; each added
            // key is recorded in cfgupdates as "<game name> <key>".
            for(Entry<String,Object> e : nodes.entrySet()) {
                if(!gameConfig.contains(e.getKey())) {
                    MBG.cfgupdates.add(game.getName()+" "+e.getKey());
                    gameConfig.set(e.getKey(),e.getValue());
                }
            }

            // A string icon is replaced by the game's item icon
            if(gameConfig.get("selectIcon") instanceof String) {
                gameConfig.set("selectIcon",game.getItemIcon());
            }

            // A whole number such as cost: 5 reads back as Integer. It is rewritten as 5.0 so a
            // Double.class lookup passes getNode's cast. cost is never null here because the merge
            // above adds it when missing.
            if(gameConfig.get("cost").getClass().equals(Integer.class)) {
                gameConfig.set("cost",((Integer)gameConfig.get("cost")).doubleValue());
            }

            // Saving on every load makes added defaults and conversions persist in the file.
            gameConfig.save(path);
            gameConfigurations.put(game.getProgramName(),new MBGConfiguration(gameConfig));
            return gameConfig;
        } catch(FileNotFoundException e) {
            try {
                gameConfig.save(path);
                // The retry reads the newly created empty file and fills in all defaults, the same
                // pattern as loadMBGConfiguration.
                return loadGameConfig(game);
            } catch(Exception ex){
                ex.printStackTrace();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a program name that was never loaded or whose load failed.
     */
    public static MBGConfiguration getGameConfiguration(String program) {
        return gameConfigurations.get(program);
    }

    @SuppressWarnings("unchecked")
    public static <E> E getConfigNode(String node, Class<E> type) {
        try {
            Object o = mbgConfiguration.getNode(node,type);
            if(type.equals(String.class)) {
                return (E) ChatColor.translateAlternateColorCodes('&',(String)o);
            }
            return (E) o;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <E> E getGameNode(String game, String node, Class<E> type) {
        if(!gameConfigurations.containsKey(game)) return null;
        Object o = gameConfigurations.get(game).getNode(node,type);
        if(o == null) {
            MBG.getInstance().getLogger().warning("Node "+node+" in game "+game+" is null ("+type.getName()+")!");
            return null;
        }
        return (E)o;
    }

    /**
     * loadGameConfig rereads the file, merges defaults again and saves it, and then the one node
     * is set and the file is saved a second time. Replacing the cache entry makes later
     * getGameNode calls see the new value without a full reload.
     */
    public static void setGameNode(String program, String node, Object obj) {
        MBGGame game = Helper.getGameFromProgramName(program);
        if(game != null) {
            try {
                YamlConfiguration conf = loadGameConfig(game);
                // loadGameConfig has already printed why the file could not be read.
                if(conf == null) return;
                conf.set(node,obj);
                conf.save(getPath(game));
                gameConfigurations.put(game.getProgramName(),new MBGConfiguration(conf));
            } catch(IOException e) {
                e.printStackTrace();
            }
        } else {
            // An unknown program name is reported to the caller as an exception instead of being
            // ignored.
            throw new NullPointerException("Error trying to override a game '"+program+"' configuration node '"+node+"' to '"+obj.toString()+"', this game is invalid... (Report this error to exampledev)");
        }
    }

    // DEPRECATED
    @Deprecated
    public HashMap<String,Object> getNodes() {
        // Returns the live defaults map itself, so a caller's changes affect the next merge unless
        // registerDefaultNodes runs first.
        return nodes;
    }

}
