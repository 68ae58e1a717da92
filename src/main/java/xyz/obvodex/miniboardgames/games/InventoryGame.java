package xyz.obvodex.miniboardgames.games;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.messages.Titles;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.Vector2;

/**
 * Base for games played inside a chest GUI. Each player gets their own inventory in players, and
 * every GUI helper is a no-op once isRunning() is false, which endGame sets at its very end.
 */
public abstract class InventoryGame implements GameInfo, MBGGame {

    public static final int BIG_GUI = 54;
    public static final int SMALL_GUI = 27;

    public UUID owner;
    /**
     * Keyed by player UUID. Iteration order is HashMap order, not join order, so getSinglePlayer
     * only returns a well-defined player when the map holds one entry.
     */
    public HashMap<UUID, Inventory> players = new HashMap<>();
    /**
     * Statistics of the current game, pushed to the database when the game ends with pushToDB
     */
    public HashMap<UUID, LinkedHashMap<String, Integer>> currentStats = new HashMap<>();

    public HashMap<UUID, Hologram> holograms = new HashMap<>();

    public int rounds = 1;
    /**
     * 0 = No Completed Rounds
     * 1 = One Round Completed
     */
    public int completedRounds = 0;

    /**
     * Bet amount of the game (-1 = no bet)
     */
    public int betting = -1;


    /**
     * Funcion interna que se ejecuta al iniciar el Juego
     */
    public void initializeGC(List<Player> playerList) {
        // Shuffles the caller's list in place, so the caller sees the new order too.
        Collections.shuffle(playerList);
        for (Player p : playerList) {
            // The inventory holder is null. That is why click and close events must be matched to
            // a game through the players map and not through the holder.
            Inventory i = Bukkit.createInventory(null, getGUISize(), getMinigameNameColor() + getStringNode("displayName"));
            players.put(p.getUniqueId(), i);
            p.openInventory(i);
            LinkedHashMap<String, Integer> m = new LinkedHashMap<>();
            // Every participant starts with timesPlayed = 1, so pushStatsToDB always writes at
            // least that column, even for a game cancelled at once.
            m.put("timesPlayed", 1);
            currentStats.put(p.getUniqueId(), m);

            if (MBG.getInstance().useHolographicDisplays) {
                // hologram
                Location loc = p.getLocation();
                // The hologram sits 3 blocks above the player's position at game start and does
                // not follow the player.
                Hologram hologram = HologramsAPI.createHologram(MBG.getInstance(),
                        new Location(loc.getWorld(), loc.getX(), loc.getY() + 3, loc.getZ()));
                hologram.appendTextLine(ChatColor.translateAlternateColorCodes('&',
                        Helper.format(ConfigurationManager.getConfigNode("mbg.hologram", String.class),
                                "{game}:" + getMinigameNameColor() + getStringNode("displayName"))));
                holograms.put(p.getUniqueId(), hologram);
            }
        }
    }

    /**
     * Reproduce un sonido en la GUI
     *
     * @param u
     * @param sound
     * @param volume
     * @param pitch
     * @apiNote Solo los jugadores que tengan la GUI abierta la podran escuchar
     */
    public void playSound(UUID u, SoundHelper sound, float volume, float pitch) {
        if (isRunning()) {
            // Sound goes to everyone viewing the top inventory that u currently has open. If u is
            // offline, Bukkit.getPlayer returns null and this throws.
            for (HumanEntity he : Bukkit.getPlayer(u).getOpenInventory().getTopInventory().getViewers()) {
                if (he != null)
                    sound.play((Player) he, volume, pitch);
            }
        }
    }


