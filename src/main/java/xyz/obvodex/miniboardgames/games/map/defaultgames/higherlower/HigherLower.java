/*
 * Runs a one-player guessing game in a 54-slot inventory. Two keywords are drawn at random from a
 * bundled JSON list of search volumes: the left one shows its volume and the right one is hidden.
 * The player clicks an arrow to say whether the right one has more or fewer searches. onGameStart
 * loads the list, draws both entries and paints the slots. On each click both volumes are posted,
 * then either next() moves the hidden entry into the shown position and draws a new one, or end()
 * saves stats and closes the game. The setters rebuild the fields below before each update()
 * repaint.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.higherlower;

import com.google.common.io.Closeables;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class HigherLower extends InventoryGame {
    /**
     * String = Keyword
     * Integer = SearchVolume
     */
    private HashMap<String, Integer> search = new HashMap<>();
    /**
     * Primary is the entry whose volume is shown on the left; secondary is the hidden one on the
     * right that the guess is about.
     */
    private String primaryName, secondaryName;
    private int primarySearches, secondarySearches;
    private int score;
    /**
     * upArrow and downArrow are rebuilt on every update() and clicks are matched against them with
     * equals, so a click counts only when it hits the items from the latest repaint.
     */
    private ItemStack primaryItem, secondaryItem, scoreItem, upArrow, downArrow;

    @Override
    public void onGameStart() {
        //Generate Search List
        fillSearch();

        setScore(0);

        Map.Entry<String, Integer> p = getSearch();
        setPrimary(p.getKey(), p.getValue(), true);

        Map.Entry<String, Integer> s = getSearch();
        setSecondary(s.getKey(), s.getValue());

        update();
    }

    public static void main(String[] args){

    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent event) {
        // A click on any other item falls through with no effect.
        boolean up = event.getCurrentItem().equals(upArrow);
        if ((up || event.getCurrentItem().equals(downArrow))) {
            // Both volumes are revealed in chat before the outcome is decided, whether the guess
            // is right or wrong.
            notification();
            // A tie counts as right for either arrow; for example 5,000 against 5,000 always
            // continues.
            if (primarySearches == secondarySearches) {
                next();
            } else if (up) {
                //Right if the second search has more volume
                if (secondarySearches > primarySearches) {
                    next();
                } else {
                    end();
                }
            } else {
                //Right if the second search has less volume
                if (secondarySearches > primarySearches) {
                    end();
                } else {
                    next();
                }
            }
        }
    }

    public void next() {
        //Right
        playSoundToAll(SoundHelper.ENTITY_VILLAGER_YES, 1, 1);
        playSoundToAll(SoundHelper.BLOCK_NOTE_PLING, 1, 1);
        // The hidden entry becomes the shown one with its volume visible, so the chain carries on.
        // For example, the pair (A 100, B 300) after a correct "higher" becomes (B 300, new C
        // ???).
        setPrimary(secondaryName, secondarySearches, true);
        Map.Entry<String, Integer> s = getSearch();
        setSecondary(s.getKey(), s.getValue());
        setScore(score + 1);
        update();
    }

    public void end() {
        // totalScore adds up every game's score, while record below changes only when this score
        // beats the stored one.
        incrementStat(getSinglePlayer(),"totalScore",score);

        int prevRecord = getOnlinePlayerStat(getSinglePlayer(), "record");
        if (score > prevRecord) {
            sendChatMessageAll(Helper.format(ConfigurationManager.getConfigNode("mbg.recordnew", String.class), "{old}:" + prevRecord,
                    "{new}:" + score));
            //Update Database
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("player", getSinglePlayer().toString());
            row.put("record", score);
            // Only a beaten record is written, keyed by the player's id string; a score equal to
            // the old record leaves it untouched.
            MBG.getDataBaseManager().putValues(getDBName(), row, false);
        }
        //GG End
        sendTitleAll(getStringNode("gameover"),getStringNode("score","{score}:"+score));
        playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1, 1);
        Helper.spawnFirework(getPlayerSingle().getLocation(), score);
        endGame(true, new Player[]{getPlayerSingle()});
    }

    public void notification() {
        sendChatMessageAll(getStringNode("notification",
                "{searchName1}:" + primaryName, "{searchVolume1}:" + String.format("%,d", primarySearches),
                "{searchName2}:" + secondaryName, "{searchVolume2}:" + String.format("%,d", secondarySearches)));
    }

    /**
     * Load searches
     */
    public void fillSearch() {
        InputStream in = MBG.getInstance().getResource("assets/higherlower/data.json");
        // The resource must hold, as its first JSON value, an array of objects with keyword and
        // searchVolume fields. A keyword that appears twice keeps the last volume read.
        JsonElement data = new JsonStreamParser(new InputStreamReader(in)).next();
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            search.put(s.get("keyword").getAsString(), s.get("searchVolume").getAsInt());
        }
        Closeables.closeQuietly(in);
    }
    public Map.Entry<String, Integer> getSearch() {
        // Refilling here keeps the game going past the end of the list instead of drawing from an
        // empty pool.
        if(search.isEmpty())fillSearch();

        // Get a random search
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(search.entrySet());
        // The entry set is copied to a list so a random index can pick one entry.
        Map.Entry<String, Integer> current = entries.get(Helper.random.nextInt(entries.size()));
        //Remove Searchs to not show again
        search.remove(current.getKey());
        return current;
    }

    private void setScore(int score) {
        this.score = score;
        // The sign's stack count follows the score but is clamped to 0 to 64, so a score of 70
        // shows 64 signs while the name still reads 70.
        scoreItem = createItem(Material.SIGN, 0,
                Helper.clamp(score, 0, 64), getStringNode("score","{score}:"+String.format("%,d", score)));
    }

    private void setPrimary(String name, int searches, boolean showSearches) {
        primaryName = name;
        primarySearches = searches;
        primaryItem = createItem(Material.PAPER, 0, 1, getStringNode("itemname","{searchName}:" + name));
        // Both callers pass true; the ??? branch matches what setSecondary always shows.
        primaryItem=Helper.setItemLore(primaryItem, getStringNode("itemlore","{searchVolume}:"+
                (showSearches ? String.format("%,d", searches) : "???")));
    }

    private void setSecondary(String name, int searches) {
        secondaryName = name;
        secondarySearches = searches;
        secondaryItem = createItem(Material.PAPER, 0, 1, getStringNode("itemname","{searchName}:" + name));
        secondaryItem=Helper.setItemLore(secondaryItem,getStringNode("itemlore","{searchVolume}:???"));
    }

    private void update() {

        // Slot index is row * 9 + column. This loop puts the score sign in column 4 of all six
        // rows (slots 4, 13, 22, 31, 40, 49) as a divider.
        for (int row = 4; row < 6 * 9 + 4; row += 9)setItemWithZeroOrOneAll(scoreItem, row);
        // Primary
        for (int row = 0; row <= 6 * 9 - 9; row += 9)
            for (int x = row; x < row + 4; x++)sendToAllClients(primaryItem, x);
        //Secondary
        for (int row = 0; row <= 6 * 9 - 9; row += 9)
            for (int x = row + 5; x < row + 9; x++)sendToAllClients(secondaryItem, x);

        // The lore fills {search1} with the hidden keyword and {search2} with the shown one. It
        // therefore reads as a claim about the hidden entry, the same way onPlayerClickOnGUI
        // judges the click.
        upArrow=Helper.setItemLore(createItem(Material.DIAMOND_SWORD,0,1,getStringNode("higher.name")),getStringNode("higher.lore","{search2}:" + primaryName,"{search1}:" + secondaryName));

        downArrow=Helper.setItemLore(MaterialFallback.WOODEN_SWORD.createItem(0,1,getStringNode("lower.name")),getStringNode("lower.lore","{search2}:" + primaryName,"{search1}:" + secondaryName));

        //Items set on center
        sendToAllClients(upArrow,24);
        sendToAllClients(upArrow,25);
        sendToAllClients(downArrow,33);
        sendToAllClients(downArrow,34);
    }

    @Override
    public String getGameInstructions() {
        return "Guess the most searched on internet";
    }

    @Override
    public String getName() {
        return "HigherLower";
    }

    @Override
    public int getMinPlayers() {
        return 1;
    }

    @Override
    public int getMaxPlayers() {
        return 1;
    }

    @Override
    public ItemStack getItemIcon() {
        return new ItemStack(Material.ARROW);
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.RED;
    }

    @Override
    public String getShortName() {
        return "highlow";
    }
    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> n) {
        // Defaults for message keys read with getStringNode. Each & starts a color code, and each
        // {name} is replaced by a "{name}:value" pair passed by the caller.
        n.put("itemname", "&6{searchName}");
        n.put("itemlore", "&7Monthly Searchs:&a {searchVolume}");
        n.put("score", "&7Score:&a {score}");
        n.put("gameover", "&6Game Over");
        n.put("notification", "&6{searchName1} &7{searchVolume1} &a- &6{searchName2} &7{searchVolume2}");
        n.put("higher.name", "&aHigher");
        n.put("higher.lore", "&6{search1} &7has more searches than &6{search2}");
        n.put("lower.name", "&cLower");
        n.put("lower.lore", "&6{search1} &7has less searches than &6{search2}");
        return n;
    }
    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> s) {
        // Stat columns and their SQL types; end() adds to totalScore and reads and writes record.
        s.put("totalScore", "INT(10)");
        s.put("record", "INT(10)");
        return s;
    }
}
