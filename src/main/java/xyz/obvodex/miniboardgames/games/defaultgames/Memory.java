/*
 * Runs a one-player pairs-matching game in a 27-slot inventory. onGameStart deals two shuffled
 * copies of each Memories constant face down into 24 slots, which is every column except the
 * rightmost, while loop keeps a timer item in that right column. onPlayerClickOnGUI reveals a
 * clicked face-down card and stores its slot in first until a second card is turned, then keeps or
 * re-covers the pair. testWin ends the game once no board slot shows the cover.
 */
package xyz.obvodex.miniboardgames.games.defaultgames;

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
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.ChronoAPI;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class Memory extends InventoryGame {

    /**
     * Maps each board slot to its hidden card. The key set is the board, so slots 8, 17 and 26 are
     * never keys.
     */
    private HashMap<Integer, Memories> slots = new HashMap<>();
    private List<Memories> mems = new ArrayList<>();
    /**
     * Slot of the card turned first in the current pair, or -1 when none is pending.
     */
    private int first = -1;
    /**
     * Cleared while a mismatched pair waits to be re-covered, so no third card can be turned
     * meanwhile.
     */
    private boolean canInteract = true;
    private UUID player;

    private ChronoAPI chrono = new ChronoAPI();


    @Override
    public void onGameStart() {
        chrono.start();
        // Max players is 1, so the loop leaves the only participant in player.
        for (UUID uuid : players.keySet())
            player = uuid;

        // Two of each of the 12 constants makes 24 cards, exactly the number of board slots. The
        // pool must hold at least as many cards as there are slots, since nextInt(0) on an empty
        // pool throws.
        for (Memories mem : Memories.values()) {
            mems.add(mem);
            mems.add(mem);
        }
        // The right column (8, 17, 26) gets the darker cover and stays out of slots. Slot 17 is
        // later used by loop for the timer.
        for (int i = 0; i < getGUISize(); i++)
            if (i != 8 && i != 17 && i != 26)
                slots.put(i, null);
            else
                sendToAllClients(getOverCover(), i);


        // Each board slot takes a random card removed from the pool, so every card is dealt once.
        // put only replaces values of existing keys, which the iteration tolerates.
        for(Map.Entry<Integer, Memories> entry : slots.entrySet())
            slots.put(entry.getKey(), mems.remove(new SplittableRandom().nextInt(mems.size())));

        for (Map.Entry<Integer, Memories> entry : slots.entrySet())
            sendToAllClients(getCover(), entry.getKey());
    }

    @Override
    public void loop() {
        // Refreshes the timer item in slot 17 on every loop call.
        sendToAllClients(chrono.getItem(), 17);
    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent e) {
        // Only a face-down board card counts, and only when no mismatched pair is pending.
        if (slots.containsKey(e.getSlot()) && getCover().equals(e.getCurrentItem()) && canInteract) {
            sendToAllClients(getMemory(slots.get(e.getSlot())), e.getSlot());
            incrementStat(player, "flips", 1);
            flip();
            if (first != -1) {
                // Cards are compared by the items now shown, so the two copies of a constant
                // match.
                if (getItem(player, e.getSlot()).equals(getItem(player, first)) && first != e.getSlot()) {
                    first = -1;
                    playSoundToAll(SoundHelper.ENTITY_ARROW_HIT_PLAYER, 1f, 1f);
                    incrementStat(player, "pairsFound", 1);
                } else {
                    canInteract = false;
                    // The task reads first when it runs. This works because canInteract stays
                    // false and blocks any click that could change first until both cards are
                    // covered again.
                    waitTime(new Runnable() {
                        @Override
                        public void run() {
                            sendToAllClients(getCover(), first);
                            sendToAllClients(getCover(), e.getSlot());
                            flip();
                            first = -1;
                            canInteract = true;
                        }
                    }, 15);
                    playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1f, 1f);
                }
            } else
                first = e.getSlot();
            testWin();
        }
    }


    public void flip() {
        playSoundToAll(SoundHelper.BLOCK_CLOTH_BREAK, 1f, 0f);
    }

    public ItemStack getMemory(Memories mem) {
        // The display name comes from the config node named after the lowercase constant, whose
        // default registerConfigNodes sets to the constant's name field.
        return mem.material.createItem(0, 1, getStringNode(mem.toString().toLowerCase()));
    }


    /**
     * A win means no board slot still shows the cover item in the player's view.
     */
    public void testWin() {
        boolean win = true;
        for (Integer i : slots.keySet())
            if (getCover().equals(getItem(player, i)))
                win = false;

        if (win)
            win();
    }
    
    public void win() {
        // {time} is filled with the readable time of the chronometer started in onGameStart.
        sendTitleAll(getStringNode("win.title"), getStringNodeFixed("win.subtitle", "{time}::" + chrono.getReadableTime()));
        endGame(true, Bukkit.getPlayer(player));
    }

    /**
     * A cover copy with its durability changed, used to set the non-board column apart from
     * face-down cards.
     */
    public ItemStack getOverCover() {
        ItemStack item = getCover();
        item.setDurability((short) 7);
        return item;
    }




    @Override
    public String getName() {
        return "Memory";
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
    public ChatColor getMinigameNameColor() {
        return ChatColor.WHITE;
    }

    @Override
    public ItemStack getItemIcon() {
        return new ItemStack(Material.SPIDER_EYE);
    }

    @Override
    public int getGUISize() {
        return 9 * 3;
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> nodes) {
        // One name node per card, keyed the way getMemory reads it.
        for (Memories mem : Memories.values())
            nodes.put(mem.toString().toLowerCase(), mem.name);
        nodes.put("win.title", "&aYou win!");
        nodes.put("win.subtitle", "&6In {time}!");
        return nodes;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> patterns) {
        // Columns for the per-player counters bumped in onPlayerClickOnGUI: every card turned and
        // every matched pair.
        patterns.put("flips", "INT(10)");
        patterns.put("pairsFound", "INT(10)");
        return patterns;
    }

    /**
     * Card faces. Each pairs a default colored name with a MaterialFallback that getMemory turns
     * into the shown item.
     */
    enum Memories {
        ORANGE("&6&lOrange", MaterialFallback.ORANGE_DYE),
        PURPLE("&5&lPurple", MaterialFallback.PURPLE_DYE),
        CYAN("&3&lCyan", MaterialFallback.CYAN_DYE),
        CLAY("&7&lClay", MaterialFallback.CLAY_BALL),
        LAPIS("&9&lBlue", MaterialFallback.LAPIS_LAZULI),
        PINK("&d&lPink", MaterialFallback.PINK_DYE),
        BROWN("&8&lBrown", MaterialFallback.COCOA_BEANS),
        GREEN("&2&lGreen", MaterialFallback.CACTUS_GREEN),
        YELLOW("&e&lYellow", MaterialFallback.DANDELION_YELLOW),
        DIAMOND("&b&lDiamond", MaterialFallback.DIAMOND),
        EMERALD("&a&lEmerald", MaterialFallback.EMERALD),
        STAR("&f&lStar", MaterialFallback.NETHER_STAR);
        public String name;
        public MaterialFallback material;
        Memories(String name, MaterialFallback material) {
            this.name = name;
            this.material = material;
        }
    }

    @Override
    public String getGameInstructions() {
        return "Click in 2 slots and memorize it#Then try to find their couple";
    }

    @Override
    public String getShortName() {
        return "memory";
    }
}
