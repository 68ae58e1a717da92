/*
 * Runs a single-player match-three game in a 6-row inventory. Columns 0 to 7 form the board, and
 * column 8 holds the timer and experience bottles that show the score. onGameStart fills the board
 * and calls generalTest, which clears runs through the recursive unlock and then, behind the wait
 * flag, shifts, refills and re-tests until nothing is cleared. A click pair swaps two orthogonal
 * neighbours and keeps the swap only if it creates a run. loop redraws the timer and calls end
 * when it finishes.
 */
package xyz.obvodex.miniboardgames.games.defaultgames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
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
import xyz.obvodex.miniboardgames.utils.Vector2;

public class CandyCrush extends InventoryGame {

    /**
     * Holds the 48 board slots, rows 0 to 5 by columns 0 to 7; since column 8 is left out, a slot
     * plus one or two never wraps into the next row and still counts as playable, which testH,
     * getNear and the click adjacency check rely on.
     */
    List<Integer> playable = new ArrayList<>();
    UUID uuid;
    Player player;
    /**
     * -1 means no candy is selected; otherwise it is the slot picked by the first click.
     */
    int selected = -1;
    /**
     * True while a cascade is pending; clicks are ignored until the second delayed task in
     * generalTest clears it.
     */
    boolean wait = false;
    int points = 0;
    /**
     * Built with 2*60*1000 = 120000; loop shows it in slot 8 and ends the game once it reports
     * finished.
     */
    TimerAPI timer = new TimerAPI(2*60*1000);

