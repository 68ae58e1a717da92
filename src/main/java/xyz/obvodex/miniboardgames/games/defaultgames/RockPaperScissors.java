/*
 * Runs a two-player rock-paper-scissors round inside a small inventory GUI. onGameStart fixes the
 * player order in an array, sets both choices to NONE, fills unused slots with glass, shows both
 * heads and the three choice items, and starts the timer. Clicks record one choice per player.
 * loop redraws the timer in slot 22. end runs once both players have chosen or the timer finishes:
 * it fills in any missing choice at random, decides the result with canBeat, updates stats,
 * announces both choices and the result, and closes the game.
 */
package xyz.obvodex.miniboardgames.games.defaultgames;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

public class RockPaperScissors extends InventoryGame {
    /**
     * Slots kept free of glass: the heads (10 and 16), the three choices (12 to 14) and the timer
     * (22).
     */
    private List<Integer> notFillSlots = Arrays.asList(10,12,13,14,16,22);
    /**
     * Maps each player's UUID to the slot number of their choice. The value stays NONE until that
     * player clicks.
     */
    private HashMap<UUID,Integer> selection = new HashMap<>();

    private UUID player[];
    private TimerAPI timer = new TimerAPI(20000);

    /**
     * The choice values are the GUI slots of their items, so a clicked slot number is stored
     * directly as the choice.
     */
    public static final int NONE = 0, ROCK = 12, PAPER = 13, SCISSORS = 14;

    @Override
    public void onGameStart() {
        // The array order decides the layout: player[0]'s head goes in slot 10 and player[1]'s in
        // slot 16. Both indexes exist because the minimum and maximum player counts are 2.
        player = players.keySet().toArray(new UUID[0]);
        selection.put(player[0],NONE);
        selection.put(player[1],NONE);

        for(int i = 0; i < getGUISize();i++)
            if(!notFillSlots.contains(i))
                sendToAllClients(MaterialFallback.BLACK_STAINED_GLASS_PANE.createItem(0,1,"&0"), i);

        sendToAllClients(Helper.headizer(player[0],MaterialFallback.PLAYER_HEAD.createItem(0,1,"&6"+ Bukkit.getPlayer(player[0]).getName())), 10);
        sendToAllClients(Helper.headizer(player[1],MaterialFallback.PLAYER_HEAD.createItem(0,1,"&6"+ Bukkit.getPlayer(player[1]).getName())), 16);

        sendToAllClients(createItem(Material.COBBLESTONE,0,1,"&7&l"+getType(ROCK)), ROCK);
        sendToAllClients(createItem(Material.PAPER,0,1,"&f&l"+getType(PAPER)), PAPER);
        sendToAllClients(createItem(Material.SHEARS,0,1,"&6&l"+getType(SCISSORS)), SCISSORS);

        timer.start();
    }

    public void onPlayerClickOnGUI(InventoryClickEvent event) {
        // A click only counts on a choice slot while the clicker still has NONE, so a choice
        // cannot be changed once it is made.
        if((event.getSlot() == ROCK || event.getSlot() == PAPER || event.getSlot() == SCISSORS)
            && selection.get(event.getWhoClicked().getUniqueId()) == NONE){
            // The glowing copy goes only to the clicker, so the opponent does not see the choice.
            sendItem(event.getWhoClicked().getUniqueId(), Helper.glowItem(true, event.getCurrentItem()), event.getSlot());
            selection.put(event.getWhoClicked().getUniqueId(), event.getSlot());
            SoundHelper sound = null;
            switch (event.getCurrentItem().getType()){
                case COBBLESTONE:
                    sound = SoundHelper.BLOCK_STONE_BREAK;
                    break;
                case PAPER:
                    sound = SoundHelper.BLOCK_CLOTH_BREAK;
                    break;
                case SHEARS:
                    sound = SoundHelper.ENTITY_SHEEP_SHEAR;
                    break;
            }
            playSound(event.getWhoClicked().getUniqueId(),sound,1,1);
            // Ending as soon as both players have chosen skips the rest of the timer.
            if(allSelect()) end();
        }
        // Every click is cancelled, including ignored ones, so no item can be taken out of the
        // GUI.
        event.setCancelled(true);
    }
    
    public void loop() {
        sendToAllClients(timer.getItemTimer(), 22);
        // On timeout, end gives a random choice to any player who has not picked.
        if(timer.isFinished()) end();
    }

    /**
     * Returns false at the first NONE value. An empty map would return true.
     */
    public boolean allSelect(){
        for(Map.Entry<UUID,Integer> entry : selection.entrySet())
            if(entry.getValue() == NONE)
                return false;
        return true;
    }

