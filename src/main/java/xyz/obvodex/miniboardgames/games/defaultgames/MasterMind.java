/*
 * Runs single-player Mastermind on a six-row inventory board: a hidden code of three distinct
 * colours out of five is drawn at start, and the player fills one row of three slots per guess
 * from a palette column. onGameStart draws the board and records in clickColor which palette slot
 * gives which colour. onPlayerClickOnGUI puts the clicked colour into the first empty slot of the
 * current row and, once the third slot is filled, calls check(), which writes black and white mark
 * counts next to that row. Guessing starts on the bottom row at slot 45 and moves up nine slots
 * after each failed guess; solving a row or failing on the top row leads to end(), which prints
 * the code and the board to chat.
 */
package xyz.obvodex.miniboardgames.games.defaultgames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class MasterMind extends InventoryGame {

    /**
     * currentSlot is the first slot of the active guess row: 45 at start, then 36, 27, 18, 9 and
     * 0. attempt counts the rows that have been checked.
     */
    private int currentSlot = 45, attempt = 0;
    private int[] colors = new int[]{10, 11, 14, 4, 5}; // 10=purple,11=blue,14=red,4=yellow,5=green
    /**
     * playable holds columns 0-2 of every row, where guesses go, and resultZone holds columns 4-6,
     * where marks go; both are only tested with contains.
     */
    private List<Integer> playable, resultZone;
    /**
     * The hidden code in position order; it always holds three different colour values.
     */
    private LinkedList<Integer> primary;

    /**
     * Maps the palette slots in column 8 to the colour each one places.
     */
    private HashMap<Integer, Integer> clickColor;


    private UUID p;

    public MasterMind() {
        this.playable = new ArrayList<>();
        this.resultZone = new ArrayList<>();
        this.primary = new LinkedList<>();
        this.clickColor = new HashMap<>();


        // For i = 0..2 this adds slot i of each row (0, 9, ..., 45) to playable and slot 4+i of
        // each row (4, 13, ..., 49) to resultZone.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 46; j += 9) {
                this.playable.add(j + i);
            }
            for (int j = 4; j < 50; j += 9) {
                this.resultZone.add(j + i);
            }
        }
    }

    @Override
    public void onGameStart() {

        // This keeps the last key of the players map, which is the only player because the game
        // allows exactly one.
        Iterator<? extends Map.Entry<UUID, ?>> iterator = players.entrySet().iterator();

        while (iterator.hasNext()) {
            this.p = iterator.next().getKey();
        }

        // Draws random palette colours and drops repeats until three distinct ones are collected,
        // which the no-duplicate rule in the click handler depends on.
        while (true) {
            if (this.primary.size() == 3) break;

            int color = this.getColor();

            if (!this.primary.contains(color)) {
                this.primary.add(color);
            }
        }
        // Column 3 labels each row with a stack amount from 6 at the top to 1 at the bottom, which
        // is the guess number, since play starts at the bottom.
        int rowLabel = 6;
        for (int i = 3; i < 49; i += 9) {
            this.sendToAllClients(MaterialFallback.LIGHT_GRAY_STAINED_GLASS_PANE.createItem(0, rowLabel, "&0"), i);
            rowLabel--;
        }

        // Gray panes mark empty guess and result slots; the click handler treats the first gray
        // pane in a row as the next free slot.
        for (int i = 0; i < this.getGUISize(); i++) {
            if (playable.contains(i) || resultZone.contains(i)) {
                this.sendToAllClients(MaterialFallback.GRAY_STAINED_GLASS_PANE.createItem(0, 1, "&0"), i);
            }
        }

        for (int i = 7; i < 53; i += 9) {
            this.sendToAllClients(MaterialFallback.BROWN_STAINED_GLASS_PANE.createItem(0, 1, "&0"), i);
        }


        int f = 0;

        // Slots 8, 17, 26, 35 and 44 become the five palette colours in array order; slot 53 gets
        // a brown pane and no clickColor entry, so clicking it does nothing.
        for (int i = 8; i < 54; i += 9) {
            if (i == 53) {
                this.sendToAllClients(MaterialFallback.BROWN_STAINED_GLASS_PANE.createItem(0, 1, "&0"), i);
            } else {
                this.sendToAllClients(this.createItem(Helper.getMaterialFallback2(DyeColor.getByWoolData((byte) colors[f]).name() + "_STAINED_GLASS_PANE", "STAINED_GLASS_PANE"), colors[f], 1, this.getStringNode("place", "{color}:" + this.getColorName(colors[f]))), i);
                this.clickColor.put(i, colors[f]);
            }
            f++;
        }


    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent event) {
        // Every click is cancelled, so items never move; the board changes only through
        // sendToAllClients.
        event.setCancelled(true);
        if (this.clickColor.containsKey(event.getSlot())) {
            int pic = this.clickColor.get(event.getSlot());
            boolean cont = false;
            int counter = 0;
            // Scans the active row from left to right; counter ends as the number of filled slots
            // before the first empty one.
            for (int i = this.currentSlot; i < this.currentSlot + 3; i++) {
                // A colour already in the row makes cont true, and the click is ignored, because a
                // guess may not repeat a colour.
                if (this.getItem(this.p, i).getDurability() == pic) {
                    cont = true;
                    break;
                }
                if (MaterialFallback.GRAY_STAINED_GLASS_PANE.compare(this.getItem(this.p, i))) {
                    break;
                } else {
                    counter++;
                }
            }
            if (!cont) {

                // For example, with the row at 45 and one colour already placed, counter is 1 and
                // the new colour goes to slot 46.
                int finalSlot = this.currentSlot + counter;

                this.sendToAllClients(this.createItem(Helper.getMaterialFallback2(DyeColor.getByWoolData((byte) pic).name() + "_STAINED_GLASS_PANE", "STAINED_GLASS_PANE"), pic, 1, this.getStringNode("place", "{color}:" + this.getColorName(pic))), finalSlot);
                this.playSoundToAll(SoundHelper.UI_BUTTON_CLICK, 1, 0);
                this.incrementStat(this.p, this.getRawColorName(pic) + "Placed", 1);
                // counter 2 means the third slot was just filled, so the guess is complete and is
                // scored.
                if (counter == 2) {

                    this.playSoundToAll(SoundHelper.ENTITY_ARROW_HIT_PLAYER, 1, 1);
                    this.incrementStat(this.p, "linesCompleted", 1);
                    // check() has already ended the game when it returns true, so nothing more is
                    // done here.
                    if (!this.check()) {
                        this.currentSlot -= 9;
                    }else return;

                    // After a failed guess on the top row (slot 0) the row moves to -9, which
                    // means all six guesses are used and the game is lost.
                    if (this.currentSlot == -9) {
                        this.end(false);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Scores the active row against the code, writes the marks into its result slots, counts the
     * attempt and ends the game on a full match; the return value tells the caller whether it won.
     */
    public boolean check() {
        LinkedList<Integer> colors = new LinkedList<>();

        for (int i = this.currentSlot; i < this.currentSlot + 3; i++) {
            colors.add((int) this.getItem(this.p, i).getDurability());
        }
        /*
        15 = black mark (right color, right position)
        0 = white mark (color in the code, other position)
        7 = gray (color not in the code)
         */
        List<Integer> marks = new ArrayList<>();


        // An exact position gives 15 (black), a colour found elsewhere in the code gives 0
        // (white), and anything else gives 7 (gray); since both code and guess hold distinct
        // colours, each guess colour gets exactly one mark.
        for (int i = 0; i < 3; i++) {
            if (this.primary.get(i) == colors.get(i)) {
                marks.add(15);
            } else if (this.primary.contains(colors.get(i))) {
                marks.add(0);
            } else {
                marks.add(7);
            }
        }

        int currentSlot = this.currentSlot + 4;

        // Only the counts of each mark are used below, so their order does not carry over to the
        // board.
        Collections.shuffle(marks);

        // results[i] counts marks of the value dyes[i]: index 0 white, 1 gray, 2 black.
        int[] results = new int[3];

        int[] dyes = new int[]{0, 7, 15};

        boolean check = true;

        for (int k : marks) {
            switch (k) {
                case 0:
                    results[0]++;
                    break;
                case 7:
                    results[1]++;
                    break;
                case 15:
                    results[2]++;
                    break;
            }
            if (k != 15) {
                check = false;
            }
        }


        // Gray is never shown; white and black each take one pane whose stack amount is the count,
        // placed left to right from column 4 and skipping zero counts. For example, code
        // red-blue-green and guess blue-red-green give a white pane of 2 at slot +4 and a black
        // pane of 1 at slot +5.
        for (int i = 0; i < results.length; i++) {

            if (dyes[i] == 7) {
                continue;
            }
            if (results[i] != 0) {
                this.setItemWithZeroOrOneAll(this.createItem(Helper.getMaterialFallback2(DyeColor.getByWoolData((byte) dyes[i]).name() + "_STAINED_GLASS_PANE", "STAINED_GLASS_PANE"), dyes[i], results[i], "&0"), currentSlot);

                currentSlot++;
            }


        }

        // attempt is counted before end(), so the win title includes the row that solved the code.
        this.attempt++;
        if (check) {
            end(true);
        }

        return check;
    }

    /**
     * Shows the result title, updates win or loss stats, prints the hidden code and every row of
     * columns 0-6 to chat, then ends the game, naming the player as winner only on a win.
     */
    public void end(boolean win) {
        if (win) {
            this.sendTitleAll(this.getStringNode("win.title"), this.getStringNode("win.sub", "{attempt}:" + this.attempt));
            this.incrementStat(this.p, "wins", 1);

            Helper.spawnFirework(Bukkit.getPlayer(this.p).getLocation(), 5);

        } else {
            this.sendTitleAll(this.getStringNode("lose.title"), this.getStringNode("lose.sub"));
            this.incrementStat(this.p, "lose", 1);
        }
        this.sendChatMessageAll(this.getStringNode("end.code"));

        String f = "";


        for (int c : this.primary) {
            f += "&" + Helper.getChatColorFromDye(DyeColor.getByWoolData((byte) c)) + "█";
        }

        this.sendChatMessageAll(f);

        this.sendChatMessageAll(this.getStringNode("end.board"));

        // Each chat line renders one row: durability 8 becomes a space; other colours become a
        // coloured block; durability 0 or 15 prints the stack amount as a digit, with colour code
        // 7 used for 15.
        for (int i = 0; i < 46; i += 9) {
            String row = "";
            for (int d = 0; d < 7; d++) {
                ItemStack item = this.getItem(this.p, i + d);

                short dmg = item.getDurability();
                if (dmg == 8) {
                    row += " ";
                } else if (dmg != 0 && dmg != 15) {
                    row += "&" + Helper.getChatColorFromDye(DyeColor.getByWoolData((byte) dmg)) + "█";
                } else {
                    row += "&" + (dmg == 15 ? 7 : Helper.getChatColorFromDye(DyeColor.getByWoolData((byte) dmg))) + "" + this.getItem(this.p, i + d).getAmount();
                }

            }
            this.sendChatMessageAll(row);
        }

        if (win) {
            this.endGame(true, new Player[]{Bukkit.getPlayer(this.p)});
        } else {
            this.endGame(true);
        }
    }

    /**
     * Returns the configured display name for one of the five palette values, or an empty string
     * for any other value.
     */
    public String getColorName(int i) {
        switch (i) {
            case 10:
                return this.getStringNode("colors.purple");
            case 11:
                return this.getStringNode("colors.blue");
            case 14:
                return this.getStringNode("colors.red");
            case 4:
                return this.getStringNode("colors.yellow");
            case 5:
                return this.getStringNode("colors.green");
        }
        return "";
    }

    /**
     * The lower-case names are joined with "Placed" to form stat keys, so they must match the
     * columns in registerDBStats.
     */
    public String getRawColorName(int i) {
        switch (i) {
            case 10:
                return "purple";
            case 11:
                return "blue";
            case 14:
                return "red";
            case 4:
                return "yellow";
            case 5:
                return "green";
        }
        return "";
    }

    /**
     * Picks a palette value uniformly; onGameStart calls it repeatedly until three distinct values
     * are found.
     */
    public int getColor() {
        return this.colors[new Random().nextInt(colors.length)];
    }

    @Override
    public String getName() {
        return "MasterMind";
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
        return ChatColor.BLUE;
    }

    @Override
    public int getGUISize() {
        return BIG_GUI;
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> hashMap) {
        hashMap.put("colors.purple", "&d&lPurple");
        hashMap.put("colors.blue", "&9&lBlue");
        hashMap.put("colors.red", "&c&lRed");
        hashMap.put("colors.yellow", "&e&lYellow");
        hashMap.put("colors.green", "&a&lGreen");
        hashMap.put("place", "&6Place &r{color} &6code!");
        hashMap.put("win.title", "&aYou win!");
        hashMap.put("win.sub", "&6In {attempt} attempts");
        hashMap.put("lose.title", "&aYou lose!");
        hashMap.put("lose.sub", "");
        hashMap.put("end.code", "&6Code:");
        hashMap.put("end.board", "&6Board:");
        return hashMap;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> hashMap) {
        hashMap.put("wins", "INT(10)");
        hashMap.put("lose", "INT(10)");
        hashMap.put("purplePlaced", "INT(10)");
        hashMap.put("bluePlaced", "INT(10)");
        hashMap.put("redPlaced", "INT(10)");
        hashMap.put("yellowPlaced", "INT(10)");
        hashMap.put("greenPlaced", "INT(10)");
        hashMap.put("linesCompleted", "INT(10)");
        return hashMap;
    }

    @Override
    public ItemStack getItemIcon() {
        return new ItemStack(Material.ROTTEN_FLESH);
    }

    @Override
    public String getGameInstructions() {
        return "One random code generates#Then you need to guess it#When you complete one code#it go to be checked#and you go to get the results#&8Black Mark: one color is in the same position#&fWhite Mark: one color is in the code#&fbut no in the position#&7Gray: the color isn't in the code#Note: the result don't have order#Note: The colors can't be repeated";
    }

    @Override
    public String getShortName() {
        return "mastermd";
    }
}