    @Override
    public void onGameStart() {
        // Takes the first key of players; min and max players are both 1, so this is the only one.
        uuid = players.keySet().toArray(new UUID[0])[0];
        player = Bukkit.getPlayer(uuid);
        // p steps through the row starts 0, 9, ..., 45, and i through columns 0 to 7.
        for (int p = 0; p<6*9; p+=9) {
            for (int i = 0; i < 8; i++) {
                playable.add(p + i);
            }
        }
        for (Integer i : playable){
            sendItem(uuid, randomCandy(), i);
        }
        // Clears any runs the random fill produced before the timer starts.
        generalTest();
        timer.start();
        title();
    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent e) {

        if(playable.contains(e.getSlot()) && !wait){
            if(selected == -1){
                selected = e.getSlot();
                // Select candy
                Helper.glowItem(true, e.getCurrentItem());
            }else{
                Helper.glowItem(false, getItem(uuid, selected));
                // Only the four orthogonal neighbours count; any other second click deselects with
                // a refusal sound.
                if(selected+9 == e.getSlot() || selected-1 == e.getSlot() || selected+1 == e.getSlot() || selected-9 == e.getSlot()){
                    mergeItemAll(selected, e.getSlot(),false);
                    // After the swap, a run of three can only include the target or the selected
                    // slot if it starts at that slot or one or two cells left of it (horizontal) or
                    // above it (vertical); if none of these twelve checks matches, the swap is undone.
                    if(!testH(e.getSlot()) && !testH(e.getSlot()-1) && !testH(e.getSlot()-2) && !testV(e.getSlot()) && !testV(e.getSlot()-9) && !testV(e.getSlot()-18)
                            && !testH(selected) && !testH(selected-1) && !testH(selected-2) && !testV(selected) && !testV(selected-9) && !testV(selected-18)){
                        mergeItemAll(selected, e.getSlot(),false); // Exec two time to go back
                        selected = -1;
                        playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1f, 1f);
                    }else{
                        playSoundToAll(SoundHelper.UI_BUTTON_CLICK, 1f, 1f);
                        incrementStat(uuid, "moves", 1);
                        selected = -1;
                        // Clears the runs the swap created and starts the cascade.
                        generalTest();
                    }
                }else{
                    playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1f, 1f);
                    selected = -1;
                }
            }

        }

    }

    public void title(){
        // Also called after every unlock, so the title follows the score as points are added.
        setInventoryTitle(getSinglePlayer(), getStringNode("title","{score}:"+points));
    }

    public void updateScore(){
        // Full stacks of 64 go to the front and the remainder to the back; for 130 points the list
        // is 64, 64, 2.
        LinkedList<ItemStack> itemsBottles = new LinkedList<>();
        int q = 0;
        for(int i = 0; i<points; i++){
            q++;
            if(q == 64){
                q = 0;
                itemsBottles.addFirst(MaterialFallback.EXPERIENCE_BOTTLE.createItem((short)0,64, getStringNode("points", "{points}:"+points)));
            }
        }
        itemsBottles.addLast(MaterialFallback.EXPERIENCE_BOTTLE.createItem((short)0,q, getStringNode("points", "{points}:"+points)));
        // Covers every non-board slot, slot 8 included, so bottles from an earlier draw do not
        // linger; the next loop puts the timer back in slot 8.
        for(int i = 0; i<getGUISize(); i++) {
            if(!playable.contains(i)) {
                sendToAllClients(getCover(), i);
            }
        }
        // Bottles fill column 8 from the bottom through 53, 44, 35, 26 and 17; the break at 8
        // keeps the timer slot free, so at most five stacks show.
        int q2 = 53;
        for(ItemStack bottle : itemsBottles){
            sendToAllClients(bottle, q2);
            q2-=9;
            if(q2 == 8){
                break;
            }
        }
    }

    public void generalTest(){
        // Runs in slot order and skips cells already covered by an earlier unlock in the same
        // pass.
        for(int i : playable){
            if(!getItem(uuid, i).equals(getCover())) {
                if(test(i)){
                    unlock(i,1);
                }
            }
        }
        // A covered playable cell means something was cleared, so the board must be settled and
        // checked again.
        boolean canMove = false;
        for(int i : playable){
            if(getItem(uuid, i).equals(getCover())){
                canMove = true;
                break;
            }
        }
        if(canMove){
            wait = true;
            waitTime(new Runnable() {
                @Override
                public void run() {
                    // Makes one pass from the bottom up in which a covered cell swaps with the
                    // cell above it, so a single cleared cell rises to the top row and the candies
                    // above drop one row. At p = 54 the lower slots are not playable, so the real
                    // work starts at row 5.
                    for(int p = 6*9; p != 0 ; p-=9){
                        for (int i = 0; i < 8; i++) {
                            if(playable.contains(p+i-9)){
                                if(playable.contains(p + i)){
                                    if(getItem(uuid, p + i).equals(getCover())){
                                        mergeItemAll(p + i, p + i - 9,false);
                                    }
                                }
                            }
                        }
                    }
                    // Every cell still covered after the shift gets a fresh random candy.
                    for(int i : playable){
                        if(getItem(uuid, i).equals(getCover())) {
                            sendToAllClients(randomCandy(), i);
                        }
                    }
                }
            },3L);
            // Runs after the shift and refill, reopening clicks and testing again, so cascades
            // repeat until a pass clears nothing.
            waitTime(new Runnable() {
                @Override
                public void run() {
                    wait = false;
                    generalTest();
                }
            },15L);
        }
        updateScore();
    }


    public boolean test(int slot){
        return testH(slot) || testV(slot);
    }

    /**
     * True when the slot and the two to its right are playable and hold equal items; slot 6 fails,
     * for example, because slot 8 is not playable.
     */
    public boolean testH(int slot){
        if(!playable.contains(slot)){
            return false;
        }
        ItemStack base = getItem(uuid, slot);
        for(int i = 1; i < 3; i++){
            if(!playable.contains(slot+i)){
                return false;
            }
            if(!base.equals(getItem(uuid, slot+i))){
                return false;
            }
        }
        return true;
    }

    /**
     * Does the same check downward, using getSlot to move one row per step; anything below row 5
     * is not playable and ends the check.
     */
    public boolean testV(int slot){
        if(!playable.contains(slot)){
            return false;
        }
        ItemStack base = getItem(uuid, slot);
        for(int i = 1; i < 3; i++){
            Vector2 vector2 = getSlot(slot);
            int slotN = getSlot(vector2.getX(),vector2.getY()+i);
            if(!playable.contains(slotN)){
                return false;
            }
            if(!base.equals(getItem(uuid, slotN))){
                return false;
            }
        }
        return true;
    }

    /**
     * Flood-fills equal orthogonal neighbours and covers each slot before recursing, so no slot is
     * visited twice. Each step adds one more point than the last: a lone horizontal run of three
     * from slot 0 gives 1 + 2 + 3 = 6 points.
     */
    public void unlock(int slot, int gain){
        playSoundToAll(SoundHelper.ENTITY_ARROW_HIT_PLAYER, 1f, 1f);
        points+=gain;
        // This count only records whether any neighbour is playable.
        int playableNear = 0;
        for(Integer i : getNear(slot)){
            if(playable.contains(i)){
                playableNear++;
            }
        }
        if(playableNear != 0){
            ItemStack base = getItem(uuid, slot);
            sendToAllClients(getCover(), slot);
            for(Integer i : getNear(slot)){
                if(playable.contains(i)){
                    if(base.equals(getItem(uuid, i))){
                        unlock(i,gain+1);
                    }
                }
            }
        }
        title();
    }

    public List<Integer> getNear(int slot){
        List<Integer> slots = new ArrayList<>();

        // Edge neighbours can fall off the board, as in 0 - 9 = -9 or 7 + 1 = 8; callers filter
        // them through playable.
        slots.add(slot-9);
        slots.add(slot-1);
        slots.add(slot+1);
        slots.add(slot+9);

        return slots;
    }

    @Override
    public void loop() {
        // Slot 8 lies outside playable, so the timer never overwrites a candy.
        sendToAllClients(timer.getItemTimer(), 8);
        if(timer.isFinished()){
            end();
        }
        // Plays a reminder tone on each loop while a candy is selected.
        if(selected != -1){
            playSoundToAll(SoundHelper.BLOCK_NOTE_PLING, 1f, 2f);
        }
    }

    public void end(){
        incrementStat(uuid, "points", points);
        sendTitleAll(getStringNode("points", "{points}:"+points), "");
        if(getConfigNode("broadcast", Boolean.class)){
            sendChatBroadcast(getStringNode("broadcastMessage", "{player}:"+player.getDisplayName(),"{points}:"+points));
        }
        endGame(true, player);
    }

    public ItemStack randomCandy(){
        // Picks one of the six Candy values uniformly; all candies share amount 1 and the name
        // "&0", so items of the same Candy compare equal in testH, testV and unlock.
        return Candy.values()[Helper.random.nextInt(Candy.values().length)].material.createItem((short)0,1,"&0");
    }

    @Override
    public String getName() {
        return "CandyCrush";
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
        return MaterialFallback.ORANGE_DYE.createItem((short)0,1,"");
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.GOLD;
    }

    @Override
    public String getGameInstructions() {
        return "Join gems#And get points#Click to select a gem#Other click to select destination";
    }

    public enum Candy {
        RED(MaterialFallback.ROSE_RED),
        GREEN(MaterialFallback.CACTUS_GREEN),
        ORANGE(MaterialFallback.ORANGE_DYE),
        PURPLE(MaterialFallback.PURPLE_DYE),
        YELLOW(MaterialFallback.DANDELION_YELLOW),
        LIGHT_BLUE(MaterialFallback.LIGHT_BLUE_DYE);

        private MaterialFallback material;

        Candy(MaterialFallback material) {
            this.material = material;
        }
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> startMap) {
        // These are the columns for the per-player totals that end and onPlayerClickOnGUI update
        // through incrementStat.
        startMap.put("points", "INT(10)");
        startMap.put("moves", "INT(10)");
        return startMap;
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> configMap) {
        // The {points}, {player} and {score} placeholders are filled from the "key:value" strings
        // passed to getStringNode.
        configMap.put("points" , "&6Points: {points}");
        configMap.put("broadcast", true);
        configMap.put("broadcastMessage", "&c{player}&a win &6{points}&a in CandyCrush");
        configMap.put("title", "&cCandyCrush: &aScore: {score}");
        return configMap;
    }

    @Override
    public String getShortName() {
        return "gemcrush";
    }
}