    /**
     * Reproduce un sonido en la GUI de todos
     *
     * @param sound
     * @param volume
     * @param pitch
     * @apiNote Solo los jugadores que tengan la GUI abierta la podran escuchar
     */
    public void playSoundToAll(SoundHelper sound, float volume, float pitch) {
        if (isRunning()) {
            try {
                // Each player's viewers are passed to playSound, which again plays to all viewers
                // of that player's GUI. With per-player inventories each player normally hears the
                // sound once, but a GUI with several viewers multiplies it.
                for (Map.Entry<UUID, Inventory> invs : players.entrySet()) {
                    List<HumanEntity> playersOfCurrentGUI = new ArrayList<>();
                    playersOfCurrentGUI.addAll(Bukkit.getPlayer(invs.getKey()).getOpenInventory().getTopInventory().getViewers());
                    for (HumanEntity he : playersOfCurrentGUI) {
                        playSound(he.getUniqueId(), sound, volume, pitch);
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }


    /**
     * Obtiene un valor de la Configuracion del juego
     *
     * @param nodePath
     * @param nodeClass
     * @param <E>
     * @return Objeto
     */
    public <E> E getConfigNode(String nodePath, Class<E> nodeClass) {
        return ConfigurationManager
                .getGameNode(
                        getProgramName(), nodePath
                        , nodeClass);
    }


    public List<?> getConfigList(String nodePath) {
        // Unchecked cast. If the node is not a list, this throws ClassCastException here.
        return (List<?>) ConfigurationManager
                .getGameNode(getProgramName(), nodePath,
                        Object.class);
    }

    /**
     * Se ocupa en el mbg.yml para reemplazar valores con esta palabra key (Limitado a solo un solo valor de reemplazo)
     *
     * @return
     * @see #getStringNodeFixed(String, String[])
     */
    @Override
    public String getStringNode(String node, String... replaces) {
        // Each replacement is "key:value" split on every colon, so a value with a colon is cut at
        // it. A replacement without a colon throws ArrayIndexOutOfBoundsException. If the node is
        // missing, s is null and the method fails.
        String s = getConfigNode(node, String.class);
        for (String replace : replaces) {
            String[] rp = replace.split(":");
            s = s.replace(rp[0], rp[1]);
        }
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * <p>Alternativa a {@link #getStringNode(String, String[])} pero utilizando dos puntos dobles</p>
     *
     * @param node
     * @param replaces
     * @return
     */
    public String getStringNodeFixed(String node, String... replaces) {
        String s = getConfigNode(node, String.class);
        for (String replace : replaces) {
            // Splits on "::" so single colons can appear in keys or values. For example,
            // "{url}::a:b" replaces {url} with a:b.
            String[] rp = replace.split("::");
            s = s.replace(rp[0], rp[1]);
        }
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * Para Hacer uso de una nueva Configuracion en el mbg.yml
     */
    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> map) {
        return map;
    }

    /*
        Section: Event Methods
     */


    /**
     * Es ejecutado en el inicio del juego
     */
    public void onGameStart() {

    }

    /**
     * Logica principal del Juego
     */
    public void loop() {

    }

    /**
     * Es ejecutado cuando un jugador hace click en la GUI
     *
     * @param e
     */
    public void onPlayerClickOnGUI(InventoryClickEvent e) {
        // Bloquea el uso del inventario
        e.setCancelled(true);
    }

    /**
     * Es ejecutado cuando el jugador cierra la GUI del juego
     * --------------------------------------------
     * **** CERRAR LA GUI DEL JUGADOR O CERRAR TODAS LAS GUI CIERRAN LAS A TODOS ****
     * **** RECOMENDABLE USAR {@link #endGame(boolean) ENDGAME()} PARA CERRAR ****
     *
     * @param e
     */
    public void onPlayerCloseGUI(InventoryCloseEvent e) {
        // Closing any player's GUI ends the game for everyone. endGame runs before this player is
        // removed from players, so it still closes their GUI and refunds their bet, and the leave
        // message is sent after the game is already over.
        endGame(false);
        players.remove(e.getPlayer().getUniqueId());
        onPlayerLeave((Player) e.getPlayer());
        // sendChatMessageAll checks isRunning(), and endGame above has set over, so nothing is
        // sent here.
        sendChatMessageAll(Helper.format(ConfigurationManager.getConfigNode("mbg.playerleave", String.class),
                "{player}:" + ((Player) e.getPlayer()).getDisplayName()));
    }

    /**
     * Es ejecutado cuando un jugador abandona el Juego, recomendable si el juego requiere mucho Hilo
     * (Multihilos, Ejecuciones en Segundo Plano)
     *
     * @param p
     */
    public void onPlayerLeave(Player p) {
    }

    /*
        Section: Public Methods
     */


    /**
     * Envia un mensaje a todos los jugadores que tengan la GUI del juego abiertas
     *
     * @param message
     */
    public void sendChatMessageAll(String message) {
        if (isRunning()) {
            for (Map.Entry<UUID, Inventory> invs : players.entrySet()) {
                // An offline participant has no open inventory and gets nothing.
                if (Bukkit.getPlayer(invs.getKey()) == null)
                    continue;
                List<HumanEntity> playersOfCurrentGUI = new ArrayList<>();
                // Recipients are the viewers of whatever top inventory each player currently has
                // open, which may not be this game's GUI.
                playersOfCurrentGUI.addAll(Bukkit.getPlayer(invs.getKey()).getOpenInventory().getTopInventory().getViewers());
                for (HumanEntity he : playersOfCurrentGUI) {
                    he.sendMessage(Helper.format(ConfigurationManager.getConfigNode("mbg.header_special", String.class),
                            "{subheader}:" + getMinigameNameColor() + getStringNode("displayName")) + " " + ChatColor.translateAlternateColorCodes('&', message));
                }
            }
        }
    }

    /**
     * Envia un mensaje a un jugador si lo tiene abierto
     *
     * @param uuid
     * @param message
     */
    public void sendChatMessage(UUID uuid, String message) {
        if (isRunning()) {
            List<HumanEntity> playersOfCurrentGUI = new ArrayList<>();
            playersOfCurrentGUI.addAll(Bukkit.getPlayer(uuid).getOpenInventory().getTopInventory().getViewers());
            for (HumanEntity he : playersOfCurrentGUI) {
                he.sendMessage(Helper.format(ConfigurationManager.getConfigNode("mbg.header_special", String.class),
                        "{subheader}:" + getMinigameNameColor() + getStringNode("displayName")) + " " + ChatColor.translateAlternateColorCodes('&', message));
            }
        }
    }

    /**
     * Envia un mensaje a todos en el servidor
     *
     * @param message
     */
    public void sendChatBroadcast(String message) {
        if (isRunning()) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.sendMessage(Helper.format(ConfigurationManager.getConfigNode("mbg.header_special", String.class),
                        "{subheader}:" + getMinigameNameColor() + getStringNode("displayName")) + " " + ChatColor.translateAlternateColorCodes('&', message));
            }
        }
    }

    /**
     * Enviar un titulo a todas las personas que esten observando la GUI
     *
     * @param title
     * @param sub
     */
    public void sendTitleAll(String title, String sub) {
        if (isRunning()) {
            for (Map.Entry<UUID, Inventory> invs : players.entrySet()) {
                if (Bukkit.getPlayer(invs.getKey()) == null)
                    continue;
                List<HumanEntity> playersOfCurrentGUI = new ArrayList<>();
                playersOfCurrentGUI.addAll(Bukkit.getPlayer(invs.getKey()).getOpenInventory().getTopInventory().getViewers());
                for (HumanEntity he : playersOfCurrentGUI) {
                    new Titles(title, sub).send((Player) he);
                }
            }
            // The title and subtitle are also written to chat, which prefixes them with the game
            // header. An empty string skips that chat line, and null would throw.
            if (!title.isEmpty()) {
                sendChatMessageAll(title);
            }
            if (!sub.isEmpty()) {
                sendChatMessageAll(sub);
            }
        }
    }

    /**
     * Enviar un titulo a solo un jugador
     *
     * @param title
     * @param sub
     * @param uuid
     */
    public void sendTitle(String title, String sub, UUID uuid) {
        if (isRunning()) {
            List<HumanEntity> playersOfCurrentGUI = new ArrayList<>();
            playersOfCurrentGUI.addAll(Bukkit.getPlayer(uuid).getOpenInventory().getTopInventory().getViewers());
            for (HumanEntity he : playersOfCurrentGUI) {
                new Titles(title, sub).send((Player) he);
            }
            if (!title.isEmpty()) {
                sendChatMessage(uuid, title);
            }
            if (!sub.isEmpty()) {
                sendChatMessage(uuid, sub);
            }
        }
    }

    /**
     * Finaliza la Partida
     *
     * @param pushToDB
     * @param p
     */
    public void endGame(boolean pushToDB, Player... p) {
        endGame(pushToDB, true, p);
    }

    /**
     * Finaliza la Partida
     *
     * @param pushToDB Enviar Estadisticas a la Base de Datos
     * @param writeMsg Enviar el mensaje de cancelacion si no se envian estadisticas
     * @param p        Ganadores de la partida
     */
    public void endGame(boolean pushToDB, boolean writeMsg, Player... p) {
        int i = 0;
        // Cancels every scheduled task first, so no loop or delayed action runs against the game
        // while it is being torn down.
        for (; i < tasks.size(); i++) {
            Bukkit.getScheduler().cancelTask(tasks.get(i));
        }
        if (betting != -1) {
            // No winners with removeMoneyBeforeWin set means the bet was already taken, so every
            // player gets it back.
            if (p.length == 0 && ConfigurationManager.getConfigNode("mbg.bet.removeMoneyBeforeWin", Boolean.class)) {
                List<Player> pt = players.keySet().stream().map(Bukkit::getPlayer).collect(Collectors.toList());
                for (Player player : pt) MBG.econ.depositPlayer(player, betting);
            } else if (p.length > 0) {

                // The pot is split evenly with integer division, and the remainder is lost. For
                // example, 3 players betting 10 with 2 winners gives 30 / 2 = 15 each, while 3
                // players betting 10 with 2 winners of a 25 pot would give 12. With no winners
                // and removeMoneyBeforeWin false, nobody is charged or paid.
                int winnerBet = (players.size() * betting) / p.length;

                // If the money was not taken up front, every player is charged the bet here,
                // before the winners are paid.
                if (!ConfigurationManager.getConfigNode("mbg.bet.removeMoneyBeforeWin", Boolean.class)) {
                    List<Player> pt = players.keySet().stream().map(Bukkit::getPlayer).collect(Collectors.toList());
                    for (Player player : pt) MBG.econ.withdrawPlayer(player, betting);
                }

                for (Player player : p) MBG.econ.depositPlayer(player, winnerBet);

            }
        }
        if (writeMsg && !pushToDB) {
            sendTitleAll(getCloseMessage()[0], getCloseMessage()[1]);
        }
        // The finalCommand runs once per winner, from the console, with {player} replaced by that
        // winner's name.
        if (ConfigurationManager.getGameNode(getProgramName(), "finalCommand", String.class) != null) {
            for (Player player : p) {
                if (player != null)
                    Helper.executeCommandLine(getStringNode("finalCommand", "{player}:" + player.getName()),
                            Bukkit.getConsoleSender());
            }
        }
        // Counted before the rematch check below. rounds counts down in each new game, so
        // completedRounds stays 1 per instance.
        completedRounds++;
        // Removed from the active games before the GUIs close. The close events then fire while
        // games no longer holds this instance.
        MBG.getInstance().games.remove(this);
        for (Map.Entry<UUID, Inventory> in : players.entrySet()) {
            // An offline participant has no GUI left to close.
            if (Bukkit.getPlayer(in.getKey()) == null)
                continue;
            List<HumanEntity> playersOfCurrentGUI = new ArrayList<>();
            playersOfCurrentGUI.addAll(Bukkit.getPlayer(in.getKey()).getOpenInventory().getTopInventory().getViewers());
            for (HumanEntity he : playersOfCurrentGUI) {
                // closeInventory fires InventoryCloseEvent. over is still false at this point, so
                // any close handling still sees isRunning() as true.
                he.closeInventory();
            }
        }

        for (Map.Entry<UUID, Hologram> p1 : holograms.entrySet()) {
            p1.getValue().delete();
        }

        if (pushToDB) {
            pushStatsToDB();
            Helper.useGameMetrics(getProgramName());
            // When rounds is more than one, a new game is started with the same players. If anyone
            // went offline, no rematch happens and the rest are told instead.
            if (rounds != completedRounds) {
                List<Player> toRemaining = new ArrayList<>();
                boolean someoneOffline = false;
                for (UUID id : players.keySet()) {
                    Player player = Bukkit.getPlayer(id);
                    if (player != null)
                        toRemaining.add(player);
                    else someoneOffline = true;
                }

                if (someoneOffline) {
                    for (Player player : toRemaining)
                        player.sendMessage(Helper.format(ConfigurationManager.getConfigNode("mbg.header_special", String.class),
                                "{subheader}:" + getMinigameNameColor() + getStringNode("displayName")) + " " + Helper.format(ConfigurationManager.getConfigNode("mbg.invite.logout", String.class),
                                "{player}:1"));
                } else {
                    // The new game is created with rounds, and then its rounds is set to rounds -
                    // 1, so the rematch chain ends when a game reaches rounds == completedRounds
                    // == 1.
                    MBGGame game = MBG.initializeGame(getName(), toRemaining, owner, -1, rounds);
                    if (game instanceof InventoryGame) {
                        ((InventoryGame) game).rounds = rounds - 1;
                        ((InventoryGame) game).sendChatMessageAll(Helper.format(ConfigurationManager.getConfigNode("mbg.invite.roundsleft", String.class),
                                "{rounds}:" + ((InventoryGame) game).rounds));
                    }
                }
            }
        }

        // Set last, so every isRunning()-guarded helper called during teardown, such as
        // sendTitleAll, still works.
        over = true;

    }

    public Inventory getClientInventory(UUID id) {
        return players.get(id);
    }

    /**
     * @param slot
     */
    public ItemStack getItem(UUID id, int slot) {
        // Si el slot esta vacio o el juego termino retorna AIR
        if (getClientInventory(id).getItem(slot) == null ||
                !isRunning())
            return new ItemStack(Material.AIR);
        return getClientInventory(id).getItem(slot);
    }

    public ItemStack sendItem(UUID id, int slot, Material material, int subID, int amount, String title) {
        if (isRunning()) {
            // The sub-id is passed as the legacy data byte, and durability is always 0. The
            // returned stack is read back from the inventory, and then its meta is set.
            getClientInventory(id).setItem(slot, new ItemStack(material, amount, (short) 0, (byte) subID));

            ItemStack stack = getItem(id, slot);

            // AIR has no ItemMeta, so the method returns before touching the meta.
            if (material == Material.AIR)
                return stack;

            ItemMeta meta = stack.getItemMeta();

            if (!title.equals(""))
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', title));

            // Only the read-back stack is updated. Whether the item in the inventory also gets the
            // name depends on whether getItem returned the live stack.
            stack.setItemMeta(meta);
            return stack;
        }
        return new ItemStack(Material.AIR);
    }

    public ItemStack sendItem(UUID id, ItemStack item, int slot) {
        if (isRunning()) {
            getClientInventory(id).setItem(slot, item);
            return getItem(id, slot);
        }
        return new ItemStack(Material.AIR);
    }

    public ItemStack createItem(Material material, int subID, int amount, String title) {

        // Unlike sendItem, the sub-id here goes into durability and not into the data byte.
        return Helper.createItem(material, subID, amount, title);
    }

    public void mergeItem(UUID id, int slotFrom, int slotTo, boolean keepExisting) {

        if (isRunning()) {
            ItemStack temp = getClientInventory(id).getItem(slotTo);
            ItemStack m = getClientInventory(id).getItem(slotFrom);

            getClientInventory(id).setItem(slotTo, m);

            // If keepExisting is true, slotTo's old item is discarded and slotFrom is cleared, so
            // the item moves. If it is false, the two slots swap.
            if (keepExisting)
                removeItem(id, slotFrom);
            else
                getClientInventory(id).setItem(slotFrom, temp);
        }

    }

    public ItemStack removeItem(UUID id, int slot) {
        if (isRunning()) {
            ItemStack st = getClientInventory(id).getItem(slot);
            sendItem(id, new ItemStack(Material.AIR), slot);
            return st;
        }
        return new ItemStack(Material.AIR);
    }


    public void mergeItemAll(int slotFrom, int slotTo, boolean keepExisting) {
        if (isRunning()) {
            for (Map.Entry<UUID, Inventory> inv : this.players.entrySet()) {
                mergeItem(inv.getKey(), slotFrom, slotTo, keepExisting);
            }
        }
    }

    public void sendToAllClients(ItemStack i, int slot) {
        if (isRunning()) {
            for (Map.Entry<UUID, Inventory> inv : this.players.entrySet()) {
                sendItem(inv.getKey(), i, slot);
            }
        }
    }

    public void sendToAllClients(ItemStack i, int slot, Material m, int subID, int amount, String title) {
        if (isRunning()) {
            for (Map.Entry<UUID, Inventory> inv : this.players.entrySet()) {
                sendItem(inv.getKey(), slot, m, subID, amount, title);
            }
        }
    }

    /**
     * One cover item is shared across all games. A clone is handed out so callers cannot change
     * the shared item.
     */
    private static ItemStack cover = null;

    public ItemStack getCover() {
        if (cover == null) cover = MaterialFallback.BLACK_STAINED_GLASS_PANE.createItem(0, 1, "&0");
        return cover.clone();
    }

    /**
     * Registers the database statistics of the game
     *
     * @param map
     * @return
     */
    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> map) {
        return map;
    }

    /**
     * Returns a player's current Statistics
     *
     * @param id
     * @return
     */
    public HashMap<String, Integer> getPlayerStats(UUID id) {
        return this.currentStats.get(id);
    }

    /**
     * Gets an Online Player Stat
     *
     * @param id
     * @param stat
     */
    public int getOnlinePlayerStat(UUID id, String stat) {
        try (ResultSet rs =
                    MBG.getDataBaseManager().query("SELECT * FROM `" + getDBName() + "` WHERE `player` = '" + id.toString() + "'")) {
            if (!rs.next())
                return -1;

            return rs.getInt(stat);
        } catch (final Exception e) {
            MBG.getInstance().getLogger().warning("Error when " + getName() + " try to get " + id + " pushed stat " + stat + " (If is default game, report to plugindev)");
            if (e instanceof SQLException)
                MBG.getInstance().getLogger().warning("Error code: " + ((SQLException) e).getErrorCode());
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Gets an Player Stat Asynchronously
     *
     * @param id
     * @param fn
     */
    public void getOnlinePlayerStatAsync(UUID id, final Consumer<ResultSet> fn) {
        MBG.getDataBaseManager().queryAsync("SELECT * FROM `" + getDBName() + "` WHERE `player` = '" + id.toString() + "'", res -> {
            try {
                while (res.next())
                    fn.accept(res);
            } catch (final Exception e) {
                MBG.getInstance().getLogger().warning("Error when " + getName() + " try to get " + id + " pushed stat all (If is default game, report to plugindev)");
                if (e instanceof SQLException) MBG.getInstance().getLogger().warning("Error code: " + ((SQLException) e).getErrorCode());
                e.printStackTrace();
            }
            // fn is always called once more with null, after all rows or after an error, and that
            // null call marks the end.
            fn.accept(null);
        });
    }

    public int getPlayerStat(UUID id, String stat) {
        Integer st = getPlayerStats(id).get(stat);
        // Returns -1 if the stat is unset. If the player is unknown, getPlayerStats returns null
        // and this throws.
        return st == null ? -1 : st;
    }

    /**
     * Increment an player stat (If exists, increments the amount if not exists, sets to amount)
     *
     * @param id
     * @param stat
     * @param toAdd
     */
    public void incrementStat(UUID id, String stat, int toAdd) {

        // Throws NullPointerException for a UUID that was never added in initializeGC.
        LinkedHashMap<String, Integer> playerData = this.currentStats.get(id);
        if (playerData.containsKey(stat))
            playerData.put(stat, playerData.get(stat) + toAdd);
        else
            playerData.put(stat, toAdd);
        currentStats.put(id, playerData);

    }

    /**
     * Done automatically at the end of the game to send the statistics to the Database
     */
    public void pushStatsToDB() {
        for (Map.Entry<UUID, LinkedHashMap<String, Integer>> data : currentStats.entrySet()) {

            LinkedHashMap<String, Object> toPush = new LinkedHashMap<>();

            toPush.put("player", data.getKey().toString());

            for (Map.Entry<String, Integer> pl : data.getValue().entrySet())
                toPush.put(pl.getKey(), pl.getValue());

            // One row per player, made of the player column followed by every stat in insertion
            // order.
            MBG.getDataBaseManager().putValues(getDBName(), toPush, true);
        }
    }

    /**
     * Gets the ID of the Slot (based on the X, Y)
     *
     * @param slotX
     * @param slotY
     * @return ID of the Slot
     */
    public int getSlot(int slotX, int slotY) {
        // Assumes 9 slots per row. For example, x = 2 and y = 1 gives slot 11.
        return (slotY * 9) + slotX;
    }

    /**
     * Returns the positions of the Slot (based on the ID)
     *
     * @param slot ID of the Slot
     * @return
     */
    public Vector2 getSlot(int slot) {
        int x = 0;
        final int slotsPerRow = 9;
        // Slot 11 gives y = 1 and x = 2. This is the inverse of getSlot(x, y) for slots 0 or
        // higher.
        final int y = slot / slotsPerRow;
        final int initialRow = y * slotsPerRow;
        int j = 0;
        for (int i = initialRow; i < initialRow + slotsPerRow; i++) {
            if (i == slot) {
                x = j;
                break;
            }
            j++;
        }
        return new Vector2(x, y);
    }

    /**
     * @return Enabled debug?
     */
    public boolean isDebug() {
        return ConfigurationManager.getConfigNode("mbg.debugmode", Boolean.class);
    }

    /**
     * @return Width of the Table
     */

    public int getWidth() {
        // These use 8 and not the 9-wide rows of getSlot. For a 54-slot GUI, the height is 54 / 8
        // = 6.
        return 8;
    }

    /**
     * @return Height of the Table
     */
    public int getHeight() {
        return getGUISize() / 8;
    }

    /**
     * @return Size of the GUI (limited to only: 27, 54, etc)
     */
    public int getGUISize() {
        return BIG_GUI;
    }


    /**
     * @return Cost of the Game
     */
    public double getCost() {
        return 0.0;
    }


    @Override
    public String getDisplayName() {
        return getMinigameNameColor() + getStringNode("displayName");
    }

    /**
     * Runnable wait.
     */
    public void waitTime(Runnable r, long time) {
        if (isRunning()) {
            // The task ID is recorded so that endGame can cancel it. Nothing is scheduled once the
            // game is over.
            tasks.add(Bukkit.getScheduler().runTaskLater(MBG.getInstance(), r, time).getTaskId());
        }
    }

    /**
     * Task Handler.
     *
     * @param r
     * @param delay
     * @param time
     */
    public void interval(BukkitRunnable r, long delay, long time) {
        if (isRunning()) {
            tasks.add(r.runTaskTimer(MBG.getInstance(), delay, time).getTaskId());
        }
    }

    public void addTask(int i) {
        tasks.add(i);
    }

    /**
     * Titulo y subtitulo enviados con {@link #sendTitleAll(String, String) sendTitleAll} al cancelar la partida
     *
     * @return
     */
    public String[] getCloseMessage() {
        return new String[]{ConfigurationManager.getConfigNode("mbg.cancel.title", String.class), ConfigurationManager.getConfigNode("mbg.cancel.sub", String.class)};
    }


    @Override
    public String getGameInstructions() {
        return "none";
    }

    /**
     * Lista de Tareas
     */
    private List<Integer> tasks = new ArrayList<>();

    /**
     * Juego Terminado
     */
    private boolean over = false;

    /**
     * Verificador de Slot Disponible
     *
     * @param slot
     * @return Disponible?
     */
    public boolean slotIsClear(int slot, UUID id) {
        // Empty means the slot holds null or AIR. This is always false once the game has ended.
        return isRunning() && (getItem(id, slot) == null || getItem(id, slot).getType() == Material.AIR);
    }

    /**
     * <p>Set Item With 0 or 1</p>
     * <p>If the slot stays empty after sending the item, sends it again with one more in the amount</p>
     *
     * @param item
     * @param slot
     */
    public void setItemWithZeroOrOne(ItemStack item, int slot, UUID id) {
        if (isRunning()) {
            sendItem(id, item, slot);
            if (slotIsClear(slot, id)) {
                // This mutates the caller's item. An item with amount 0 that shows as empty is
                // sent again with amount 1. Note that setItemWithZeroOrOneAll reuses that same
                // mutated item for the players that follow.
                item.setAmount(item.getAmount() + 1);
                sendItem(id, item, slot);
            }
        }
    }

    public void setItemWithZeroOrOneAll(ItemStack item, int slot) {
        if (isRunning()) {
            for (UUID id : players.keySet()) {
                setItemWithZeroOrOne(item, slot, id);
            }
        }
    }

    public void fillAll(ItemStack item) {
        if (isRunning())
            for (UUID id : players.keySet()) {
                fill(item, id);
            }
    }

    public void fill(ItemStack item, UUID id) {
        if (isRunning())
            for (int i = 0; i < getGUISize(); i++)
                sendItem(id, item, i);
    }

    /**
     * Get MBG Config Root of this Game
     *
     * @return
     */
    public String getConfigurationRoot() {
        return "minigames." + getName().toLowerCase() + ".";
    }

    /**
     * <p>Get the first Player</p>
     *
     * @return
     */
    public UUID getSinglePlayer() {
        // Takes the first key in HashMap order and throws if there are no players.
        return players.keySet().toArray(new UUID[0])[0];
    }

    public Player getPlayerSingle() {
        return Bukkit.getPlayer(players.keySet().toArray(new UUID[0])[0]);
    }

    public Player getBPlayer(UUID id) {
        return Bukkit.getPlayer(id);
    }

    @Override
    public GameType getType() {
        return GameType.INVENTORY;
    }

    public boolean allowLeave() {
        return false;
    }

    public boolean isRunning() {
        return !over;
    }

    public void setInventoryTitle(UUID id, String title) {
        Player player = Bukkit.getPlayer(id);
        if (player != null && isRunning() && players.containsKey(id)) {
            Helper.changeInventoryTitle(player, title);
        }
    }

    public void setInventoryTitleAll(String title) {
        if (isRunning())
            players.keySet().forEach(p -> Helper.changeInventoryTitle(getBPlayer(p), title));
    }

}
