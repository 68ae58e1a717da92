package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.map.MapPalette;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import net.milkbowl.vault.economy.Economy;

/**
 * Stand-in server: loads the plug-in named by plugin.yml on the classpath, enables it, ticks 20
 * times a second and takes console lines (see README.md): join, quit, op, perm, eco, "NAME /cmd",
 * "/cmd", chat, show, click, close, hold, move, interact, drop, map, tab, wait, stop. What players
 * and the console receive is printed. It holds no game logic.
 *
 * <p>Started from the command line: {@code StandInServer [DATA_FOLDER] [--without PLUGIN]...}.
 * Used in-process (tests): {@code new StandInServer(folder, without...)}, {@link #start()},
 * {@link #run(String...)}, {@link #stop()}; the calling thread is the main thread and "wait N"
 * runs N ticks, 20 a second.
 */
public class StandInServer implements Server {

    private static StandInServer current;

    private final File dataFolder;
    private final Set<String> without;
    private final Logger logger;
    private final World world = new StandInWorld(this, "world");
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final StandInConsole console = new StandInConsole(this);
    private final InMemoryEconomy economy = new InMemoryEconomy(this);
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, String> seen = new LinkedHashMap<>();
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, Set<String>> granted = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final List<MapView> maps = new ArrayList<>();
    private JavaPlugin plugin;
    private long tickCount;
    private long waitUntilTick;
    private boolean stopped;

    public StandInServer(File dataFolder, String... without) {
        this.dataFolder = dataFolder;
        this.without = new HashSet<>(Arrays.asList(without));
        this.logger = pluginLogger("Server");
    }

    /** The server started last. */
    public static StandInServer current() {
        return current;
    }

