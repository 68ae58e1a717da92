/*
 * Runs a two-player Connect Four match in an inventory GUI. In each row, columns 0–6 hold the
 * board and columns 7–8 hold the player panels and the turn timer. A click on an empty cell
 * creates a FallingToken, and loop() moves it down one row every 50 ms. When the disc settles,
 * test() scans the board, and the result either passes the turn through nextTurn() or finishes the
 * game through end(). The red and yellow UUIDs, the turn flag and the single falling token are
 * shared by all methods, and every board read uses red's view of the inventory.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.connect4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

public class Connect4 extends InventoryGame {
    /**
     * Line-type codes carried as the value of test()'s result; end() maps them to win stats and
     * getLine() maps them to message text.
     */
    private static final int HLINE = 1;
    private static final int VLINE = 2;
    private static final int DLINE = 3;

    /**
     * Set in onGameStart from the players map; red moves first because turn starts at 0.
     */
    private UUID red = null;
    private UUID yellow = null;
    /**
     * Slots of columns 7 and 8 in every row. Clicks, the initial board fill and the full-board
     * scan all skip them.
     */
    private List<Integer> special = new ArrayList<>();
    /**
     * 30-second turn timer, restarted at game start and on every turn change.
     */
    private TimerAPI timer = new TimerAPI(30 * 1000);
    /**
     * At most one disc moves at a time; clicks are refused while this is non-null.
     */
    private FallingToken currentFallingToken = null;
    /**
     * Time of the last fall step, used to pace the fall at one row per 50 ms.
     */
    private long lastDown = 0;
    /**
     * 0 means red's turn and 1 means yellow's; see getTurn().
     */
    private int turn = 0;

    public Connect4() {
        for (int i = 0; i < getHeight(); i++) {
            // Row i covers slots i*9 to i*9+8, so row 2 adds 25 and 26.
            special.add(7 + i * 9);
            special.add(8 + i * 9);
        }
    }

    @Override
    public void onGameStart() {
        // The map holds exactly two players because min and max are both 2; the first one iterated
        // becomes red and the second becomes yellow.
        for (Map.Entry<UUID, ?> entry : players.entrySet()) {
            if (red == null)
                red = entry.getKey();
            else
                yellow = entry.getKey();
        }

        // Every board cell starts as the empty cover with durability 9, the marker that clicks,
        // falling discs and the full-board check all look for.
        for (int i = 0; i < getGUISize(); i++)
            if (!special.contains(i))
                sendToAllClients(getNewCover(), i);


        // Column 7 gets the plain cover as a divider; it does not equal the empty marker, so it
        // never counts as a free cell.
        for (int i = 0; i < getHeight(); i++)
            sendToAllClients(getCover(), 7 + i * 9);

        // Red's head goes to slot 8 with its disc at 17; yellow's head goes to 44 with its disc at
        // 53.
        setPlayer(red, 8);
        setPlayer(yellow, 44);

        timer.start();
        fTurn();
    }

    @Override
    public void loop() {
        // Steps at most once per 50 ms, however often loop() runs.
        if (currentFallingToken != null && System.currentTimeMillis() - lastDown > 50) {
            // draw returns false once the disc can fall no further. Only then is the board
            // scanned, so each placed disc is checked exactly once.
            if (currentFallingToken.draw(this, true))
                lastDown = System.currentTimeMillis();
            else {
                lastDown = System.currentTimeMillis();
                currentFallingToken = null;
                Map.Entry<Integer, Integer> entry = test();

                // -1 means no line and a free cell remains; a winner id or -5 (full board) goes to
                // end().
                if (entry.getKey() == -1)
                    nextTurn();
                else
                    end(entry);
            }
        }

        // The timer item is redrawn on every tick, in column 8 between the two player panels.
        sendToAllClients(timer.getItemTimer(), 26);
        sendToAllClients(timer.getItemTimer(), 35);

        // Running out of time passes the turn with no disc placed; the timer restarts in nextTurn.
        // A disc still falling passes the turn itself once it settles.
        if (timer.isFinished() && currentFallingToken == null)
            nextTurn();
    }

    /**
     * Gives the mover a "your turn" title and the other player a title naming the mover.
     */
    public void fTurn() {
        for (UUID uuid : players.keySet())
            setInventoryTitle(uuid, uuid.equals(getTurn()) ? getStringNode("title.your") :
                    getStringNode("title.other", "{player}:" + Bukkit.getPlayer(getTurn()).getName()));
    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent e) {
        // Each rejected click is cancelled so no item can be taken out of the GUI; the checks are
        // panel slot, wrong player, occupied cell, then a disc still falling.
        if (special.contains(e.getSlot())) {
            e.setCancelled(true);
            return;
        }

        if (!e.getWhoClicked().getUniqueId().equals(getTurn())) {
            e.setCancelled(true);
            return;
        }

        // Only an empty cell can be clicked, which also guarantees that getUpperSlotTP finds a
        // free slot in that column.
        if (!getItem(e.getWhoClicked().getUniqueId(), e.getSlot()).equals(getNewCover())) {
            e.setCancelled(true);
            return;
        }

        if (currentFallingToken != null) {
            e.setCancelled(true);
            return;
        }

        if (getUpperSlotTP(e.getSlot()) != -1) {
            incrementStat(e.getWhoClicked().getUniqueId(), "discsPlaced", 1);

            // The disc starts at the clicked cell, not at the top of the column, and loop() drops
            // it from there.
            FallingToken fallingToken = new FallingToken();
            fallingToken.x = getSlot(e.getSlot()).getX();
            fallingToken.y = getSlot(e.getSlot()).getY();

            if (e.getWhoClicked().getUniqueId().equals(red))
                fallingToken.stack =
                        MaterialFallback.RED_STAINED_GLASS_PANE.createItem(0, 1, getStringNode("discs.red"));
            else
                fallingToken.stack = MaterialFallback.YELLOW_STAINED_GLASS_PANE.createItem(0, 1,
                        getStringNode("discs.yellow"));

            currentFallingToken = fallingToken;
            lastDown = System.currentTimeMillis();
            // Drawn without moving so the disc appears at once; setting lastDown first delays the
            // first fall step by 50 ms.
            currentFallingToken.draw(this, false);
        }

        // Cancelled on every path, so the clicked cover stays in place.
        e.setCancelled(true);
    }

    public void nextTurn() {
        turn = turn == 0 ? 1 : 0;
        // Both panels are redrawn so the glow and the "turn" label move to the new mover.
        setPlayer(red, 8);
        setPlayer(yellow, 44);

        // Pitch 0 for the new mover and 1 for the other player.
        for (Map.Entry<UUID, ?> entry : players.entrySet())
            playSound(entry.getKey(), SoundHelper.ENTITY_ARROW_HIT_PLAYER, 1f,
                    entry.getKey().equals(getTurn()) ? 0 : 1);

        timer.start();
        fTurn();
    }

    /**
     * entry comes from test(): key -5 is a tie, 14 a red win and any other key a yellow win; the
     * value is the line type.
     */
    public void end(Map.Entry<Integer, Integer> entry) {
        UUID winner = null;
        Player player = null;

        if (entry.getKey() == -5)
            winner = null;
        else if (entry.getKey() == 14)
            winner = red;
        else
            winner = yellow;

        player = winner == null ? null : Bukkit.getPlayer(winner);

        if (entry.getKey() == -5) {
            sendTitleAll(getStringNode("win.tie.title"), getStringNode("win.tie.sub"));
        } else {
            // Reached only for a win; the line type picks which extra stat is counted.
            switch (entry.getValue()) {
                case DLINE:
                    incrementStat(winner, "diagonalWins", 1);
                    break;
                case HLINE:
                    incrementStat(winner, "horizontalWins", 1);
                    break;
                case VLINE:
                    incrementStat(winner, "verticalWins", 1);
                    break;
            }

            incrementStat(winner, "wins", 1);
            // The loss goes to the colour opposite the winner.
            incrementStat(entry.getKey() == 14 ? yellow : red, "lose", 1);

            sendTitleAll(getStringNode("win.title", "{player}:" + player.getName()), getStringNode("win.sub",
                    "{line}:" + getLine(entry.getValue())));
            Helper.spawnFirework(player.getLocation(), 5);
        }


        // After a colour legend for each player, prints the final board in chat, one row per
        // message.
        sendChatMessageAll(getStringNode("see"));
        for (Map.Entry<UUID, ?> entry2 : players.entrySet()) {
            String color = entry2.getKey() == red ? "&c" : "&e";
            sendChatMessageAll("&6" + Bukkit.getPlayer(entry2.getKey()).getName() + " = " + color + "■");
        }

        // i takes the values 0, 9, …, 45, the first cell of each of the six rows, and j covers the
        // seven board columns. Durability 14 prints red, 4 prints yellow, and anything else, such
        // as the empty 9, prints teal.
        for (int i = 0; i < 6 * 8; i += 9) {
            String line = "";

            for (int j = 0; j < 7; j++) {
                String color = "&3";
                short durability = getItem(red, i + j).getDurability();

                if (durability == 14)
                    color = "&c";
                else if (durability == 4)
                    color = "&e";

                line += color + "■";
            }

            sendChatMessageAll(line);
        }


        // A tie has no winner, so endGame gets no player.
        if (player != null)
            endGame(true, player);
        else
            endGame(true);
    }

    @Override
    public void onPlayerCloseGUI(InventoryCloseEvent e) {
        UUID winner;
        Player player;

        // Closing the GUI forfeits: the other colour wins whatever the board shows.
        winner = e.getPlayer().getUniqueId().equals(red) ? yellow : red;

        player = getBPlayer(winner);
        sendTitleAll(getStringNode("win.title",
                "{player}:" + (player == null ? "Unknown" : player.getName())), getCloseMessage()[1]);
        incrementStat(e.getPlayer().getUniqueId(), "lose", 1);
        incrementStat(winner, "wins", 1);
        endGame(true, player);
    }

    /**
     * Unknown codes give the empty string.
     */
    public String getLine(int line) {
        switch (line) {
            case HLINE:
                return getStringNode("win.horizontal");
            case VLINE:
                return getStringNode("win.vertical");
            case DLINE:
                return getStringNode("win.diagonal");
        }

        return "";
    }

    // Key: winning token id (14 red, 4 yellow), -5 for a full board, -1 for no result. Value: line type.
    public Map.Entry<Integer, Integer> test() {
        // Vertical runs start in rows 0–2 only, because a run of four from row 3 would leave the
        // board. The bound of 25 stops after slot 24, the last board cell of row 2. Scan order is
        // vertical, then both diagonals, then horizontal, and the first line found wins.
        for (int i = 0; i < 25; i++) {
            if (special.contains(i))
                continue;

            final int winner = testVertical(i);
            if (winner != -1) {
                return new Map.Entry<Integer, Integer>() {
                    @Override
                    public Integer getKey() {
                        return winner;
                    }

                    @Override
                    public Integer getValue() {
                        return VLINE;
                    }

                    @Override
                    public Integer setValue(Integer value) {
                        return null;
                    }
                };
            }
        }

        // Down-right diagonals start in rows 0–2 and columns 0–3, for example 0 → 10 → 20 → 30.
        for (int i = 0; i < 9 * 3; i += 9)
            for (int j = 0; j < 4; j++) {
                final int diagonalLR = diagonalLR(i + j);

                if (diagonalLR != -1) {
                    return new Map.Entry<Integer, Integer>() {
                        @Override
                        public Integer getKey() {
                            return diagonalLR;
                        }

                        @Override
                        public Integer getValue() {
                            return DLINE;
                        }

                        @Override
                        public Integer setValue(Integer value) {
                            return null;
                        }
                    };
                }
            }

        // Down-left diagonals start in columns 3–6 via the +3, for example 3 → 11 → 19 → 27, which
        // walks columns 3, 2, 1, 0.
        for (int i = 0; i < 9 * 3; i += 9)
            for (int j = 0; j < 4; j++) {
                final int diagonalRL = diagonalRL(i + j + 3);

                if (diagonalRL != -1) {
                    return new Map.Entry<Integer, Integer>() {
                        @Override
                        public Integer getKey() {
                            return diagonalRL;
                        }

                        @Override
                        public Integer getValue() {
                            return DLINE;
                        }

                        @Override
                        public Integer setValue(Integer value) {
                            return null;
                        }
                    };
                }
            }

        // Horizontal runs start in every row (0, 9, …, 45) at columns 0–3, for example 45 to 48.
        for (int i = 0; i < 9 * 6; i += 9)
            for (int j = 0; j < 4; j++) {
                final int testHorizontal = testHorizontal(i + j);

                if (testHorizontal != -1) {
                    return new Map.Entry<Integer, Integer>() {
                        @Override
                        public Integer getKey() {
                            return testHorizontal;
                        }

                        @Override
                        public Integer getValue() {
                            return HLINE;
                        }

                        @Override
                        public Integer setValue(Integer value) {
                            return null;
                        }
                    };
                }
            }


        // The board is full only when no cell still has the empty durability 9.
        boolean full = true;

        for (int i = 0; i < getGUISize(); i++) {
            if (special.contains(i))
                continue;

            if (getItem(red, i).getDurability() == 9) {
                full = false;
            }
        }

        final boolean fullFinal = full;

        return new Map.Entry<Integer, Integer>() {
            @Override
            public Integer getKey() {
                // -5 marks a tie; -1 means play goes on. The value -1 matches no line type.
                return fullFinal ? -5 : -1;
            }

            @Override
            public Integer getValue() {
                return -1;
            }

            @Override
            public Integer setValue(Integer value) {
                return null;
            }
        };
    }


    /**
     * Maps a disc item to its colour id and returns -1 for anything else, including the empty
     * cover.
     */
    public int getTokenId(ItemStack stack) {
        if (
                MaterialFallback.RED_STAINED_GLASS_PANE
                        .compare
                                (stack))
            return 14;

        if (
                MaterialFallback.YELLOW_STAINED_GLASS_PANE
                        .compare
                                (stack))
            return 4;

        return -1;
    }

    /**
     * Compares cells slot, +9, +18 and +27 with the first using ItemStack.equals. Four empty
     * covers also match, but getTokenId turns them into -1, so only four discs of one colour
     * count.
     */
    public int testVertical(int slot) {
        ItemStack pickItem = null;

        for (int i = slot; i < slot + 9 * 4; i += 9)
            if (i == slot)
                pickItem = getItem(red, i);
            else {
                if (!getItem(red, i).equals(pickItem))
                    return -1;
            }

        return getTokenId(pickItem);
    }

    /**
     * Same as testVertical with a step of 1 along the row; the caller keeps slot at column 3 or
     * less, so the run stays in the board.
     */
    public int testHorizontal(int slot) {
        ItemStack pickItem = null;

        for (int i = slot; i < slot + 4; i++)
            if (i == slot)
                pickItem = getItem(red, i);
            else {
                if (!getItem(red, i).equals(pickItem))
                    return -1;
            }

        return getTokenId(pickItem);
    }

    public int diagonalLR(int slot) {
        ItemStack pickItem = null;

        for (int i = 0; i < 4; i++)
            if (slot + (10 * i) == slot)
                pickItem = getItem(red, slot + (10 * i));
            else {
                if (!getItem(red, slot + (10 * i)).equals(pickItem))
                    return -1;
            }

        return getTokenId(pickItem);
    }

    public int diagonalRL(int slot) {
        ItemStack pickItem = null;

        // A step of 8 is one row down and one column left.
        for (int i = 0; i < 4; i++)
            if (slot + (8 * i) == slot)
                pickItem = getItem(red, slot + (8 * i));
            else {
                if (!getItem(red, slot + (8 * i)).equals(pickItem))
                    return -1;
            }

        return getTokenId(pickItem);
    }

    /**
     * Returns the top-row slot of the same column; for 30 it goes 30 → 21 → 12 → 3 → -6, then adds
     * 9 back to give 3.
     */
    public int getUpperSlot(int slot) {
        int i = slot;

        while (i >= 0)
            i -= 9;

        if (i < 0)
            i += 9;

        return i;
    }

    // Lowest empty slot in the clicked column
    public int getUpperSlotTP(int slot) {
        int i = slot;

        // Drops to the bottom row of the column first, for example 12 → 21 → 30 → 39 → 48.
        while (i < 45)
            i += 9;

        boolean found = false;

        // Climbs 9 slots at a time to the lowest empty cover; the caller guarantees the clicked
        // cell is empty, so the climb stops at or below it.
        while (!found || i < 0)
            if (i >= 0 && getItem(red, i).equals(getNewCover()))
                found = true;
            else
                i -= 9;

        return found ? i : -1;
    }

    /**
     * Draws the player's head at slot and their disc at slot + 9; the disc glows and shows the
     * "turn" text only for the current mover.
     */
    public void setPlayer(UUID uuid, int slot) {
        String disc = uuid.equals(red) ? getStringNode("discs.red") : getStringNode("discs.yellow");

        sendToAllClients(
                Helper.headizer(uuid,
                        MaterialFallback.PLAYER_HEAD.createItem(0, 1, "&6" + Bukkit.getPlayer(uuid).getName() + " " + disc)),
                slot
        );

        if (uuid.equals(red))
            sendToAllClients(
                    Helper.glowItem(uuid.equals(getTurn()),
                            MaterialFallback.RED_STAINED_GLASS_PANE.createItem(0, 1, uuid.equals(getTurn()) ?
                                    getStringNode("turn", "{disc}:" + disc) : disc)),
                    slot + 9
            );
        else
            sendToAllClients(
                    Helper.glowItem(uuid.equals(getTurn()),
                            MaterialFallback.YELLOW_STAINED_GLASS_PANE.createItem(0, 1, uuid.equals(getTurn()) ?
                                    getStringNode("turn", "{disc}:" + disc) : disc)),
                    slot + 9
            );

    }

    public UUID getTurn() {
        return turn == 0 ? red : yellow;
    }

    /**
     * Durability 9 marks an empty, playable cell, and equality with this item is how emptiness is
     * tested throughout.
     */
    public ItemStack getNewCover() {
        ItemStack stack = getCover();
        stack.setDurability((short) 9);
        return stack;
    }

    @Override
    public String getName() {
        return "Connect4";
    }

    @Override
    public int getMinPlayers() {
        return 2;
    }

    @Override
    public int getMaxPlayers() {
        return 2;
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.WHITE;
    }

    @Override
    public int getGUISize() {
        return BIG_GUI;
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> nodes) {
        // Default messages; {player}, {line} and {disc} are filled by getStringNode calls of the
        // form "{key}:value".
        nodes.put("see", "&aSee how the game end!");
        nodes.put("win.title", "&a&l{player} wins!");
        nodes.put("win.sub", "&6It's connect 4 in {line} line!");

        nodes.put("win.vertical", "vertical");
        nodes.put("win.horizontal", "horizontal");
        nodes.put("win.diagonal", "diagonal");

        nodes.put("win.tie.title", "&6&lTie");
        nodes.put("win.tie.sub", "&c&lThe board is full and anyone connects 4!");

        nodes.put("discs.red", "&cRed disc");
        nodes.put("discs.yellow", "&eYellow disc");
        nodes.put("turn", "&a{disc} turn!");
        nodes.put("title.other", "&cConnect4: &a{player}&c turn");
        nodes.put("title.your", "&cConnect4: &aYour turn");

        return nodes;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> stats) {
        // Each key matches a stat that this class increments; each value is its column type.
        stats.put("wins", "INT(10)");
        stats.put("lose", "INT(10)");
        stats.put("diagonalWins", "INT(10)");
        stats.put("horizontalWins", "INT(10)");
        stats.put("verticalWins", "INT(10)");
        stats.put("discsPlaced", "INT(10)");

        return stats;
    }

    @Override
    public ItemStack getItemIcon() {
        return new ItemStack(Material.SAND);
    }

    @Override
    public String getGameInstructions() {
        return "It's like TicTacToe but the objetive is make 4#And the discs fall down when you place it";
    }

    @Override
    public String getShortName() {
        return "connect4";
    }
}
