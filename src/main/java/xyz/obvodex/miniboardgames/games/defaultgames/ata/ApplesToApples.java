/*
 * Runs Apples to Apples in a shared inventory GUI: each player holds red cards in their own hand
 * slots, slot 4 shows the round's green card, and submitted red cards are laid out in the table
 * slots. onGameStart deals cards and picks a judge. onPlayerClickOnGUI moves the phase from
 * PICK_CARD, where every non-judge submits, to PICK_WINNER, where the judge clicks one card, and
 * then to SEE_THE_SCREEN. A delayed task then clears the table, advances the judge and refills
 * hands. The game ends through win once a player's count in points equals the goal in objetive for
 * the current number of players, and onPlayerLeave restarts or advances the round so a departed
 * player does not stall it.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.ata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.SplittableRandom;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;

import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.BannerBuilder;
import xyz.obvodex.miniboardgames.utils.ChronoAPI;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class ApplesToApples extends InventoryGame {
    
    /**
     * Players in turn order; a player's position here drives the judge rotation and picks which
     * pSlots pair shows them. Filled in onGameStart and shrunk when a player leaves.
     */
    private List<UUID> uuid = new ArrayList<UUID>();
    /**
     * Filled once from config by setupCards and never shrunk here, since getRandomCard draws with
     * replacement.
     */
    private List<ApplesToApplesCard> greenCardDeck = new ArrayList<ApplesToApplesCard>();
    private List<ApplesToApplesCard> redCardDeck = new ArrayList<ApplesToApplesCard>();
    /**
     * Slots in each player's own view that hold their red hand.
     */
    private List<Integer> hand = Arrays.asList(46, 47, 48, 49, 50, 51, 52);
    /**
     * Table slots for submitted cards, filled in this order; seven slots fit the most pickers
     * possible, eight players less the judge.
     */
    private List<Integer> show = Arrays.asList(12, 13, 14, 21, 22, 23, 31);
    /**
     * Which player has submitted this round and the show slot their card sits in; cleared whenever
     * the round resets.
     */
    private HashMap<UUID,Integer> picked = new HashMap<UUID,Integer>();
    /**
     * Head slot to judge-marker slot; insertion order makes the nth player in uuid use the nth
     * pair (0/1, 8/7, 9/10, and so on).
     */
    private LinkedHashMap<Integer, Integer> pSlots = new LinkedHashMap<Integer,Integer>();
    private HashMap<UUID,Integer> points = new HashMap<UUID,Integer>();
    private UUID judge;
    private Phase phase = Phase.PICK_CARD;
    /**
     * Player count to the number of won green cards that ends the game; the same table appears in
     * getGameInstructions.
     */
    private HashMap<Integer, Integer> objetive = new HashMap<Integer, Integer>(); 
    private ChronoAPI chrono = new ChronoAPI();
    /**
     * Winning red=green pairs, printed by win when the game ends.
     */
    private List<String> logs = new ArrayList<String>();
    
    @Override
    public void onGameStart() {
        chrono.start();
        pSlots.put(0, 1);
        pSlots.put(8, 7);
        pSlots.put(9, 10);
        pSlots.put(17, 16);
        pSlots.put(18, 19);
        pSlots.put(26, 25);
        pSlots.put(27, 28);
        pSlots.put(35, 34);
        objetive.put(2, 10);
        objetive.put(3, 9);
        objetive.put(4, 8);
        objetive.put(5, 7);
        objetive.put(6, 6);
        objetive.put(7, 5);
        objetive.put(8, 4);
        //Clean field
        for(int i = 0; i< this.getGUISize();i++) {
            sendToAllClients(this.getCover(), i);
        }
        //Add to arrays
        setupCards();
        //Give player card
        for(UUID uuid: players.keySet()) {
            // Turn order follows the iteration order of players; regenCards deals into the hand
            // slots just covered by the loop above, since it skips only banners and null.
            this.uuid.add(uuid);
            regenCards(uuid);
        }
        //Show green card
        sendToAllClients(getRandomCard(ApplesToApplesCard.Apple.GREEN), 4);
        //give to random player first judge
        judge = this.uuid.get(new SplittableRandom().nextInt(this.uuid.size()));
        //Set new judge
        nextJudge();
        //Set phase
        updatePhase();
        
    }
    
    /**
     * The key is "phase." plus the lower-cased enum name, which matches the phase.* nodes in
     * registerConfigNodes.
     */
    public void updatePhase() {
        for(UUID uuid:players.keySet()) {
            setInventoryTitle(uuid,this.getStringNode("titleGUI", "{phase}:"+this.getStringNode("phase."+phase.toString().toLowerCase())));
        }
    }
    
    @Override
    public void onPlayerLeave(Player player) {
        // Removing the player first means nextJudge below cannot find the old judge: indexOf
        // returns -1, so the judge passes to the player now first in uuid.
        this.uuid.remove(player.getUniqueId());
        //If the judge leaves the game; during the reveal the pending round reset restarts it
        if(player.getUniqueId().equals(judge) && phase != Phase.SEE_THE_SCREEN) {
            //Restart the round
            sendToAllClients(this.getCover(), 4);
            sendToAllClients(getRandomCard(ApplesToApplesCard.Apple.GREEN),4);
            nextJudge();
            this.playSoundToAll(SoundHelper.ENTITY_CHICKEN_DEATH, 1, 1);
            phase = Phase.PICK_CARD;
            updatePhase();
            // Submitted cards are discarded: their table slots are covered, and regenCards gives
            // each player who had played a fresh red card in the hand slot that playing left
            // covered.
            for(Entry<UUID,Integer> entry:picked.entrySet()) {
                sendToAllClients(getCover(),entry.getValue());    
            }
            picked.clear();
            for(UUID uuid:this.uuid) {
                regenCards(uuid);
            }
        } else if(phase == Phase.PICK_CARD && this.uuid.stream().allMatch(u -> u.equals(judge) || picked.containsKey(u))) {
            // The player who left was the last one the round waited for.
            phase = Phase.PICK_WINNER;
            updatePhase();
            this.playSoundToAll(SoundHelper.BLOCK_NOTE_PLING, 1, 0);
        }
    }
    
    @Override
    public void loop() {
        // Refreshes the timer item in slot 53 on every loop call.
        sendToAllClients(chrono.getItem(),53);
    }
    
    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent e) {
        // Only the judge acts in PICK_WINNER, and a click on a covered table slot is ignored, so
        // only a submitted card can be chosen.
        if(e.getWhoClicked().getUniqueId().equals(judge) && phase == Phase.PICK_WINNER) {
            if(show.contains(e.getSlot())) {
                if(!this.getCover().equals(e.getCurrentItem())) {
                    // Switching the phase at once means both branches ignore further clicks until
                    // the delayed reset runs.
                    phase = Phase.SEE_THE_SCREEN;
                    updatePhase();
                    //Card clicked.
                    UUID winner = null;
                    // Every submitted card gets a lore line naming its owner; the one in the
                    // clicked slot is the winner, and its banner is rebuilt as a "!" banner that
                    // keeps its name and lore.
                    for(Entry<UUID,Integer> entry:picked.entrySet()) {
                        if(e.getSlot() == entry.getValue()) {
                            winner = entry.getKey();
                            e.getCurrentItem().setDurability((short) 15);
                            BannerMeta itemMeta = (BannerMeta) e.getCurrentItem().getItemMeta();
                            BannerMeta newMeta = (BannerMeta) BannerBuilder.buildCharacter("!", DyeColor.WHITE, DyeColor.BLACK).getItemMeta();
                            newMeta.setDisplayName(itemMeta.getDisplayName());
                            newMeta.setLore(itemMeta.getLore());
                            e.getCurrentItem().setItemMeta(newMeta);
                        }
                        sendToAllClients(Helper.addLore(getItem(judge,entry.getValue()),getStringNode("selected","{player}:"+Bukkit.getPlayer(entry.getKey()).getDisplayName())),entry.getValue());
                    }
                    if(winner != null) {
                        ItemMeta redCard = e.getCurrentItem().getItemMeta();
                        ItemMeta greenCard = getItem(judge,4).getItemMeta();
                        // The green card's name is read from slot 4 in the judge's view.
                        logs.add(redCard.getDisplayName()+"&6="+greenCard.getDisplayName());
                        if(points.containsKey(winner)) {
                            points.put(winner,points.get(winner)+1);
                        } else {
                            points.put(winner,1);
                        }
                        this.incrementStat(winner, "greenAppleCards", 1);
                        this.playSoundToAll(SoundHelper.ENTITY_VILLAGER_YES, 1, 1);
                        UUID goalWinner = null;
                        // With 4 players the goal is objetive.get(4) = 8, so a player whose count
                        // reaches 8 becomes goalWinner. A player count outside 2 to 8, such as a
                        // single remaining player, matches no entry, and play goes on.
                        for(Entry<UUID,Integer> entry:points.entrySet()) {
                            for(Entry<Integer, Integer> goalEntry:objetive.entrySet()) {
                                if(goalEntry.getKey() == this.uuid.size() && goalEntry.getValue() == entry.getValue()) {
                                    goalWinner = entry.getKey();
                                }
                            }
                        }
                        // Redraws every head so its stack size shows the new score; index walks
                        // uuid in step with the insertion order of pSlots.
                        int index = 0;
                        for(Entry<Integer, Integer> entry:pSlots.entrySet()) {
                            if(this.uuid.size() > index) {    
                                int size = 0;
                                if(points.containsKey(this.uuid.get(index))) {
                                    size = points.get(this.uuid.get(index));
                                }
                                int originalSize = size;
                                // On servers whose version string contains 1.11 the amount is at
                                // least 1, while the lore still shows the real count kept in
                                // originalSize.
                                if(Bukkit.getVersion().contains("1.11")) {
                                    size = Math.max(size,1);
                                }
                                Player p = Bukkit.getPlayer(this.uuid.get(index));
                                setItemWithZeroOrOneAll(Helper.setItemLore(Helper.headizer(p.getName(),MaterialFallback.PLAYER_HEAD.createItem(0,size,"&6"+p.getDisplayName())),this.getStringNode("green","{cards}:"+originalSize)), entry.getKey());
                                index++;
                            }
                        }
                        //End of turn
                       if(goalWinner != null) {
                           win(goalWinner);
                       } else {
                           // Leaves the result on screen for a delay of 20 * 3, then draws a new
                           // green card, covers the winning slot, moves the judge on and discards
                           // submitted cards, as onPlayerLeave does.
                           waitTime(new Runnable() {
                                @Override
                                public void run() {
                                    sendToAllClients(getCover(), 4);
                                    sendToAllClients(getRandomCard(ApplesToApplesCard.Apple.GREEN),4);
                                    sendToAllClients(getCover(), e.getSlot());
                                    nextJudge();
                                    playSoundToAll(SoundHelper.ENTITY_CHICKEN_DEATH, 1, 1);
                                    phase = Phase.PICK_CARD;
                                    updatePhase();
                                    for(Entry<UUID,Integer> entry:picked.entrySet()) {
                                        sendToAllClients(getCover(),entry.getValue());    
                                    }
                                    picked.clear();
                                    // The iterable here is the uuid field, because the scope of
                                    // the loop variable of the same name starts only in the body.
                                    for(UUID uuid:uuid) {
                                        regenCards(uuid);
                                    }
                                }
                            }, 20 * 3);
                       }
                    }
                } 
            }
        }
        if(phase == Phase.PICK_CARD) {
            //User player.
            if(hand.contains(e.getSlot()) && !picked.containsKey(e.getWhoClicked().getUniqueId()) && !e.getWhoClicked().getUniqueId().equals(judge)) {
                // Takes the first free table slot in show order, so the first picker gets 12, the
                // second 13 and so on up to 31. The card is read from the player's own view,
                // covered there and broadcast to every client at that slot.
                for(int i:show) {
                    if(!picked.containsValue(i)) {
                        ItemStack card = getItem(e.getWhoClicked().getUniqueId(),e.getSlot());
                        sendItem(e.getWhoClicked().getUniqueId(),this.getCover(),e.getSlot());
                        sendToAllClients(card,i);
                        this.picked.put(e.getWhoClicked().getUniqueId(), i);
                        break;
                    }
                }
                //No free slot left on the table
                if(!this.picked.containsKey(e.getWhoClicked().getUniqueId())) {
                    return;
                }
                // ok stays true only if every remaining non-judge has a pick; the click that
                // completes the set opens PICK_WINNER.
                boolean ok = true;
                // Every player but the judge submits a card before the winner can be chosen.
                for(UUID uuid:uuid) {
                    if(!uuid.equals(judge) && !this.picked.containsKey(uuid)) {
                        ok = false;
                    }
                }
                if(ok) {
                    phase = Phase.PICK_WINNER;
                    updatePhase();
                    this.playSoundToAll(SoundHelper.BLOCK_NOTE_PLING, 1, 0);
                }
            }
        }
    }
    
    /**
     * Records a win for the winner and a loss for every other remaining player, announces the
     * final counts and the logged combinations, then passes the winner to endGame.
     */
    public void win(UUID uuid) {
        for(UUID u:this.uuid) {
            if(u.equals(uuid)) {
                this.incrementStat(u, "wins", 1);
            } else {
                this.incrementStat(u, "lose", 1);
            }
        }
        String winner = Bukkit.getPlayer(uuid).getDisplayName();
        this.sendTitleAll(this.getStringNode("title.win","{player}:"+winner),this.getStringNode("title.sub"));
        this.sendChatMessageAll(this.getStringNode("finalcards"));
        for(UUID w:this.uuid) {
            int size = 0;
            if(points.containsKey(w)) {
                size = points.get(w);
            }
            this.sendChatMessageAll(Bukkit.getPlayer(w).getDisplayName()+"&6: "+this.getStringNode("green","{cards}:"+size));
        }
        sendChatMessageAll(this.getStringNode("combinations"));
        for(String s:logs) {
            sendChatMessageAll(s);
        }
        Helper.spawnFirework(Bukkit.getPlayer(uuid).getLocation(), 5);
        this.endGame(true,new Player[]{Bukkit.getPlayer(uuid)});
    }
    
    /**
     * Moves to the next player in uuid, wrapping from the last to 0: with three players and the
     * judge at index 2, pos becomes 0. A judge no longer in the list gives indexOf -1, which also
     * yields 0. Every head and marker pair is then covered and redrawn, with the marker only
     * beside the new judge.
     */
    public void nextJudge() {
        int pos = uuid.indexOf(judge) == uuid.size()-1 ? 0 : uuid.indexOf(judge)+1;
        judge = uuid.get(pos);
        this.incrementStat(judge, "judgeTimes", 1);
        int index = 0;
        for(Entry<Integer, Integer> entry:pSlots.entrySet()) {
            if(uuid.size() > index) {
                this.sendToAllClients(getCover(), entry.getKey());
                this.sendToAllClients(getCover(), entry.getValue());
                Player p = Bukkit.getPlayer(uuid.get(index));
                if(pos == index) 
                    setItemWithZeroOrOneAll(MaterialFallback.CACTUS_GREEN.createItem(0,1, this.getStringNode("judge","{player}:"+p.getName())), entry.getValue());
                int size = 0;
                if(points.containsKey(uuid.get(index))) {
                    size = points.get(uuid.get(index));
                }
                int originalSize = size;
                if(Bukkit.getVersion().contains("1.11")) {
                    size = Math.max(size,1);
                }
                setItemWithZeroOrOneAll(Helper.setItemLore(Helper.headizer(p.getName(),MaterialFallback.PLAYER_HEAD.createItem(0,size,"&6"+p.getDisplayName())),this.getStringNode("green","{cards}:"+originalSize)), entry.getKey());
            }
            index++;
        }
    }
    
    /**
     * Refills every hand slot that holds something other than a banner, such as the cover left
     * after playing a card, with a random red card; banners are kept, so unplayed cards stay in
     * the hand.
     */
    public void regenCards(UUID uuid) {
        for(int i:this.hand) {
            ItemStack item = this.getItem(uuid, i);
            if(item == null || item.getType().toString().contains("BANNER")) {
                //empty or still holds a card
                continue;
            }
            ItemStack newItem = getRandomCard(ApplesToApplesCard.Apple.RED);
            this.sendItem(uuid, newItem,i);
        }
    }
    
    /**
     * Draws uniformly with replacement, so one card can show up in several places at once; an
     * empty deck makes nextInt throw IllegalArgumentException.
     */
    public ItemStack getRandomCard(ApplesToApplesCard.Apple apple) {
        if(apple == ApplesToApplesCard.Apple.GREEN) {
            return greenCardDeck.get(new SplittableRandom().nextInt(greenCardDeck.size())).getItem(apple);
        }    
        return redCardDeck.get(new SplittableRandom().nextInt(redCardDeck.size())).getItem(apple);
    }
    
    /**
     * Each config entry is name=:text. Red text becomes a single lore string wrapped by spString,
     * while green text is split on spaces into one lore line per word. An entry without =: throws
     * ArrayIndexOutOfBoundsException at [1].
     */
    public void setupCards() {
        for(String redCard:(ArrayList<String>) (ArrayList) this.getConfigList("cards.red")) {
            redCardDeck.add(ApplesToApplesCard.buildCard(redCard.split("=:")[0], spString(redCard.split("=:")[1])));
        }
        for(String greenCard:(ArrayList<String>) (ArrayList) this.getConfigList("cards.green")) {
            greenCardDeck.add(ApplesToApplesCard.buildCard(greenCard.split("=:")[0], greenCard.split("=:")[1].split(" ")));
        }
    }
    
    /**
     * Replaces every fifth space with a line break followed by &c, so red text wraps after five
     * words: "a b c d e f g" becomes "a b c d e\n&cf g". The &c repeats the red lore color that
     * getItem puts only at the start of the string.
     */
    public String spString(String str) {
        String toReturn = "";
        int s = 0;
        for(char c:str.toCharArray()) {
            String s1 = "";
            if(c == ' ') {
                if(s == 4) {
                    s = 0;
                    s1 = "\n&c";
                } else {
                    s++;
                    s1 = " ";
                }
            } else {
                s1 = String.valueOf(c);
            }
            toReturn = toReturn+s1;
        }
        return toReturn;
    }
    
    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> addValues) {
        addValues.put("judge", "&2Judge &6{player}");
        addValues.put("selected", "&6By: &a{player}");
        addValues.put("green", "&2{cards} green apple cards!");
        addValues.put("finalcards", "&2Final green apple cards:");
        addValues.put("combinations", "&cCombinations:");
        addValues.put("title.win", "&c{player} &awins!");
        addValues.put("title.sub", "&6It's the player with most sense");
        List<String> cardsRed = new ArrayList<String>();
        for(ApplesToApplesCard card:new ApplesToApplesRedCards().setup(new ArrayList<ApplesToApplesCard>())) {
            cardsRed.add(card.cardName()+"=:"+card.cardLores()[0]);
        }
        List<String> cardsGreen = new ArrayList<String>();
        for(ApplesToApplesCard card:new ApplesToApplesGreenCards().setup(new ArrayList<ApplesToApplesCard>())) {
            cardsGreen.add(card.cardName()+"=:"+card.cardLores()[0]);
        }
        addValues.put("cards.red", cardsRed);
        addValues.put("cards.green", cardsGreen);
        addValues.put("titleGUI", "&cPhase: &a{phase}");
        addValues.put("phase.pick_winner", "Pick winner");
        addValues.put("phase.pick_card", "Pick card");
        addValues.put("phase.see_the_screen", "Waiting...");
        return addValues;
    }
    
    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> map) {
        map.put("wins", "INT(10)");
        map.put("lose", "INT(10)");
        map.put("greenAppleCards", "INT(10)");
        map.put("judgeTimes", "INT(10)");
        return map;
    }

    @Override
    public String getName() {
        return "ApplesToApples";
    }
    
    @Override
    public String getShortName() {
        return "apptoapp";
    }
    
    @Override
    public int getMinPlayers() {
        // The 2 to 8 player range is the same as the keys of objetive, so every allowed starting
        // count has a goal.
        return 2;
    }

    @Override
    public int getMaxPlayers() {
        return 8;
    }
    
    @Override
    public ItemStack getItemIcon() {
        return new ItemStack(Material.APPLE);
    }
    
    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.RED;
    }
    
    @Override
    public String getGameInstructions() {
        // The table at the end repeats objetive, so a change to one needs the same change to the
        // other.
        return "One random player is the judge#"
               +"Now all players have to read the green card#"
               +"and pick one of their cards#"
               +"the card have to be some similar to green card#"
               +"click for select card#"
               +"When all cards have been submited#"
               +"the judge go to decide who the winner is#"
               +"clicking in one card#"
               +"Then the winner go to get a green apple card#"
               +"Now the next player go to be de judge#"
               +"Like this all the time#"
               +"The game ends when one player reach the objetive##"
               +"Players | Cards#"
               +"2 | 10#"
               +"3 | 9#"
               +"4 | 8#"
               +"5 | 7#"
               +"6 | 6#"
               +"7 | 5#"
               +"8 | 4";
    }
    
    /**
     * Round cycle: PICK_CARD, PICK_WINNER, SEE_THE_SCREEN, then back to PICK_CARD through the
     * delayed reset or when the judge leaves.
     */
    static enum Phase {
        PICK_CARD, PICK_WINNER, SEE_THE_SCREEN;
    }
    
}
