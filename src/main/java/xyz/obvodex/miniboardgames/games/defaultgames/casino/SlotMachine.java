/*
 * Runs a one-player, three-reel slot machine in a small inventory GUI. onGameStart draws the board
 * and builds three random 30-item reels. It also adds the cost to the stored jackpot and saves it.
 * A click on the lever slot sets isSpinning, and from then on loop moves the reels, stopping one
 * more reel each time lockTimer finishes. After the third stop, end decides the result: if the
 * three middle-row items match, it pays out the whole jackpot and resets it to 0. spins holds each
 * reel's position and strip, and lockIndex counts the reels already stopped.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.casino;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

public class SlotMachine extends InventoryGame {

    /**
     * Maps reel index 0..2 to an entry of (centre position, 30-item strip); the position stays
     * within 1..size-2 so display can read the items on either side.
     */
    private HashMap<Integer, Map.Entry<Integer, List<ItemStack>>> spins = new HashMap<>();
    /**
     * 0 moves all reels, 1 and 2 stop reels 0 and then 1, and 3 or more ends the game.
     */
    private int lockIndex = 0;
    /**
     * Restarted each time it finishes, so each reel stops one timer period after the previous one.
     */
    private TimerAPI lockTimer = new TimerAPI(3000);
    /**
     * Set by the first lever click and never cleared.
     */
    private boolean isSpinning = false;
    /**
     * Stops end from running twice, because loop still runs after the last reel stops.
     */
    private boolean end = false;
    /**
     * Taken once at start; every sound, stat and payout for the game goes to this player.
     */
    private UUID singlePlayer;

    @Override
    public void onGameStart() {
        singlePlayer = getSinglePlayer();

        // Covers the whole GUI, then turns row 9..17 green; the lever placed at 16 then replaces
        // one of those green slots.
        fillAll(getCover());

        for (int i = 9; i<=17; i++){
            sendToAllClients(getGreen(),i);
        }

        sendToAllClients(createItem(Material.LEVER,0,1,getStringNode("spin")),16);

        // Each reel starts at position 1 so that index 0 exists as the item above it.
        for (int i = 0; i < 3; i++) {
            spins.put(i, Helper.entryBuilder(1, randomSpin()));
        }

        // Every game start adds "cost" to the jackpot and saves it right away, so the pot grows by
        // one stake per play whatever the result.
        ConfigurationManager.setGameNode(getProgramName(),"jackpot",getConfigNode("jackpot",Double.class)+ getConfigNode("cost",Double.class));
        MBG.getInstance().saveConfig();

        display();
    }

    public ItemStack getGreen(){
        ItemStack item = getCover();
        item.setDurability((short)5);
        return item;
    }

    public void display(){
        // Reels go in columns 3, 4 and 5: the top row shows position-1, the glowing middle row
        // (slots 12-14) shows the position itself, and the bottom row (21-23) shows position+1.
        int slot = 3;
        for (Map.Entry<Integer, Map.Entry<Integer, List<ItemStack>>> i:spins.entrySet()){
            List<ItemStack> spin = i.getValue().getValue();
            sendToAllClients(Helper.glowItem(false,spin.get(i.getValue().getKey() - 1)),slot);
            sendToAllClients(Helper.glowItem(true,spin.get(i.getValue().getKey())),slot+9);
            sendToAllClients(Helper.glowItem(false,spin.get(i.getValue().getKey() + 1)),slot + 9 + 9);
            slot++;
        }

        // The jackpot nugget sits in slot 10 and holds at most 64 items, so a jackpot of 150.4
        // shows 64 nuggets; checkedCast throws if the rounded value is outside int range.
        setItemWithZeroOrOne(createItem(Material.GOLD_NUGGET,0, Math.min(Ints.checkedCast(Math.round(getConfigNode("jackpot", Double.class))),64),getStringNode("jackpotmsg","{amount}:"+getConfigNode("jackpot", Double.class))),10,singlePlayer);
    }



    /**
     * Finds the reel by counting entries in iteration order up to i, then moves it one step; with
     * 30 items, position 28 goes back to 1.
     */
    public void spin(int i) {
        int c = 0;
        for (Map.Entry<Integer, Map.Entry<Integer, List<ItemStack>>> j:spins.entrySet()){
            if (c==i){
                // wrap back to 1 so the previous and next items stay in range
                spins.put(i, Helper.entryBuilder(j.getValue().getKey() == j.getValue().getValue().size() - 2 ? 1 : j.getValue().getKey() + 1, j.getValue().getValue()));
                playSoundToAll(SoundHelper.UI_BUTTON_CLICK,1,1);
                break;
            }
            c++;
        }
    }

    /**
     * Moves each listed reel one step per call.
     */
    public void spin(int... i){
        for (int integer : i){
            spin(integer);
        }
    }

    @Override
    public void loop() {
        if (isSpinning && !end) {
            // Moving reels 0-2, then 1-2, then only 2 makes the reels stop from left to right.
            switch (lockIndex) {
                case 0: {
                    spin(0, 1, 2);
                }
                break;
                case 1: {
                    spin(1, 2);
                }
                break;
                case 2: {
                    spin(2);
                }
                break;
                default: {
                    end = true;
                    end();
                }
            }

            // Each time the timer finishes, one more reel is stopped, with an anvil sound, and the
            // timer restarts; after three periods lockIndex is 3 and the next call ends the game.
            if (lockTimer.isFinished()) {
                playSoundToAll(SoundHelper.BLOCK_ANVIL_HIT,1,1);
                lockIndex++;
                lockTimer.start();
            }

            display();
        }

    }

    public void end(){
        playSound(singlePlayer,SoundHelper.ENTITY_ARROW_HIT_PLAYER,1,1);
        // Adds one to the stat named by each middle item's symbol, so three diamonds add 3 to the
        // diamond column.
        for (int i:new int[]{12,13,14}){
            incrementStat(singlePlayer,getStat(getItem(getSinglePlayer(),i)),1);
        }
        // The result is decided after a delay of 20 passed to waitTime.
        waitTime(new Runnable() {
            @Override
            public void run() {
                // The player wins only when all three middle slots hold equal items. The win
                // deposits the full jackpot through the economy, records it rounded as
                // moneyGained, then sets the jackpot to 0 and saves it.
                if (getItem(singlePlayer,12).equals(getItem(singlePlayer,13)) && getItem(singlePlayer,13).equals(getItem(singlePlayer,14))){
                    playSound(singlePlayer, SoundHelper.BLOCK_NOTE_PLING,1,1);
                    Helper.spawnFirework(Bukkit.getPlayer(singlePlayer).getLocation(),5);
                    sendChatBroadcast(getStringNode("win","{player}:"+Bukkit.getPlayer(singlePlayer).getDisplayName(),"{amount}:"+getConfigNode("jackpot",Double.class)));
                    sendTitleAll(getStringNode("selfwin"),getStringNode("jackpotmsg","{amount}:"+getConfigNode("jackpot",Double.class)));
                    incrementStat(singlePlayer,"moneyGained", Ints.checkedCast(Math.round(getConfigNode("jackpot",Double.class))));
                    incrementStat(singlePlayer,"win",1);
                    MBG.econ.depositPlayer(Bukkit.getPlayer(singlePlayer),getConfigNode("jackpot",Double.class));
                    ConfigurationManager.setGameNode(getProgramName(),"jackpot",0.0);
                    MBG.getInstance().saveConfig();
                    endGame(true, new Player[]{Bukkit.getPlayer(singlePlayer)});
                }else{
                    playSound(singlePlayer, SoundHelper.BLOCK_NOTE_PLING,1, 0);
                    sendTitleAll(getStringNode("lose"),getStringNode("jackpotmsg","{amount}:"+getConfigNode("jackpot",Double.class)));
                    incrementStat(singlePlayer,"lose",1);
                    endGame(true);
                }
            }
        },20);

    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent event) {
        // Clicks on any slot other than the lever at 16 are ignored.
        switch (event.getSlot()) {
            case 16: {
                // Only the first lever click starts a spin; isSpinning is never cleared, so there
                // is one spin per game.
                if (!isSpinning) {
                    incrementStat(singlePlayer,"spins",1);
                    Helper.glowItem(true, event.getCurrentItem());
                    playSoundToAll(SoundHelper.BLOCK_WOODEN_DOOR_CLOSE,1,1);
                    lockTimer.start();
                    isSpinning = true;
                }
                break;
            }
        }
    }

    /**
     * Each of the 30 entries is drawn evenly from the four Items values, so each symbol appears
     * about 7.5 times per reel on average.
     */
    public List<ItemStack> randomSpin() {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            items.add(getItem(Items.values()[new SplittableRandom().nextInt(Items.values().length)]));
        }
        return items;
    }

    /**
     * The display name comes from the "items.<lowercase name>" node, which registerConfigNodes
     * defaults to the enum's coloured name; end compares these created items with equals to decide
     * a win.
     */
    public ItemStack getItem(Items item) {
        return createItem(item.material, 0, 1, getStringNode("items." + item.toString().toLowerCase()));
    }

    /**
     * Each symbol holds its material, its rawName (used as the DB stat column and returned by
     * getStat) and its default display name.
     */
    enum Items {

        DIAMOND(Material.DIAMOND, "diamond", "&bDiamond"),
        EMERALD(Material.EMERALD, "emerald", "&2Emerald"),
        STAR(Material.NETHER_STAR, "star", "&f&l&oStar"),
        IRON(Material.IRON_INGOT, "iron", "&7Iron");

        Material material;
        String rawName;
        String name;

        Items(Material i, String raw, String n) {
            material = i;
            rawName = raw;
            name = n;
        }

    }

    @Override
    public String getName() {
        return"SlotMachine";
    }

    @Override
    public String getShortName() {
        return "slotmach";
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
        return new ItemStack(Material.DIAMOND);
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.DARK_AQUA;
    }

    @Override
    public String getGameInstructions() {
        return "Spin#Increment jackpot#And win";
    }

    @Override
    public int getGUISize() {
        return SMALL_GUI;
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> config) {
        // One "items.<name>" node is added per symbol, giving getItem its lookup key.
        for (Items i : Items.values()) {
            config.put("items." + i.toString().toLowerCase(), i.name);
        }
        config.put("jackpot", 0.0);
        config.put("jackpotmsg", "&4JackPot: &6{amount}");
        config.put("spin", "&a&lS&b&lP&c&lI&d&lN");
        config.put("win", "&6{player}&a win &6{amount}&a in Slot Machine!");
        config.put("lose", "&cYou lose!");
        config.put("selfwin", "&aYou win!");

        return config;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> stats) {
        // One INT(10) column is added per symbol rawName; end fills these columns.
        for (Items i : Items.values()) {
            stats.put(i.rawName, "INT(10)");
        }
        stats.put("spins", "INT(10)");
        stats.put("moneyGained", "INT(10)");
        stats.put("lose", "INT(10)");
        stats.put("win", "INT(10)");
        return stats;
    }

    /**
     * Maps an item back to its symbol by material alone and returns the empty string when no
     * symbol has that material.
     */
    public String getStat(ItemStack i) {
        for (Items s : Items.values()) {
            if (i.getType().equals(s.material)) {
                return s.rawName;
            }
        }
        return "";
    }

}