    public void end(){
        UUID winner = null;
        int win = NONE;
        int lose = NONE;

        // Players who did not choose in time get a random selection
        int[] selects = {ROCK,PAPER,SCISSORS};
        for(Map.Entry<UUID,Integer> entry : selection.entrySet())
            if(entry.getValue() == NONE)
                selection.put(entry.getKey(), selects[new Random().nextInt(selects.length)]);

        // Example: select1 = ROCK (12) and select2 = SCISSORS (14). canBeat(12, 14) is true, so
        // player[0] wins with win = 12 and lose = 14, and the subtitle reads "Rock beats
        // Scissors".
        int select1 = selection.get(player[0]);
        int select2 = selection.get(player[1]);

        // After a tie, winner stays null and win and lose stay NONE.
        if(select1 == select2)
            winner = null;
        else if(canBeat(select1,select2)) {
            winner = player[0];
            win = select1;
            lose = select2;
        }
        else if(canBeat(select2,select1)) {
            winner = player[1];
            win = select2;
            lose = select1;
        }
           
        // Adds one to the stat for whichever choice each player ended with. Random choices are
        // counted too.
        for(UUID uuid : player) {
            switch (selection.get(uuid)) {
                case ROCK:
                incrementStat(uuid, "rock", 1);
                    break;
                case PAPER:
                incrementStat(uuid, "paper", 1);
                break;
                case SCISSORS:
                incrementStat(uuid, "scissors", 1);
                    break;
            }
        }
        // Both choices are announced before the game ends, including any choice that was picked
        // at random.
        for(UUID uuid : player)
            sendChatMessageAll(getStringNode("selection","{player}:"+Bukkit.getPlayer(uuid).getName(),"{type}:"+getType(selection.get(uuid))));
        if(winner != null) {
            Helper.spawnFirework(Bukkit.getPlayer(winner).getLocation(), 5);
            incrementStat(winner, "wins", 1);
            // The other player gets the "lose" stat. The comparison is by reference, and it works
            // because winner was taken from the same array.
            incrementStat((player[0] == winner?player[1] : player[0]), "lose", 1);

            sendTitleAll(
                    getStringNode("win.win.title", "{player}:" + Bukkit.getPlayer(winner).getName()),
                    getStringNode("win.win.sub", "{type1}:" + getType(win), "{type2}:" + getType(lose))
            );
            endGame(true,Bukkit.getPlayer(winner));
        }else{
            // A tie adds to the "lose" stat of both players, and endGame gets no winner.
            incrementStat(player[0],"lose",1);
            incrementStat(player[1],"lose",1);
            sendTitleAll(getStringNode("win.tie.title"),getStringNode("win.tie.sub"));
            endGame(true);
        }
    }

    public String getType(int type){
        switch (type){
            case ROCK:
                return getStringNode("type.rock");
            case PAPER:
                return getStringNode("type.paper");
            case SCISSORS:
                return getStringNode("type.scissors");
        }
        // Any value other than the three choices, NONE included, gives the literal text "null".
        return "null";
    }

    /**
     * Returns true only for the three winning pairs. Equal or unknown values give false, so a tie
     * never picks a winner.
     */
    public boolean canBeat(int n1,int n2){
        if(n1 == ROCK && n2 == SCISSORS)
            return true;
        else if(n1 == SCISSORS && n2 == PAPER)
            return true;
        else if(n1 == PAPER && n2 == ROCK)
            return true;
        return false;
    }

    /**
     * Sets the default message texts. Placeholders such as {player} are filled through
     * getStringNode arguments of the form "{placeholder}:value".
     */
    public HashMap<String,Object> registerConfigNodes(HashMap<String,Object> config){
        config.put("selection","{player} select {type}");
        config.put("type.rock","Rock");
        config.put("type.paper","Paper");
        config.put("type.scissors","Scissors");
        config.put("win.win.title","&c&l{player} wins!");
        config.put("win.win.sub","&6{type1} beats {type2}");
        config.put("win.tie.title","&c&lTie");
        config.put("win.tie.sub","&6The selections are the same");
        return config;
    }

    public int getMaxPlayers(){
        return 2;
    }

    public int getMinPlayers(){
        return 2;
    }

    public ChatColor getMinigameNameColor(){
        return ChatColor.GRAY;
    }

    public int getGUISize(){
        return SMALL_GUI;
    }

    public String getName(){
        return "RockPaperScissors";
    }

    /**
     * Declares one INT(10) column for each stat name that end passes to incrementStat.
     */
    public LinkedHashMap<String,String> registerDBStats(LinkedHashMap<String,String> stats){
        stats.put("rock","INT(10)");
        stats.put("paper","INT(10)");
        stats.put("scissors","INT(10)");
        stats.put("wins","INT(10)");
        stats.put("lose","INT(10)");
        return stats;
    }

    @Override
    public ItemStack getItemIcon() {
        return new ItemStack(Material.COBBLESTONE);
    }

    public String getGameInstructions(){
        return "You and the other player#select one of the 3 selections#paper beats rock#rock beats scissors#scissors beats paper#tie if the both select the same";
    }

    public String getShortName(){
        return "rps";
    }

}
