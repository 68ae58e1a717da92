/*
 * Runs a timed one-player whack-a-mole in a three-row inventory. onGameStart lays out the holes
 * and starts the timer. loop then ages the moles out, raises new ones and refreshes the timer
 * item. Clicks score hits or misses, and hits also update the inventory title. When the timer runs
 * out, end writes the points stat, shows the score and can broadcast it. The moles map is shared
 * by loop and the click handler: a slot is present exactly while its mole item is shown.
 */
package xyz.obvodex.miniboardgames.games.defaultgames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

public class WhackAMole extends InventoryGame {

    /**
     * Filled once in onGameStart with every slot a mole can appear in; clicks outside it are
     * ignored.
     */
    List<Integer> holes = new ArrayList<>();
    /**
     * Slot of each mole that is out, with the loops left before it hides again.
     */
    HashMap<Integer, Integer> moles = new HashMap<>();
    /**
     * The single player's id, used for stats and the title; player is kept for the display name in
     * the broadcast.
     */
    UUID uuid;
    Player player;
    /**
     * The session score; it is only added to the points stat in end, while hits and misses are
     * written per click.
     */
    int points = 0;
    TimerAPI timer;

    @Override
    public void onGameStart() {
        // The game allows exactly one player, so getSinglePlayer is the whole roster.
        uuid = getSinglePlayer();
        player = Bukkit.getPlayer(uuid);
        // Columns 0 to 7 of the three rows are holes; column 8 holds the timer (slot 8) and covers.
        for (int p = 0; p < getGUISize(); p += 9) {
            for (int i = 0; i < 8; i++) {
                holes.add(p + i);
                sendToAllClients(getHole(), p + i);
            }
            // Slot 8 gets a cover here, but loop overwrites it with the timer item.
            sendToAllClients(getCover(), p + 8);
        }
        // The config time is in seconds; the default of 60 gives a 60000 ms timer.
        timer = new TimerAPI(getConfigNode("time", Integer.class) * 1000L);
        timer.start();
        title();
    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent e) {
        // Clicks on covers or the timer slot count as neither hit nor miss.
        if (!holes.contains(e.getSlot()))
            return;
        // The mole is removed at once, so a second click on the same slot counts as a miss.
        if (moles.containsKey(e.getSlot())) {
            moles.remove(e.getSlot());
            sendToAllClients(getHole(), e.getSlot());
            points++;
            incrementStat(uuid, "hits", 1);
            playSoundToAll(SoundHelper.ENTITY_ARROW_HIT_PLAYER, 1f, 1f);
            title();
        } else {
            incrementStat(uuid, "misses", 1);
            playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1f, 1f);
        }
    }

    /**
     * Runs every 5 ticks: a mole stays out for 8 loops (2 seconds), and while fewer than 3 are
     * out, a new one comes up at a random free hole on half of the loops.
     */
    @Override
    public void loop() {
        // The timer item is redrawn first, so it shows its final state even on the loop that ends
        // the game.
        sendToAllClients(timer.getItemTimer(), 8);
        // Returning right after end keeps loop from touching the moles or raising a new one once
        // the game has ended.
        if (timer.isFinished()) {
            end();
            return;
        }
        // Iterating a copy of the keys allows removal inside the loop without a
        // ConcurrentModificationException.
        for (Integer slot : new ArrayList<>(moles.keySet())) {
            // A new mole stored with 8 reaches 0 on its eighth loop and is then hidden.
            int left = moles.get(slot) - 1;
            if (left <= 0) {
                moles.remove(slot);
                sendToAllClients(getHole(), slot);
            } else
                moles.put(slot, left);
        }
        if (moles.size() < 3 && Helper.random.nextInt(2) == 0) {
            // Any hole may be drawn, occupied or not; drawing an occupied one raises nothing that
            // loop, so fewer moles come up than the half chance alone gives.
            int slot = holes.get(Helper.random.nextInt(holes.size()));
            if (!moles.containsKey(slot)) {
                moles.put(slot, 8);
                sendToAllClients(getMole(), slot);
            }
        }
    }

    /**
     * The title is per player and shows the current points; it is refreshed only at start and on
     * hits.
     */
    public void title() {
        setInventoryTitle(uuid, getStringNode("title", "{score}:" + points));
    }

    public void end() {
        incrementStat(uuid, "points", points);
        sendTitleAll(getStringNode("points", "{points}:" + points), "");
        if (getConfigNode("broadcast", Boolean.class)) {
            sendChatBroadcast(getStringNode("broadcastMessage", "{player}:" + player.getDisplayName(), "{points}:" + points));
        }
        // The player is passed along with the flag to endGame.
        endGame(true, player);
    }

    public ItemStack getMole() {
        return MaterialFallback.ZOMBIE_HEAD.createItem(0, 1, getStringNode("mole"));
    }

    public ItemStack getHole() {
        return MaterialFallback.BROWN_STAINED_GLASS_PANE.createItem(0, 1, getStringNode("hole"));
    }

    @Override
    public String getName() {
        return "WhackAMole";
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
        return MaterialFallback.ZOMBIE_HEAD.createItem(0, 1, "");
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.DARK_GREEN;
    }

    @Override
    public int getGUISize() {
        return 9 * 3;
    }

    @Override
    public String getGameInstructions() {
        return "Click the moles before they hide#Each mole is a point#A click on an empty hole is a miss";
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> startMap) {
        startMap.put("points", "INT(10)");
        startMap.put("hits", "INT(10)");
        startMap.put("misses", "INT(10)");
        return startMap;
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> configMap) {
        // The duration is in seconds, read once when the game starts.
        configMap.put("time", 60);
        configMap.put("mole", "&2Mole");
        configMap.put("hole", "&8Hole");
        // {points} and {player} are filled in end; {score} in the title is filled by title().
        configMap.put("points", "&6Points: {points}");
        configMap.put("broadcast", true);
        configMap.put("broadcastMessage", "&c{player}&a made &6{points}&a in WhackAMole");
        configMap.put("title", "&2WhackAMole: &aScore: {score}");
        return configMap;
    }

    @Override
    public String getShortName() {
        return "whack";
    }
}
