package xyz.obvodex.miniboardgames.utils;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.api.PokerCard;
import xyz.obvodex.miniboardgames.api.PokerDeck;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;

/**
 * Static helpers shared by the games, menus and commands.
 */
public class Helper {

    /**
     * One unseeded generator, shared by randomRange and the firework colours.
     */
    public static final Random random = new Random();

    /**
     * Every card of a 52-card deck, one of each suit and rank; draws from it never remove cards.
     */
    public static final PokerDeck publicDeck = new PokerDeck();

    /**
     * Finished games per program name since the start, counted for the metrics.
     */
    public static final HashMap<String, Integer> gameMetrics = new HashMap<>();

    static {
        // Runs once at class load. Cards are pushed suit by suit, with ranks in enum order inside
        // each suit.
        for (PokerCard.Suit suit : PokerCard.Suit.values())
            for (PokerCard.Rank rank : PokerCard.Rank.values())
                publicDeck.push(new PokerCard(suit, rank));
    }

    /*
        Section: Items (each changes the given stack and returns that same stack)
     */

    public static ItemStack setItemName(ItemStack item, String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        // The meta is only applied once it is set back on the stack. The helpers below follow the
        // same get, change and set order.
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Replaces the lore; each line is split on '\n' into several lore lines.
     */
    public static ItemStack setItemLore(ItemStack item, String... lore) {
        ItemMeta meta = item.getItemMeta();
        List<String> lines = new ArrayList<>();
        // Splitting happens before colour translation, so "&aOne\n&bTwo" gives two lore lines,
        // each with its own colour.
        for (String line : lore)
            for (String part : line.split("\n"))
                lines.add(ChatColor.translateAlternateColorCodes('&', part));
        meta.setLore(lines);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Appends the lines after the lore the item already has.
     */
    public static ItemStack addLore(ItemStack item, String... lore) {
        ItemMeta meta = item.getItemMeta();
        // The old lore is copied into a new list before lines are appended. Unlike setItemLore,
        // '\n' is not split here.
        List<String> lines = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        for (String line : lore)
            lines.add(ChatColor.translateAlternateColorCodes('&', line));
        meta.setLore(lines);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Same as addLore.
     */
    public static ItemStack addItemLore(ItemStack item, String... lore) {
        return addLore(item, lore);
    }

    /**
     * Glowing is an enchantment hidden from the tooltip; false takes both away again.
     */
    public static ItemStack glowItem(boolean glow, ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (glow) {
            meta.addEnchant(Enchantment.DURABILITY, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        } else {
            // Turning the glow off also removes a DURABILITY enchant the item already had.
            meta.removeEnchant(Enchantment.DURABILITY);
            meta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Makes the skull show the player's head; the owner is stored by name.
     */
    @SuppressWarnings("deprecation")
    public static ItemStack headizer(UUID player, ItemStack item) {
        // getName is null for a player this server has never seen, and that null is passed on as
        // the owner.
        return headizer(Bukkit.getOfflinePlayer(player).getName(), item);
    }

    @SuppressWarnings("deprecation")
    public static ItemStack headizer(String player, ItemStack item) {
        // An item whose meta is not a SkullMeta makes this cast throw ClassCastException.
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        meta.setOwner(player);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Returns the skull owner's name, or "" when the item is no skull or has no owner.
     */
    @SuppressWarnings("deprecation")
    public static String unheadizer(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta instanceof SkullMeta && ((SkullMeta) meta).getOwner() != null)
            return ((SkullMeta) meta).getOwner();
        return "";
    }

    /**
     * The data goes into durability; an empty name is left unset.
     */
    public static ItemStack createItem(Material material, int data, int amount, String name) {
        // The cast keeps the low 16 bits, so 32768 becomes -32768.
        ItemStack item = new ItemStack(material, amount, (short) data);
        // AIR has no item meta, so it returns before the meta is asked for.
        if (material == Material.AIR)
            return item;
        ItemMeta meta = item.getItemMeta();
        // name must not be null. "" leaves the display name unset.
        if (!name.equals(""))
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The first name that exists in this server's Material table, or null.
     */
    public static Material getMaterialFallback2(String... names) {
        for (String name : names) {
            // Order matters: pass the newer name and the older name in the order they should be
            // tried.
            Material material = Material.getMaterial(name);
            if (material != null)
                return material;
        }
        return null;
    }

    /**
     * 1.12 calls the light gray dye SILVER, newer servers LIGHT_GRAY.
     */
    public static DyeColor getSilverDye() {
        // valueOf throws IllegalArgumentException for a name this server's DyeColor lacks.
        try {
            return DyeColor.valueOf("SILVER");
        } catch (IllegalArgumentException e) {
            return DyeColor.valueOf("LIGHT_GRAY");
        }
    }

    /**
     * The chat colour code character closest to the dye, e.g. RED gives "c".
     */
    public static String getChatColorFromDye(DyeColor dye) {
        // Matched by name rather than by constant, so this compiles against APIs that have only
        // one of SILVER or LIGHT_GRAY.
        switch (dye.name()) {
            case "WHITE":
                return "f";
            case "ORANGE":
            case "BROWN":
                return "6";
            case "MAGENTA":
            case "PINK":
                return "d";
            case "LIGHT_BLUE":
                return "b";
            case "YELLOW":
                return "e";
            case "LIME":
                return "a";
            case "GRAY":
                return "8";
            case "SILVER":
            case "LIGHT_GRAY":
                return "7";
            case "CYAN":
                return "3";
            case "PURPLE":
                return "5";
            case "BLUE":
                return "9";
            case "GREEN":
                return "2";
            case "RED":
                return "c";
            default:
                // BLACK and any name not listed get "0", black.
                return "0";
        }
    }

    /**
     * Gives a map item drawn by the renderer alone, made like the map of a map game.
     */
    @SuppressWarnings("deprecation")
    public static ItemStack createMap(Player player, MapRenderer renderer) {
        MapView map = Bukkit.createMap(player.getWorld());
        // The renderers the new map comes with are removed, so only the given renderer draws.
        for (MapRenderer r : map.getRenderers())
            map.removeRenderer(r);
        map.addRenderer(renderer);
        ItemStack mapItem = new ItemStack(MaterialFallback.FILLED_MAP.material(), 1);
        // The map id ties the item to this view.
        CompatiblityUtils.setMapId(mapItem, map.getId());
        return mapItem;
    }

    /**
     * Renames the player's open window. Newer servers have InventoryView#setTitle, found by
     * reflection; where it is missing the old title stays.
     */
    public static void changeInventoryTitle(Player player, String title) {
        InventoryView view = player.getOpenInventory();
        try {
            // If setTitle exists but throws, the wrapped exception is also caught, and the old
            // title stays.
            Method setTitle = view.getClass().getMethod("setTitle", String.class);
            setTitle.invoke(view, ChatColor.translateAlternateColorCodes('&', title));
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /*
        Section: Text
     */

    /**
     * Replaces each "{key}:value" in the text (split at the first ':') and turns '&' codes into
     * colours.
     */
    public static String format(String text, String... replaces) {
        return replaceAll(text, ":", replaces);
    }

    /**
     * Like {@link #format(String, String...)} with "{key}::value", for values that hold ':' such
     * as times.
     */
    public static String doubleFormat(String text, String... replaces) {
        return replaceAll(text, "::", replaces);
    }

    private static String replaceAll(String text, String separator, String... replaces) {
        for (String replace : replaces) {
            // The limit of 2 splits only at the first separator. "{time}::10:30" with "::" gives
            // "{time}" and "10:30". A replace without the separator has no rp[1] and throws
            // ArrayIndexOutOfBoundsException.
            String[] rp = replace.split(separator, 2);
            // Replacements run in the given order, so a later key can match text an earlier value
            // put in.
            text = text.replace(rp[0], rp[1]);
        }
        // Translation runs after every replacement, so '&' codes inside values become colours too.
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * "RED" gives "Red".
     */
    public static String upperCaser(String text) {
        if (text.isEmpty())
            return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /**
     * Puts a space before each capital after the first, e.g. "TimesPlayed" gives "Times Played".
     */
    public static String stringBetterer(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Every capital after the first gets a space, so "ABC" gives "A B C".
            if (i > 0 && Character.isUpperCase(c))
                sb.append(' ');
            sb.append(c);
        }
        return sb.toString();
    }

    public static String arrayStringer(List<String> list) {
        return "[" + String.join(", ", list) + "]";
    }

    /**
     * The options that start with what was typed, ignoring case.
     */
    public static List<String> smartTabCompleter(List<String> options, String typed) {
        // An empty typed string matches every option.
        return options.stream().filter(o -> o.toLowerCase().startsWith(typed.toLowerCase())).collect(Collectors.toList());
    }

    /**
     * True for a whole number that fits an int.
     */
    public static boolean isNumeric(String text) {
        try {
            // A sign is accepted: "-5" and "+5" are true. "2147483648", "" and null are false.
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /*
        Section: Games
     */

    /**
     * The loaded game whose program name is the given one, ignoring case, or null.
     */
    public static MBGGame getGameFromProgramName(String program) {
        // With two games of the same program name, the first loaded wins.
        for (MBGGame game : MBG.getInstance().getAllGames())
            if (game.getProgramName().equalsIgnoreCase(program))
                return game;
        return null;
    }

    /**
     * The loaded game whose display name, without colours, is the given one; case is ignored and
     * '_' stands for a space. Null when none.
     */
    public static MBGGame findGameFromDisplay(String display) {
        // "snake_game" matches a display name of "&aSnake Game".
        String name = display.replace("_", " ");
        for (MBGGame game : MBG.getInstance().getAllGames()) {
            String gameName = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', game.getDisplayName()));
            if (gameName.equalsIgnoreCase(name))
                return game;
        }
        return null;
    }

    /**
     * "2" when a game takes exactly two players, "2-4" for two to four.
     */
    public static String getPlayerFromGame(MBGGame game) {
        if (game.getMinPlayers() == game.getMaxPlayers())
            return String.valueOf(game.getMinPlayers());
        return game.getMinPlayers() + "-" + game.getMaxPlayers();
    }

    public static void useGameMetrics(String program) {
        // The first finish stores 1, and each later one adds 1.
        gameMetrics.merge(program, 1, Integer::sum);
    }

    /*
        Section: Other
     */

    /**
     * A random int from min to max, both included.
     */
    public static int randomRange(int min, int max) {
        // randomRange(1, 6) is 1 + nextInt(6), so 1 to 6. max below min makes nextInt throw
        // IllegalArgumentException. min equal to max gives min.
        return min + random.nextInt(max - min + 1);
    }

    public static int clamp(int value, int min, int max) {
        // When min is greater than max, the result is always min.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Wraps around: past max gives min, below min gives max.
     */
    public static int movingClamp(int value, int min, int max) {
        // Wraps a single step only: movingClamp(9, 0, 3) gives 0, not a remainder.
        if (value > max)
            return min;
        if (value < min)
            return max;
        return value;
    }

    /**
     * The current month, 0 for January to 11 for December.
     */
    public static int getMonth() {
        // Calendar.MONTH counts from 0, in the default time zone.
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static <K, V> Map.Entry<K, V> entryBuilder(K key, V value) {
        return new AbstractMap.SimpleEntry<>(key, value);
    }

    /**
     * Runs the command line as the sender; a blank line runs nothing.
     */
    public static void executeCommandLine(String line, CommandSender sender) {
        // A null line throws here.
        if (line.trim().isEmpty())
            return;
        // dispatchCommand takes the command without a leading '/'.
        Bukkit.dispatchCommand(sender, line);
    }

    /**
     * Launches the given number of fireworks at the location, if mbg.fireworks is on.
     */
    public static void spawnFirework(Location location, int amount) {
        // A missing mbg.fireworks node unboxes null and throws NullPointerException.
        if (!ConfigurationManager.getConfigNode("mbg.fireworks", Boolean.class))
            return;
        for (int i = 0; i < amount; i++) {
            Firework firework = location.getWorld().spawn(location, Firework.class);
            FireworkMeta meta = firework.getFireworkMeta();
            // Each channel is drawn from 0 to 255, so every firework gets its own colour.
            meta.addEffect(FireworkEffect.builder()
                    .withColor(Color.fromRGB(random.nextInt(256), random.nextInt(256), random.nextInt(256)))
                    .build());
            meta.setPower(1);
            firework.setFireworkMeta(meta);
        }
    }

    /**
     * The start location looking where the player looks now, so teleporting back keeps the view.
     */
    public static Location getFixedLocation(Location start, Player player) {
        // Cloned so the caller's start location is not changed.
        Location location = start.clone();
        location.setYaw(player.getLocation().getYaw());
        location.setPitch(player.getLocation().getPitch());
        return location;
    }
}
