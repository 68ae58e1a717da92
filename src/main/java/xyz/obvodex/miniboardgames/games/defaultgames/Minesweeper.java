/*
 * Runs one-player minesweeper in a 45-slot inventory whose right column holds no tiles. Slot 26
 * shows a controls sign and slot 44 a timer refreshed by loop. The other 40 slots form board,
 * which maps each slot to whether it hides a bomb, and ten bombs are placed on the first click.
 * Left clicks call unlock, which counts neighbours through getNear and flood-fills empty areas,
 * while mark clicks cycle flags. After each click testWin updates the title counter. win and lose
 * lock input, reveal everything through showAll, print the board to chat and end the game after a
 * delay.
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
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.BannerBuilder;
import xyz.obvodex.miniboardgames.utils.ChronoAPI;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class Minesweeper extends InventoryGame {

    /**
     * Chance that one slot becomes a bomb on one pass of the placement loop.
     */
    double bp = 0.20;
    /**
     * Bombs still to place. It reaches 0 once generation finishes, leaving 30 safe slots out of
     * 40.
     */
    int rbombs = 10;

    Mode mode = Mode.NONE;
    boolean canInteract = true;
    HashMap<Integer, Boolean> board = new HashMap<>();
    UUID player;
    ChronoAPI chrono = new ChronoAPI();
    /**
     * Set after the first click has placed the bombs.
     */
    boolean generated = false;
    SplittableRandom random = new SplittableRandom();

    @Override
    public void onGameStart() {
        chrono.start();
        for (UUID uuid : players.keySet())
            player = uuid;

        // Board keys skip the right column (8, 17, 26, 35, 44), and getNear relies on that gap.
        for (int i = 0; i < getGUISize(); i++)
            if (i != 8 && i != 17 && i != 26 && i != 35 && i != 44)
                board.put(i, false);
        for (int i = 0; i < getGUISize(); i++)
            if (i != 8 && i != 17 && i != 26 && i != 35 && i != 44)
                sendToAllClients(getCover(), i);
        ItemStack instructions = createItem(Material.SIGN, 0, 1, getStringNode("help.title"));
        Helper.glowItem(true, instructions);
        for (String string : (List<String>) getConfigList("help.body"))
            Helper.addLore(instructions, string);
        sendToAllClients(instructions, 26);
        // The total of 30 is the 40 board slots minus the 10 bombs. testWin later recomputes it
        // from the board.
        setInventoryTitle(getSinglePlayer(), getStringNode("title", "{unlocked}:0", "{total}:30"));
    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent event) {
        // Bombs are placed on the first click, never on the clicked slot
        if (!generated) {
            // Passes repeat until ten bombs are placed, with each pass giving every still-safe
            // slot other than the clicked one a 20% chance, so the count ends at exactly ten
            // whatever the draws. Any first click triggers this, even a mark click or one off the
            // board.
            while (rbombs > 0) {
                for (Map.Entry<Integer, Boolean> entry : board.entrySet())
                    if (!entry.getValue() && random.nextDouble() < bp && rbombs > 0 && (entry.getKey() != event.getSlot())) {
                        board.put(entry.getKey(), true);
                        rbombs--;
                    }
            }
            generated = true;
        }

        // Cancelled so the player cannot take or move the icons.
        event.setCancelled(true);

        if (canInteract) {
            // Mark clicks cycle cover to flag to question to cover. A slot already showing a
            // number is left unchanged.
            if (event.getAction() == InventoryAction.NOTHING || event.getAction() == InventoryAction.CLONE_STACK) {
                event.setCursor(null);
                if (getQuestion().equals(event.getCurrentItem()))
                    sendToAllClients(getCover(), event.getSlot());
                else if (getFlag().equals(event.getCurrentItem()))
                    sendToAllClients(getQuestion(), event.getSlot());
                else if (getCover().equals(event.getCurrentItem())) {
                    sendToAllClients(getFlag(), event.getSlot());
                    incrementStat(player, "flags", 1);
                }
            } else if (board.containsKey(event.getSlot())) {
                if (board.get(event.getSlot()))
                    lose();
                else
                    unlock(event.getSlot());
            }
        }
        // Runs even after a loss, but testWin does nothing once canInteract is false.
        testWin();

    }

    @Override
    public void loop() {
        sendToAllClients(chrono.getItem(), 44);
    }

    public void showAll() {
        for (Map.Entry<Integer, Boolean> entry : board.entrySet()) {
            // A flag or question mark is first reset to the cover. That lets a marked safe slot be
            // revealed by the cover check below.
            if (getFlag().equals(getItem(player, entry.getKey())) || getQuestion().equals(getItem(player, entry.getKey())))
                sendToAllClients(getCover(), entry.getKey());
            // Bombs become TNT. Safe slots still covered are opened, and this may flood-fill their
            // neighbours through unlock.
            if (entry.getValue())
                sendToAllClients(getBomb(), entry.getKey());
            else if (getCover().equals(getItem(player, entry.getKey())))
                unlock(entry.getKey());
        }
    }

    /**
     * Collects the items shown on the board neighbours of a slot, using the same offsets and board
     * filter as unlock.
     */
    public List<ItemStack> getNearby(int slot) {
        List<ItemStack> stack = new ArrayList<>();

        for (int valor : getNear(slot)) {
            if (board.containsKey(valor)) {
                stack.add(getItem(player, valor));
            }
        }
        return stack;
    }

    /**
     * Gives the eight neighbour offsets in a 9-wide grid. Offsets that wrap across a row edge land
     * in the right column, and others fall outside 0..44; neither is a board key, so callers
     * filter through board.containsKey. Example: slot 9 yields -1, 1, 0, 8, 10, 17, 18, 19, and
     * after filtering 0, 1, 10, 18 and 19 remain.
     */
    public List<Integer> getNear(int slot) {
        List<Integer> nea = new ArrayList<>();
        nea.add(slot - 10);
        nea.add(slot - 8);
        nea.add(slot - 9);
        nea.add(slot - 1);
        nea.add(slot + 1);
        nea.add(slot + 8);
        nea.add(slot + 9);
        nea.add(slot + 10);

        return nea;
    }

    public void testWin() {
            // Skipped once a win or loss has locked input, so the title stops changing and win
            // cannot run twice.
            if (canInteract) {
                boolean win = true;
                // total counts safe slots and pend counts those still covered or marked. The win
                // test below is true exactly when pend ends at 0. Example: 30 safe slots with 5
                // still covered give a title of 25/30.
                int total = 0, pend = 0;
                for (Map.Entry<Integer, Boolean> entry : board.entrySet()) {
                    // A win needs every safe slot to be neither covered, flagged nor question-marked.
                    // Bombs may stay covered or marked.
                    if (!entry.getValue() && getCover().equals(getItem(player, entry.getKey())) || (!entry.getValue() && (getFlag().equals(getItem(player, entry.getKey())) || getQuestion().equals(getItem(player, entry.getKey())))))
                        win = false;
                    if (!entry.getValue()) {
                        total++;
                        if (getCover().equals(getItem(player, entry.getKey())) || getFlag().equals(getItem(player, entry.getKey())) || getQuestion().equals(getItem(player, entry.getKey())))
                            pend++;
                    }
                }

                setInventoryTitle(getSinglePlayer(), getStringNode("title", "{unlocked}:" + (total - pend), "{total}:" + total));
                if (win)
                    win();
            }

    }

    public void win() {
        playSoundToAll(SoundHelper.ENTITY_PLAYER_LEVELUP, 1f, 1f);
        canInteract = false;
        showAll();
        displayBoard();


        // A stored record below 1 means there is none yet, so the first win always saves its time
        // in milliseconds.
        long record = getOnlinePlayerStat(player, "record");
        long spended = chrono.getSpendedTime();

        if (spended < record || record < 1) {
            // Both times are shown in seconds, so 83250 ms prints as 83.25s.
            sendChatMessageAll(Helper.format(ConfigurationManager.getConfigNode("mbg.recordnew", String.class), "{old}:" + record / 1000.0 + "s", "{new}:" + spended / 1000.0 + "s"));
            LinkedHashMap<String, Object> toUpdate = new LinkedHashMap<>();
            toUpdate.put("player", player.toString());
            toUpdate.put("record", spended);
            MBG.getDataBaseManager().putValues(getDBName(), toUpdate, false);
        }


        incrementStat(player, "wins", 1);
        if (getConfigNode("win.broadcast", Boolean.class))
            sendChatBroadcast(getStringNodeFixed("win.message", "{time}::" + chrono.getReadableTime(), "{player}::" + Bukkit.getPlayer(player).getName()));
        Helper.spawnFirework(Bukkit.getPlayer(player).getLocation(), 8);
        // The delay before endGame leaves the revealed board and the firework visible for a while.
        waitTime(new Runnable() {
            @Override
            public void run() {
                endGame(true, Bukkit.getPlayer(player));
            }
        }, 60);
    }

    public void lose() {
        playSoundToAll(SoundHelper.ENTITY_GENERIC_EXPLODE, 1f, 2f);
        canInteract = false;
        incrementStat(player, "lose", 1);
        showAll();
        displayBoard();

        waitTime(new Runnable() {
            @Override
            public void run() {
                // Ends without naming a player, unlike win.
                endGame(true);
            }
        }, 60);
    }

    public void displayBoard() {
        // i steps through the row starts 0, 9, 18, 27 and 36, giving five lines of chat.
        for (int i = 0; i < 36 + 1; i += 9) {
            String row = "";
            for (int o = 0; o < 9; o++) {
                // Only board columns are printed, so each line holds eight entries. After showAll
                // every board slot is a bomb or a number, and a number contributes its display
                // name, a color code plus digit.
                if (board.containsKey(i + o)) {
                    ItemStack item = getItem(player, i + o);

                    if (getBomb().equals(item))
                        row += "&8\u2739";
                    else if (getFlag().equals(item))
                        row += "&2\u261F";
                    else
                        row += item.getItemMeta().getDisplayName();
                }
            }
            sendChatMessageAll(row);
        }
    }

    public void unlock(int slot) {
        // Counts bombs among the board neighbours. The result lies in 0..8, so getNumber always
        // finds a NumberColor.
        int bombNum = 0;
        for (int num : getNear(slot))
            if (board.containsKey(num))
                if (board.get(num))
                    bombNum++;
        if (bombNum == 0) {

            sendToAllClients(getNumber(0), slot);

            // A zero means no neighbour is a bomb, so covered neighbours are opened recursively.
            // Each slot shows its number before recursing and only covered slots are entered,
            // which stops the recursion; flagged or question-marked neighbours are skipped.
            for (int num : getNear(slot)) {
                if (board.containsKey(num)) {
                    ItemStack item = getItem(player, num);
                    if (getCover().equals(item))
                        unlock(num);
                }
            }
        } else
            sendToAllClients(getNumber(bombNum), slot);
        // Counted for every opened slot, including slots reached by the flood fill or by showAll.
        incrementStat(player, "clicks", 1);
    }


    /**
     * True for a banner whose display name contains a 0, which is how a number tile with no
     * neighbouring bombs is named.
     */
    public boolean isZero(ItemStack item) {
        return item != null && item.getType().name().contains("BANNER") && item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().contains("0");
    }

    public ItemStack getFlag() {
        // Built anew on each call and compared with equals against the shown item, so its pattern
        // and name must stay fixed for flags to be recognised.
        return Helper.setItemName(BannerBuilder.build(Helper.getSilverDye(), new Pattern(DyeColor.RED, PatternType.SQUARE_TOP_LEFT), new Pattern(DyeColor.RED, PatternType.STRIPE_CENTER), new Pattern(DyeColor.BLACK, PatternType.TRIANGLE_BOTTOM), new Pattern(Helper.getSilverDye(), PatternType.BORDER)), getStringNode("flag"));
    }

    public ItemStack getQuestion() {
        return Helper.setItemName(BannerBuilder.buildCharacter("?", DyeColor.WHITE, DyeColor.BLACK), getStringNode("question"));
    }

    public ItemStack getTile() {
        return Helper.setItemName(BannerBuilder.build(Helper.getSilverDye()), getStringNode("tile"));
    }

    public ItemStack getBomb() {
        return createItem(Material.TNT, 0, 1, getStringNode("bomb"));
    }

    public ItemStack getNumber(int number) {
        // The banner shows the digit on a silver base in the NumberColor dye. The name is an &
        // color code plus the digit, which displayBoard prints.
        return Helper.setItemName(BannerBuilder.buildCharacter(String.valueOf(number), Helper.getSilverDye(), Minesweeper.NumberColor.getFromNumber(number).color), "&" + Helper.getChatColorFromDye(Minesweeper.NumberColor.getFromNumber(number).color) + String.valueOf(number));
    }

    @Override
    public String getName() {
        return "Minesweeper";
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
        return ChatColor.DARK_GRAY;
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> nodes) {

        nodes.put("help.title","&6&lControls");
        // Stored as an array. onGameStart reads it back with getConfigList and adds each line to
        // the sign's lore.
        nodes.put("help.body", new String[] {
                "&cClick for hunt mine",
                "&cMouse Wheel for flag"
        });
        nodes.put("flag", "&2Flag");
        nodes.put("question", "&dTemp");
        nodes.put("bomb", "&4Bomb");
        nodes.put("tile", "&7Tile");
        nodes.put("win.broadcast", true);
        nodes.put("win.message", "{player} wins on Minesweeper in {time}");
        nodes.put("title", "&cMinesweeper: &a{unlocked}/{total}");
        return nodes;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> map) {
        map.put("flags", "INT(10)");
        map.put("clicks", "INT(10)");
        map.put("wins", "INT(10)");
        map.put("lose", "INT(10)");
        // Best winning time in milliseconds, as saved by win.
        map.put("record", "BIGINT(32)");
        return map;
    }

    @Override
    public int getGUISize() {
        return 9 * 5;
    }


    enum Mode {
        NONE, SMALL, BIG
    }

    enum NumberColor {
        ZERO(0, Helper.getSilverDye()),
        ONE(1, DyeColor.LIGHT_BLUE),
        TWO(2, DyeColor.GREEN),
        THREE(3, DyeColor.RED),
        FOUR(4, DyeColor.BLUE),
        FIVE(5, DyeColor.ORANGE),
        SIX(6, DyeColor.CYAN),
        SEVEN(7, DyeColor.BLACK),
        EIGHT(8, DyeColor.GRAY);
        int number;
        DyeColor color;

        NumberColor(int number, DyeColor color) {
            this.number = number;
            this.color = color;
        }

        /**
         * Linear search that returns null for numbers outside 0..8.
         */
        public static NumberColor getFromNumber(int number) {
            for(NumberColor color : values())
                if (color.number == number)
                    return color;
            return null;
        }
    }

    @Override
    public ItemStack getItemIcon() {
        return new ItemStack(Material.TNT);
    }

    @Override
    public String getGameInstructions() {
        return "Start finding mines#The numbers mark the#mines around (1)#in all directions#included diagonal#then you need to find#the slots are not mine#you can use central mouse button#for add flag#When you have all no-mine slots finded#you win!";
    }

    @Override
    public String getShortName() {
        return "mineswee";
    }
}
