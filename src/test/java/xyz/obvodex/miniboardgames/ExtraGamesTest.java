/*
 * Builds game jars at configure time and checks that they load alongside the built-ins. Two
 * sources are compiled by the JDK compiler against the test classpath and packed into
 * games/extra.jar. A class that cannot link goes into games/broken.jar, and per-game config files
 * are written beside them. The test then plays both extra games and checks the config override,
 * the recorded stat and the map game's finalCommand.
 */
package xyz.obvodex.miniboardgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.utils.Helper;

/** A game in a jar of the games/ folder is loaded at start, configured and played. */
class ExtraGamesTest extends ServerTest {

    /**
     * An inventory game for one player: at start each player gets a stone in slot 0 named by the
     * "button" node, and clicking slot 0 adds 1 to the "clicks" stat and ends the game with the
     * clicker as winner. It registers "button" with default "&aClick me" and "clicks" as an
     * INT(10) stat.
     */
    private static final String SOURCE = String.join("\n",
            "package extra;",
            "import java.util.*;",
            "import org.bukkit.ChatColor;",
            "import org.bukkit.Material;",
            "import org.bukkit.entity.Player;",
            "import org.bukkit.event.inventory.InventoryClickEvent;",
            "import org.bukkit.inventory.ItemStack;",
            "import xyz.obvodex.miniboardgames.games.*;",
            "public class Clicker extends InventoryGame {",
            "  public void onGameStart() { for (UUID u : players.keySet()) sendItem(u, 0, Material.STONE, 0, 1, getStringNode(\"button\")); }",
            "  public void onPlayerClickOnGUI(InventoryClickEvent e) {",
            "    e.setCancelled(true);",
            "    if (e.getSlot() == 0) { incrementStat(e.getWhoClicked().getUniqueId(), \"clicks\", 1); endGame(true, (Player) e.getWhoClicked()); }",
            "  }",
            "  public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> m) { m.put(\"button\", \"&aClick me\"); return m; }",
            "  public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> m) { m.put(\"clicks\", \"INT(10)\"); return m; }",
            "  public String getName() { return \"Clicker\"; }",
            "  public String getShortName() { return \"clicker\"; }",
            "  public int getMinPlayers() { return 1; }",
            "  public int getMaxPlayers() { return 1; }",
            "  public ItemStack getItemIcon() { return new ItemStack(Material.STONE); }",
            "  public ChatColor getMinigameNameColor() { return ChatColor.GREEN; }",
            "  public GameType getType() { return GameType.INVENTORY; }",
            "}");

    /**
     * A map game for one player that ends at its first draw with the viewing player as winner, so
     * only its end-of-game handling is exercised.
     */
    private static final String MAP_SOURCE = String.join("\n",
            "package extra;",
            "import org.bukkit.ChatColor;",
            "import org.bukkit.Material;",
            "import org.bukkit.entity.Player;",
            "import org.bukkit.inventory.ItemStack;",
            "import org.bukkit.map.MapCanvas;",
            "import xyz.obvodex.miniboardgames.games.GameType;",
            "import xyz.obvodex.miniboardgames.games.map.MapGame;",
            "public class Blank extends MapGame {",
            "  public void onGameStart() {}",
            "  public void draw(MapCanvas canvas, Player player) { endGame(true, player); }",
            "  public String getName() { return \"Blank\"; }",
            "  public String getShortName() { return \"blank\"; }",
            "  public int getMinPlayers() { return 1; }",
            "  public int getMaxPlayers() { return 1; }",
            "  public ItemStack getItemIcon() { return new ItemStack(Material.PAPER); }",
            "  public ChatColor getMinigameNameColor() { return ChatColor.WHITE; }",
            "  public GameType getType() { return GameType.MAP; }",
            "}");

    @Override
    protected void configure() throws IOException {
        write("src/extra/Clicker.java", SOURCE);
        write("src/extra/Blank.java", MAP_SOURCE);
        File classes = new File(folder, "classes");
        classes.mkdirs();
        // The system compiler needs a JDK, since ToolProvider returns null on a plain JRE; the
        // test classpath lets the sources see the plugin and Bukkit types.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
                "-d", classes.getPath(), folder + "/src/extra/Clicker.java", folder + "/src/extra/Blank.java");
        // 0 means both sources compiled.
        assertEquals(0, rc);
        new File(folder, "games").mkdirs();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder, "games/extra.jar")))) {
            for (String name : new String[] {"Clicker", "Blank"}) {
                // Entry names follow the package path, extra/Name.class, so each class can be
                // found by its binary name.
                jar.putNextEntry(new JarEntry("extra/" + name + ".class"));
                jar.write(Files.readAllBytes(new File(classes, "extra/" + name + ".class").toPath()));
                jar.closeEntry();
            }
        }
        // A jar whose class extends a class left out of it: it is skipped, the rest still load.
        write("src/extra/Broken.java", "package extra; public class Broken extends Gone {} class Gone {}");
        // No classpath is needed because Broken uses no plugin types; javac writes both
        // Broken.class and Gone.class, and only the first is packed.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), folder + "/src/extra/Broken.java"));
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder, "games/broken.jar")))) {
            jar.putNextEntry(new JarEntry("extra/Broken.class"));
            jar.write(Files.readAllBytes(new File(classes, "extra/Broken.class").toPath()));
            jar.closeEntry();
        }
        // Overrides Clicker's registered default button text.
        write("games/clicker_config.yml", "button: '&bPress'\n");
        // The {player} placeholder is replaced by the winner's name, as the console output checked
        // below shows.
        write("games/blank_config.yml", "finalCommand: 'mbg stats Clicker {player}'\n");
    }

    @Test
    void jarGameIsLoadedConfiguredAndPlayed() throws Exception {
        // 25 built-in games plus Clicker and Blank make 27; broken.jar adds none.
        assertEquals(27, MBGApi.getLoadedGames().size());
        MBGGame clicker = Helper.getGameFromProgramName("clicker");
        assertEquals("extra.Clicker", clicker.getClass().getName());
        assertEquals("extra.Blank", Helper.getGameFromProgramName("blank").getClass().getName());

        String out = run("join alex", "alex /mbg play Clicker", "show alex", "click alex 0", "wait 2", "alex /mbg stats Clicker");
        assertTrue(out.contains("inventory of alex: Clicker ("), out);
        // The item shows the configured "Press", not the registered "Click me".
        assertTrue(out.contains("0 STONE:0 x1 Press"), out);
        // The single click was recorded, and /mbg stats lists it.
        assertTrue(out.contains("Clicks: 1"), out);
        assertEquals("1", MBGApi.getDBStat(clicker, server.getPlayer("alex").getUniqueId(), "clicks"));
        // endGame removed the finished game from the running list.
        assertTrue(MBG.getInstance().games.isEmpty());

        // Blank ends at its first frame with alex as winner: its finalCommand runs for him.
        out = run("alex /mbg play Blank", "wait 2");
        // finalCommand ran as console with {player} replaced by alex, so the console received
        // alex's Clicker stats.
        assertTrue(out.contains("[console] [MiniBoardGames] --- alex Clicker stats: ---"), out);
        assertTrue(MBG.getInstance().mapGames.isEmpty());
    }
}
