/*
 * Runs a single-player memory game in an inventory: the player picks endless mode or a fixed
 * number of notes, then repeats a random colour sequence that is replayed one note longer each
 * round. Clicks drive a state machine over three phases, SELECT, SELECT2 and PLAYING, and
 * printScreen redraws the GUI each time the phase changes. In PLAYING, play() lights notes 0..max
 * on a timer and only then sets canUse, so clicks made while the sequence is shown are ignored.
 * onPlayerClickOnGUI checks each click against color.get(currentClick) and then advances, repeats
 * the round, wins through win() or, in endless mode, ends through lose(). The pads are the four
 * colour blocks of slots kept in fills, and rollback() restores them after every highlight.
 */
package xyz.obvodex.miniboardgames.games.defaultgames;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.SplittableRandom;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.BannerBuilder;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class FabulousFred extends InventoryGame {

    /**
     * Current screen of the state machine; each click is read against this phase, so one slot
     * number can mean different buttons in different phases.
     */
    Phase phase = Phase.SELECT;
    Mode mode = Mode.NONE;
    /**
     * Note count: it starts from the "notes" config value, the round spinner changes it, and
     * printScreen generates this many notes when play begins.
     */
    int selector;
    /**
     * The song, in play order; it grows during endless play.
     */
    LinkedList<Color> color = new LinkedList<>();
    /**
     * Maps each pad slot to its colour, filled once in printScreen and read by rollback() and
     * enchantColor().
     */
    HashMap<Integer, Color> fills = new HashMap<>();
    /**
     * Set only when play() has finished showing the sequence, and cleared after a finished round
     * or a mistake, so clicks during playback do nothing.
     */
    boolean canUse = false;
    UUID player;
    /**
     * max is the index of the last note in the current round, so round k asks for max+1 notes;
     * currentClick is the index of the next note the player must press; endlessR counts rounds
     * finished in endless mode.
     */
    int max = 0, currentClick = 0, endlessR = 0;


    @Override
    public void onGameStart() {

        // Endless mode never opens the spinner, so this config value alone sets its starting song
        // length.
        this.selector = getConfigNode("notes", Integer.class).intValue();

        this.printScreen();
    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent event) {

        if (phase == Phase.SELECT) {

            // Endless mode skips the round selection and starts playing at once.
            if (event.getSlot() == 29) {
                mode = Mode.ENDLESS;
                phase = Phase.PLAYING;
                printScreen();
            } else if (event.getSlot() == 33) {
                mode = Mode.ROUNDS;
                this.phase = Phase.SELECT2;

                printScreen();
            }
            return;
        }

        if (phase == Phase.SELECT2) {

            if (event.getSlot() == 37 || event.getSlot() == 38) {
                // The spinner clamps to 0..99 so that updateSpinner never needs more than two
                // digit banners.
                selector = selector == 0 ? 0 : selector - 1;
                updateSpinner();
            } else if (event.getSlot() == 19 || event.getSlot() == 20) {
                selector = selector == 99 ? 99 : selector + 1;
                updateSpinner();
            } else if (event.getSlot() == 32) {
                // With zero notes the song would be empty and play() would have no first note to
                // show, so starting is refused with a sound.
                if (selector < 1) {
                    playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1, 1);
                    return;
                } else {
                    this.phase = Phase.PLAYING;

                    printScreen();
                }
            }

            return;
        }

        if (phase == Phase.PLAYING) {

            if (canUse) {
                // A pad counts as correct when the clicked item's durability equals the expected
                // colour's data value, the same value rollback() gives that colour's pads.
                if (color.get(currentClick).data == event.getCurrentItem().getDurability()) {
                    incrementStat(this.player, color.get(currentClick).toString().toLowerCase(), 1);

                    enchantColor(color.get(currentClick));

                    playSoundToAll(SoundHelper.BLOCK_NOTE_PLING, 999, color.get(currentClick).sound);
                    // The last note of this round was hit; for example, with max 1 the round ends
                    // on the second correct click.
                    if (this.currentClick == this.max) {
                        currentClick = 0;
                        canUse = false;
                        max++;
                        if (mode == Mode.ENDLESS) {
                            endlessR++;
                            // Adding a note each time max grows keeps the song longer than max, so
                            // when the song starts non-empty, endless play ends only through
                            // lose().
                            color.add(Color.values()[new SplittableRandom().nextInt(Color.values().length)]);
                        }
                        // In rounds mode with 3 notes, the rounds end at max 1, 2 and then 3; the
                        // third equals color.size() and wins.
                        if (max == color.size()) {

                            this.win();

                            return;
                        }
                        incrementStat(this.player, "goodNotes", 1);
                        playSoundToAll(SoundHelper.ENTITY_VILLAGER_YES, 999, 1);
                        play();
                    } else {
                        currentClick++;
                    }
                } else {
                    // In endless mode one wrong pad ends the game.
                    if (mode == Mode.ENDLESS) {
                        playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 999, 1);
                        canUse = false;
                        this.lose();
                        return;
                    }

                    // In rounds mode a mistake replays the same round: max is kept and only the
                    // click position resets.
                    incrementStat(this.player, "fails", 1);
                    playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 999, 1);
                    currentClick = 0;
                    canUse = false;
                    this.play();
                }
            }

        }

    }


    /**
     * Reached only from a wrong click in endless mode; it records the loss and shows how far the
     * player got.
     */
    public void lose() {
        this.incrementStat(player, "lose", 1);
        // Also counts a song when the player had already pressed at least as many notes as the
        // starting note count in this round.
        if (currentClick >= selector)
            this.incrementStat(player, "songs", 1);

        // The round shown is endlessR in endless mode; otherwise it is the position of the missed
        // note, currentClick+1.
        this.sendTitleAll(this.getStringNode("end.title"), this.getStringNode("end.subtitleendless", "{round}:" + (mode == Mode.ENDLESS ? endlessR : (currentClick + 1))));
        String f = "";

        int t = 0;

        for (Color note : color) {
            // Prints the first currentClick+1 notes, up to and including the missed one, each
            // coloured by the ChatColor that shares the note's enum name.
            if (t < (currentClick + 1)) {
                f += ChatColor.valueOf(note.toString()) + "&l♪";
                t++;

            }

        }
        this.sendChatMessageAll(f);

        endGame(true);

    }

    /**
     * Called when the last round of the song is finished; it counts a song, prints the full tune
     * and ends the game with the player as winner.
     */
    public void win() {

        this.incrementStat(this.player, "songs", 1);

        this.sendTitleAll(this.getStringNode("end.title"), this.getStringNode("end.subtitle"));

        String f = "";

        for (Color note : color) {
            f += ChatColor.valueOf(note.toString()) + "&l♪";
        }
        this.sendChatMessageAll(f);

        Helper.spawnFirework(Bukkit.getPlayer(this.player).getLocation(), 3);

        endGame(true, new Player[]{Bukkit.getPlayer(this.player)});

    }


    /**
     * Draws the screen for the current phase; entering PLAYING also builds the song and the pad
     * layout, so that part must run once per game.
     */
    public void printScreen() {

        if (phase == Phase.SELECT) {
            for (int i = 0; i < this.getGUISize(); i++) {
                this.sendToAllClients(this.getCover(), i);
            }


            this.sendToAllClients(this.createItem(Material.SIGN, 0, 1, this.getStringNode("select")), 13);
            this.sendToAllClients(this.createItem(Material.NETHER_STAR, 0, 1, this.getStringNode("endless")), 29);
            this.sendToAllClients(this.createItem(Material.GOLD_NUGGET, 0, 1, this.getStringNode("rounds")), 33);
        } else if (phase == Phase.SELECT2) {


            for (int i = 0; i < this.getGUISize(); i++) {
                this.sendToAllClients(this.getCover(), i);
            }


            this.updateSpinner();

            this.sendToAllClients(this.createItem(Material.SIGN, 0, 1, this.getStringNode("select2")), 14);
            this.sendToAllClients(this.createItem(Material.IRON_BLOCK, 0, 1, this.getStringNode("play")), 32);
        } else if (phase == Phase.PLAYING) {
            // This keeps the last key of the players map, which is the only player because the
            // game allows exactly one.
            Iterator<? extends Map.Entry<UUID, ?>> iterator = players.entrySet().iterator();
            while (iterator.hasNext()) {
                player = iterator.next().getKey();
            }
            // Appends selector random notes; each call to printScreen in PLAYING would add more.
            for (int i = 0; i < this.selector; i++) {
                color.add(Color.values()[new SplittableRandom().nextInt(Color.values().length)]);
            }

            // Left block: rows 0-2 of columns 0-3 become red pads (slots 0-3, 9-12, 18-21) and
            // rows 3-5 become green pads (27-30, 36-39, 45-48).
            for (int i = 0; i < 46; i += 9) {

                if (i == 0 || i == 9 || i == 18) {
                    for (int t = 0; t < 4; t++) {
                        fills.put(i + t, Color.RED);
                    }

                }

                if (i == 27 || i == 36 || i == 45) {
                    for (int t = 0; t < 4; t++) {
                        fills.put(i + t, Color.GREEN);
                    }

                }

            }
            // Right block: rows 0-2 of columns 5-8 become yellow pads (5-8, 14-17, 23-26) and rows
            // 3-5 become blue pads (32-35, 41-44, 50-53).
            for (int i = 5; i < 51; i += 9) {

                if (i == 5 || i == 14 || i == 23) {
                    for (int t = 0; t < 4; t++) {
                        fills.put(i + t, Color.YELLOW);
                    }
                }

                if (i == 32 || i == 41 || i == 50) {
                    for (int t = 0; t < 4; t++) {
                        fills.put(i + t, Color.BLUE);
                    }

                }

            }

            // Draws the pads before play() starts the first round.
            rollback();
            play();
        }
    }


    /**
     * Redraws the board at rest: it covers column 4 (slots 4, 13, ..., 49) as a divider and puts a
     * plain terracotta block on each pad slot.
     */
    public void rollback() {
        for (int i = 4; i < 50; i += 9) {
            sendToAllClients(this.getCover(), i);
        }
        for (Map.Entry<Integer, Color> entry : fills.entrySet()) {
            // The material is looked up by colour name plus "_TERRACOTTA", with "STAINED_CLAY" as
            // the fallback, and the colour's data value is passed along.
            sendToAllClients(this.createItem(Helper.getMaterialFallback2(entry.getValue().name() + "_TERRACOTTA", "STAINED_CLAY"), entry.getValue().data, 1, "&1"), entry.getKey());
        }
    }

    /**
     * Shows notes 0..max to the player and then opens input; each round calls this again.
     */
    public void play() {
        rollback();

        // Waits 40 ticks, then shows one note every 20 ticks, keeping its own index so the shared
        // currentClick is left alone.
        new BukkitRunnable() {
            int current = 0;


            @Override
            public void run() {
                // Stops the timer once the player has left, so it does not keep running.
                if (players.size() == 0) {
                    this.cancel();
                    return;
                }

                enchantColor(color.get(current));
                playSoundToAll(SoundHelper.BLOCK_NOTE_PLING, 999, color.get(current).sound);
                // After note max is shown, clicks are allowed and the timer cancels itself.
                if (this.current == max) {
                    canUse = true;
                    this.cancel();
                } else {
                    this.current++;
                }

            }
        }.runTaskTimer(MBG.getInstance(), 40, 20);

    }

    /**
     * Lights every pad of one colour as glowing wool, and 5 ticks later rollback() redraws all
     * pads, so two quick highlights both end at rest.
     */
    public void enchantColor(Color color) {
        for (Map.Entry<Integer, Color> entry : fills.entrySet()) {
            if (entry.getValue().equals(color)) {
                sendToAllClients(Helper.glowItem(true, this.createItem(Helper.getMaterialFallback2(entry.getValue().name() + "_WOOL", "WOOL"), entry.getValue().data, 1, "&1")), entry.getKey());
            }
        }
        Bukkit.getScheduler().runTaskLater(MBG.getInstance(), new Runnable() {
            @Override
            public void run() {
                rollback();

            }
        }, 5);

    }


    /**
     * Redraws the round spinner: minus banners at 37 and 38 named with the value one below, plus
     * banners at 19 and 20 named with the value one above, both clamped to 0..99 as the click
     * handler does, and the number as two banners at 28 and 29.
     */
    public void updateSpinner() {
        String s = String.valueOf(this.selector);

        ItemStack down = BannerBuilder.buildCharacter("-", DyeColor.WHITE, DyeColor.BLACK);
        Helper.setItemName(down, "&c" + (selector == 0 ? 0 : selector - 1));
        sendToAllClients(down, 37);
        sendToAllClients(down, 38);


        ItemStack up = BannerBuilder.buildCharacter("+", DyeColor.WHITE, DyeColor.BLACK);
        Helper.setItemName(up, "&2" + (selector == 99 ? 99 : selector + 1));
        sendToAllClients(up, 19);
        sendToAllClients(up, 20);

        // A one-digit value puts a plain banner named 0 in the tens place, so 7 shows as 0 and 7,
        // while 42 is split into 4 and 2.
        if (s.length() == 1) {

            sendToAllClients(Helper.setItemName(BannerBuilder.build(DyeColor.WHITE), "&60"), 28);
            sendToAllClients(Helper.setItemName(BannerBuilder.buildCharacter(s, DyeColor.WHITE, DyeColor.BLACK), "&6" + s), 29);
        } else {
            sendToAllClients(Helper.setItemName(BannerBuilder.buildCharacter(s.substring(0, 1), DyeColor.WHITE, DyeColor.BLACK), "&6" + s.substring(0, 1)), 28);
            sendToAllClients(Helper.setItemName(BannerBuilder.buildCharacter(s.substring(1, 2), DyeColor.WHITE, DyeColor.BLACK), "&6" + s.substring(1, 2)), 29);
        }
    }


    @Override
    public String getName() {
        return "FabulousFred";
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
        return new ItemStack(Material.NOTE_BLOCK);
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.GOLD;
    }

    @Override
    public String getGameInstructions() {
        return "Select a game mode#and follow the song";
    }

    @Override
    public String getShortName() {
        return "ffred";
    }

    /**
     * "notes" is the default song length read in onGameStart; {round} is filled in by lose().
     */
    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> hashMap) {
        hashMap.put("select", "&6Select gamemode");
        hashMap.put("select2", "&6Select rounds");
        hashMap.put("play", "&3Play");
        hashMap.put("endless", "&4Endless");
        hashMap.put("rounds", "&cRounds");
        hashMap.put("end.title", "&aCongratulations!");
        hashMap.put("end.subtitle", "&cYou end the song!");
        hashMap.put("end.subtitleendless", "&cYou lose in round {round}");
        hashMap.put("notes", 5);

        return hashMap;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> hashMap) {
        hashMap.put("red", "INT(10)");
        hashMap.put("blue", "INT(10)");
        hashMap.put("yellow", "INT(10)");
        hashMap.put("green", "INT(10)");
        hashMap.put("goodNotes", "INT(10)");
        hashMap.put("fails", "INT(10)");
        hashMap.put("songs", "INT(10)");
        hashMap.put("lose", "INT(10)");
        return hashMap;
    }

    enum Phase {SELECT, SELECT2, PLAYING}

    enum Mode {NONE, ENDLESS, ROUNDS}

    /**
     * sound is the pitch of the pling played for the note; data is the item data value used both
     * to draw the pads and to check clicks against them.
     */
    enum Color {
        RED(2F, 14), BLUE(1F, 11), YELLOW(0.8F, 4), GREEN(0F, 5);

        public float sound;
        public int data;

        Color(float sound, int data) {
            this.sound = sound;
            this.data = data;
        }


    }


}