    public static void main(String[] args) throws Exception {
        File folder = new File("run");
        List<String> without = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--without") && i + 1 < args.length)
                without.add(args[++i]);
            else
                folder = new File(args[i]);
        }
        StandInServer server = new StandInServer(folder, without.toArray(new String[0]));
        server.start();
        server.loop(System.in);
        server.stop();
        System.exit(0);
    }

    // ---------------------------------------------------------------- life cycle

    /** Loads and enables the plug-in (and the stand-in plug-ins not left out). */
    public void start() throws Exception {
        current = this;
        Bukkit.setServer(this);
        dataFolder.mkdirs();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
            loader = StandInServer.class.getClassLoader();
        Map<String, Object> yml;
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null)
                throw new IllegalStateException("plugin.yml is not on the classpath");
            byte[] bytes = in.readAllBytes();
            yml = new Yaml().load(new String(bytes, StandardCharsets.UTF_8));
            description = new PluginDescriptionFile(new java.io.ByteArrayInputStream(bytes));
        }
        for (String name : new String[] {"Vault", "HolographicDisplays", "LeaderHeads"})
            if (!without.contains(name))
                pluginManager.addPlugin(new StandInPlugin(this, name, "1.0-standin"));
        if (pluginManager.getPlugin("Vault") != null)
            servicesManager.register(Economy.class, economy, pluginManager.getPlugin("Vault"), ServicePriority.Normal);

        // Only each node's default is read; children declared in plugin.yml are ignored, whereas
        // Bukkit also grants a node's children to whoever holds it.
        if (yml.get("permissions") instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) yml.get("permissions")).entrySet())
                if (e.getValue() instanceof Map)
                    permissionDefaults.put(e.getKey().toString(), ((Map<?, ?>) e.getValue()).get("default"));

        plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getConstructor().newInstance();
        // The plug-in's data folder is the server's folder itself, not plugins/NAME as on a Bukkit
        // server.
        plugin.init(this, description, dataFolder, pluginLogger(description.getName()));
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(e.getKey(), plugin);
            Map<String, Object> info = e.getValue();
            if (info.get("usage") != null)
                command.setUsage(info.get("usage").toString());
            if (info.get("permission") != null)
                command.setPermission(info.get("permission").toString());
            List<String> aliases = new ArrayList<>();
            if (info.get("aliases") instanceof List)
                for (Object o : (List<?>) info.get("aliases"))
                    aliases.add(o.toString());
            else if (info.get("aliases") != null)
                aliases.add(info.get("aliases").toString());
            command.setAliases(aliases);
            commands.put(e.getKey().toLowerCase(), command);
            for (String alias : aliases)
                commands.putIfAbsent(alias.toLowerCase(), command);
        }
        pluginManager.addPlugin(plugin);
        plugin.setEnabled(true);
        try {
            plugin.onEnable();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + description.getFullName(), t);
            plugin.setEnabled(false);
        }
    }

    /** Disables the plug-in and stops the scheduler. */
    public void stop() {
        if (stopped)
            return;
        stopped = true;
        if (plugin != null && plugin.isEnabled()) {
            try {
                plugin.onDisable();
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t);
            }
            plugin.setEnabled(false);
        }
        scheduler.shutdown();
    }

    /** Real-time run: ticks every 50 ms and runs the lines read from in between ticks. */
    private void loop(InputStream in) throws InterruptedException {
        final String end = new String("end of input"); // compared by identity: no line is this object
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null)
                    lines.put(line);
            } catch (IOException | InterruptedException ignored) {
            }
            lines.add(end);
        }, "standin-console");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            while (tickCount >= waitUntilTick && !lines.isEmpty()) {
                String line = lines.poll();
                if (line == end || !execute(line, false))
                    return;
            }
            tick();
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0)
                Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
            else
                next = System.nanoTime();
        }
    }

    /** One server tick: the scheduler's due tasks, then the maps held by players are drawn. */
    private void tick() {
        tickCount++;
        scheduler.tick();
        for (StandInPlayer p : new ArrayList<>(players.values())) {
            ItemStack held = p.getInventory().getItemInMainHand();
            if (held.getType() == Material.MAP) {
                MapView view = getMap(held.getDurability());
                if (view != null)
                    view.render(p);
            }
        }
    }

    /**
     * Runs console lines on the calling thread and returns what was printed meanwhile, on
     * standard output and error (it is printed too). "wait N" runs N ticks, 20 a second, each after the async tasks running
     * have finished (at most 5 s).
     */
    public String run(String... lines) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(tee(out, captured));
        System.setErr(tee(err, captured));
        try {
            for (String block : lines)
                for (String line : block.split("\n"))
                    if (!execute(line, true))
                        break;
        } finally {
            System.out.flush();
            System.err.flush();
            System.setOut(out);
            System.setErr(err);
        }
        synchronized (captured) {
            return new String(captured.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** A stream writing to both the original stream and the capture. */
    private static PrintStream tee(PrintStream original, ByteArrayOutputStream captured) {
        return new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                synchronized (captured) {
                    captured.write(b);
                }
                original.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (captured) {
                    captured.write(b, off, len);
                }
                original.write(b, off, len);
            }

            @Override
            public void flush() {
                original.flush();
            }
        }, true, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- console lines

    void print(String line) {
        System.out.println(line);
    }

    /** Runs one line; false after "stop". */
    private boolean execute(String line, boolean inProcess) {
        String trimmed = line.stripLeading();
        if (trimmed.isBlank() || trimmed.startsWith("#"))
            return true;
        print("> " + trimmed.stripTrailing());
        try {
            return executeLine(trimmed, inProcess);
        } catch (Throwable t) {
            print("error: " + t);
            t.printStackTrace(System.out);
            return true;
        }
    }

    private boolean executeLine(String line, boolean inProcess) throws IOException {
        if (line.startsWith("/")) {
            dispatchCommand(console, line.substring(1));
            return true;
        }
        String[] w = line.split(" +");
        String verb = w[0];
        switch (verb) {
            case "stop":
                return false;
            case "wait": {
                long ticks = Long.parseLong(w[1]);
                if (inProcess) {
                    // Real time too: the plug-in's timers read the clock.
                    long next = System.currentTimeMillis();
                    for (long i = 0; i < ticks; i++) {
                        scheduler.awaitAsync(5000);
                        tick();
                        next += 50;
                        long sleep = next - System.currentTimeMillis();
                        if (sleep > 0)
                            sleepQuietly(sleep);
                    }
                    scheduler.awaitAsync(5000);
                } else
                    waitUntilTick = tickCount + ticks;
                return true;
            }
            case "join":
                join(w[1]);
                return true;
            case "quit": {
                StandInPlayer p = online(w[1]);
                // The quit message set on the event is never shown; Bukkit broadcasts it.
                pluginManager.callEvent(new PlayerQuitEvent(p, p.getName() + " left the game"));
                p.dropView();
                players.remove(p.getUniqueId());
                return true;
            }
            case "op":
                ops.add(uuidOf(w[1]));
                return true;
            case "perm":
                granted.computeIfAbsent(uuidOf(w[1]), k -> new HashSet<>()).add(w[2]);
                return true;
            case "eco":
                if (w.length > 2)
                    economy.setBalance(uuidOf(w[1]), Double.parseDouble(w[2]));
                else
                    print("[eco] " + w[1] + ": " + economy.getBalance(getOfflinePlayer(w[1])));
                return true;
            case "chat":
                chat(online(w[1]), line.substring(line.indexOf(w[1]) + w[1].length()).trim());
                return true;
            case "show":
                show(online(w[1]));
                return true;
            case "click":
                click(online(w[1]), Integer.parseInt(w[2]), w.length > 3 ? w[3] : "left");
                return true;
            case "close":
                online(w[1]).closeInventory();
                return true;
            case "hold":
                online(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                return true;
            case "move":
                move(online(w[1]), w);
                return true;
            case "interact": {
                StandInPlayer p = online(w[1]);
                ItemStack held = p.getInventory().getItemInMainHand();
                Action action = w[2].equals("left") ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR;
                pluginManager.callEvent(new PlayerInteractEvent(p, action, held.getType() == Material.AIR ? null : held));
                return true;
            }
            case "drop":
                drop(online(w[1]));
                return true;
            case "map":
                saveMap(online(w[1]), new File(line.substring(line.indexOf(w[1]) + w[1].length()).trim()));
                return true;
            case "tab": {
                StandInPlayer p = online(w[1]);
                String cmd = line.substring(line.indexOf(w[1]) + w[1].length()).replaceFirst("^ ", "");
                print("[" + p.getName() + "] tab: " + String.join(", ", tabComplete(p, cmd.startsWith("/") ? cmd.substring(1) : cmd)));
                return true;
            }
            default:
                if (w.length > 1 && w[1].startsWith("/")) {
                    playerCommand(online(verb), line.substring(verb.length()).trim());
                    return true;
                }
                print("error: unknown line: " + line);
                return true;
        }
    }

    private StandInPlayer online(String name) {
        StandInPlayer p = (StandInPlayer) getPlayerExact(name);
        if (p == null)
            throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A new player at the spawn of "world", with the UUID offline-mode servers give the name. */
    public Player join(String name) {
        if (getPlayerExact(name) != null)
            throw new IllegalArgumentException(name + " is already online");
        StandInPlayer p = new StandInPlayer(this, name, uuidOf(name), world.getSpawnLocation());
        players.put(p.getUniqueId(), p);
        seen.put(p.getUniqueId(), name);
        // No login event comes first and the join message left on the event is never shown,
        // whereas Bukkit fires login events and broadcasts that message.
        pluginManager.callEvent(new PlayerJoinEvent(p, name + " joined the game"));
        return p;
    }

    private void playerCommand(StandInPlayer p, String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, message);
        pluginManager.callEvent(event);
        if (event.isCancelled())
            return;
        if (!dispatchCommand(event.getPlayer(), event.getMessage().substring(1)))
            event.getPlayer().sendMessage("Unknown command. Type \"/help\" for help.");
    }

    private void chat(StandInPlayer p, String text) {
        // Fired synchronously on the calling thread; Bukkit fires player chat as an asynchronous
        // event off the main thread.
        AsyncPlayerChatEvent async = new AsyncPlayerChatEvent(false, p, text);
        pluginManager.callEvent(async);
        if (async.isCancelled())
            return;
        PlayerChatEvent event = new PlayerChatEvent(p, async.getMessage());
        event.setFormat(async.getFormat());
        pluginManager.callEvent(event);
        if (event.isCancelled())
            return;
        String message = String.format(event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage());
        // Every online player gets the line, whatever the handlers did to the event's recipients,
        // unlike Bukkit, which sends it only to those recipients.
        for (Player other : getOnlinePlayers())
            other.sendMessage(message);
        console.sendMessage(message);
    }

    private void show(StandInPlayer p) {
        InventoryView view = p.getOpenInventory();
        Inventory inv = view.getTopInventory();
        if (!p.hasContainerOpen()) {
            inv = p.getInventory();
            print("inventory of " + p.getName() + ": (own inventory, held slot " + p.getInventory().getHeldItemSlot() + ")");
        } else
            print("inventory of " + p.getName() + ": " + ChatColor.stripColor(view.getTitle()) + " (" + inv.getSize() + " slots)");
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item != null)
                print(i + " " + describe(item));
        }
    }

    /** material:data xamount name | lore lines */
    static String describe(ItemStack item) {
        StringBuilder sb = new StringBuilder();
        sb.append(item.getType()).append(':').append(item.getDurability()).append(" x").append(item.getAmount());
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasDisplayName())
                sb.append(' ').append(ChatColor.stripColor(meta.getDisplayName()));
            if (meta.hasLore())
                for (String l : meta.getLore())
                    sb.append(" | ").append(ChatColor.stripColor(l));
        }
        return sb.toString();
    }

    private void click(StandInPlayer p, int rawSlot, String how) {
        InventoryView view = p.getOpenInventory();
        if (rawSlot != -999 && (rawSlot < 0 || rawSlot >= view.countSlots()))
            throw new IllegalArgumentException("no raw slot " + rawSlot + " in the open view");
        ItemStack item = rawSlot == -999 ? null : view.getItem(rawSlot);
        boolean has = item != null;
        ClickType type;
        InventoryAction action;
        switch (how) {
            case "left":
                type = ClickType.LEFT;
                action = has ? InventoryAction.PICKUP_ALL : InventoryAction.NOTHING;
                break;
            case "right":
                type = ClickType.RIGHT;
                action = has ? InventoryAction.PICKUP_HALF : InventoryAction.NOTHING;
                break;
            case "shift":
                type = ClickType.SHIFT_LEFT;
                action = has ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.NOTHING;
                break;
            case "middle":
                type = ClickType.MIDDLE;
                action = InventoryAction.NOTHING;
                break;
            default:
                throw new IllegalArgumentException("click kind is left, right, shift or middle: " + how);
        }
        // Only the event is fired; nothing here moves an item or the cursor afterwards, whereas
        // Bukkit carries out the click unless it is cancelled.
        pluginManager.callEvent(new InventoryClickEvent(view, rawSlot, type, action));
    }

    private void move(StandInPlayer p, String[] w) {
        Location from = p.getLocation();
        Location to = from.clone().add(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        if (w.length > 6) {
            to.setYaw(Float.parseFloat(w[5]));
            to.setPitch(Float.parseFloat(w[6]));
        }
        PlayerMoveEvent event = new PlayerMoveEvent(p, from, to);
        p.teleported = false;
        pluginManager.callEvent(event);
        if (!event.isCancelled() && !p.teleported)
            p.teleport(event.getTo());
    }

    private void drop(StandInPlayer p) {
        ItemStack held = p.getInventory().getItemInMainHand();
        if (held.getType() == Material.AIR)
            return;
        StandInItem item = new StandInItem(p.getLocation(), held.clone());
        // The item is not put into the world here, as it is on Bukkit; it lives only in the event.
        PlayerDropItemEvent event = new PlayerDropItemEvent(p, item);
        pluginManager.callEvent(event);
        if (!event.isCancelled())
            p.getInventory().setItemInMainHand(null);
    }

    private void saveMap(StandInPlayer p, File file) throws IOException {
        ItemStack held = p.getInventory().getItemInMainHand();
        MapView view = held.getType() == Material.MAP ? getMap(held.getDurability()) : null;
        if (view == null)
            throw new IllegalArgumentException(p.getName() + " holds no map");
        byte[] pixels = view.getPixels(p);
        BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < pixels.length; i++)
            image.setRGB(i % 128, i / 128, MapPalette.getColor(pixels[i]).getRGB());
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null)
            parent.mkdirs();
        ImageIO.write(image, "png", file);
        print("map " + view.getId() + " saved to " + file);
    }

    private List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        if (parts.length == 1) {
            List<String> names = new ArrayList<>();
            for (String label : commands.keySet())
                if (label.startsWith(parts[0].toLowerCase()))
                    names.add("/" + label);
            return names;
        }
        Command command = commands.get(parts[0].toLowerCase());
        if (command == null)
            return Collections.emptyList();
        List<String> result = command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return result == null ? Collections.emptyList() : result;
    }

    // ---------------------------------------------------------------- permissions, players

    boolean isOp(UUID id) {
        return ops.contains(id);
    }

    void setOp(UUID id, boolean value) {
        if (value)
            ops.add(id);
        else
            ops.remove(id);
    }

    boolean hasPlayedBefore(UUID id) {
        return seen.containsKey(id);
    }

    /**
     * Granted by "perm"; otherwise as plugin.yml's default says (true: everyone, op: ops,
     * not op: others, false: nobody); undeclared nodes only for ops.
     */
    boolean hasPermission(Player player, String node) {
        Set<String> nodes = granted.get(player.getUniqueId());
        if (nodes != null && nodes.contains(node))
            return true;
        if (!permissionDefaults.containsKey(node))
            return player.isOp();
        Object def = permissionDefaults.get(node);
        String d = String.valueOf(def).toLowerCase().replace(" ", "").replace("_", "");
        switch (d) {
            case "true":
                return true;
            case "false":
                return false;
            case "notop":
            case "!op":
                return !player.isOp();
            default:
                return player.isOp();
        }
    }

    /** A logger printing "[NAME] message" (with the level unless INFO, and any exception). */
    Logger pluginLogger(String name) {
        Logger l = Logger.getAnonymousLogger();
        l.setUseParentHandlers(false);
        l.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String level = record.getLevel() == Level.INFO ? "" : record.getLevel().getName() + ": ";
                String message = record.getMessage();
                if (record.getParameters() != null && record.getParameters().length > 0)
                    message = java.text.MessageFormat.format(message, record.getParameters());
                print("[" + name + "] " + level + ChatColor.stripColor(message));
                if (record.getThrown() != null)
                    record.getThrown().printStackTrace(System.out);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return l;
    }

    /** The plug-in the server loaded. */
    public JavaPlugin getPlugin() {
        return plugin;
    }

    /** The in-memory economy the "Vault" stand-in provides. */
    public InMemoryEconomy getEconomy() {
        return economy;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    // ---------------------------------------------------------------- Server

    @Override
    public String getVersion() {
        return "standin (MC: 1.12.2)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.12.2-R0.1-SNAPSHOT";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // A copy taken now, so later joins and quits do not show in it; Bukkit returns a live
        // read-only view.
        return Collections.unmodifiableList(new ArrayList<>(players.values()));
    }

    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null)
            return exact;
        String lower = name.toLowerCase();
        Player found = null;
        int delta = Integer.MAX_VALUE;
        for (Player p : players.values())
            if (p.getName().toLowerCase().startsWith(lower)) {
                int d = p.getName().length() - lower.length();
                if (d < delta) {
                    found = p;
                    delta = d;
                }
            }
        return found;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (Player p : players.values())
            if (p.getName().equalsIgnoreCase(name))
                return p;
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        // Always the offline-mode UUID of the name; Bukkit in online mode looks the name up for
        // the account's UUID.
        return p != null ? p : new StandInOfflinePlayer(this, name, uuidOf(name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        return p != null ? p : new StandInOfflinePlayer(this, seen.get(id), id);
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        List<OfflinePlayer> list = new ArrayList<>();
        // Only players who joined during this run; Bukkit lists every player with saved data.
        for (UUID id : seen.keySet())
            list.add(getOfflinePlayer(id));
        return list.toArray(new OfflinePlayer[0]);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public List<World> getWorlds() {
        return Collections.singletonList(world);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0)
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        return new Inventory(owner, size, title);
    }

    @Override
    public MapView createMap(World world) {
        // Ids start at 0 on each start and are kept only in memory; Bukkit keeps map ids with the
        // world across restarts.
        MapView view = new MapView((short) maps.size());
        maps.add(view);
        return view;
    }

    @Override
    public MapView getMap(short id) {
        return id >= 0 && id < maps.size() ? maps.get(id) : null;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    @Override
    public int broadcastMessage(String message) {
        int count = 0;
        for (Player p : getOnlinePlayers()) {
            // Every player gets it; Bukkit sends it only to those holding bukkit.broadcast.user.
            p.sendMessage(message);
            count++;
        }
        console.sendMessage(message);
        return count;
    }

    /** Runs "label args..." (no '/') as the sender; false if there is no such command. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase();
        // Any prefix before a colon is dropped, so "x:cmd" runs cmd whatever x is; Bukkit only
        // knows the prefixes it registered.
        if (label.contains(":"))
            label = label.substring(label.indexOf(':') + 1);
        PluginCommand command = commands.get(label);
        if (command == null) {
            if (sender instanceof ConsoleCommandSender)
                sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command.");
            return true;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin "
                    + command.getPlugin().getDescription().getFullName(), t);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    private static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
