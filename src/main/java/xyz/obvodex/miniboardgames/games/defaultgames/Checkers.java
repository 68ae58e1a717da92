/*
 * Runs a two-player checkers match on a 6x6 grid laid out in the first six columns of each
 * player's inventory. Columns 6 to 8 hold the heads, the turn emerald and the clock. During a turn
 * only the mover's inventory is edited, and updateBoard then copies it, turned half a turn, into
 * the opponent's inventory, so each player sees their own tokens at the bottom moving toward lower
 * slots. One click stores one of the clicker's own heads in waitMove. A second click on a board
 * pane tries the move, handles captures and crowning on row 0, and decides whether nextTurn hands
 * over the turn.
 */
package xyz.obvodex.miniboardgames.games.defaultgames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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

import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.ChronoAPI;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class Checkers extends InventoryGame{

    /**
     * Maps each board slot (row*9+col, columns 0 to 5) to its square colour, 0 painted white and 1
     * black. containsKey also serves as the on-board test for every move.
     */
    HashMap<Integer,Integer> boardI=new HashMap<>();
    UUID p[]=new UUID[]{};
    int turn=0;
    /**
     * Starting slots of the three bottom-row and three second-row tokens. By the constructor's
     * colouring each of them is a colour-0 square.
     */
    int initTokens[]=new int[]{45,37,47,39,49,41};
    /**
     * Side-panel slots outside the board, filled with the cover item by updateHeads. Slots 25 and
     * 34 are then overwritten with the clock on each loop.
     */
    int blank[]=new int[]{6,8,15,17,24,25,26,33,34,35,42,44,51,53};
    /**
     * Slot of the token the mover has selected, or -1 while nothing is selected. loop keeps
     * pinging the mover while it is set.
     */
    int waitMove=-1;
    private ChronoAPI chrono=new ChronoAPI();
    /**
     * j flips after every square and once more at each row end, so rows start on alternating
     * colours: row 0 reads 1,0,1,0,1,0 and row 1 reads 0,1,0,1,0,1.
     */
    public Checkers(){
        int j=1;
        for(int i=0;i<46;i+=9){
            for(int m=0;m<6;m++) {
                boardI.put(i+m,j);
                j=(j==0?1:0);
            }
            j=(j==0?1:0);
        }
    }

    public void updateTurnTitles(){
        for(UUID n:players.keySet())
            setInventoryTitle(n,n.equals(p[turn])?getStringNode("title.your"):getStringNode("title.other","{player}:"+Bukkit.getPlayer(p[turn]).getName()));
    }

    @Override
    public void onGameStart() {
        chrono.start();
        // p takes the key order of players, and turn (0 or 1) indexes into it.
        p=players.keySet().toArray(new UUID[]{});
        for(Map.Entry<Integer,Integer> i:boardI.entrySet())
            if(i.getValue()==0)
                sendToAllClients(MaterialFallback.WHITE_STAINED_GLASS_PANE.createItem(0,1,"&0"),i.getKey());
            else
                sendToAllClients(MaterialFallback.BLACK_STAINED_GLASS_PANE.createItem(0,1,"&0"),i.getKey());
        // Each pass puts one player's tokens into that player's inventory, mirrors it with
        // updateBoard and flips the turn, so the second pass mirrors the second player's inventory
        // back. This pairing holds as long as players iterates in the same order as p.
        for(UUID pn:players.keySet()) {
            for (int l : initTokens)
                sendItem(pn, getToken(pn), l);
            updateBoard();
            nextTurn();
        }
        updateHeads();
        // The setup loop's two flips leave the turn on p[0]; one more flip, chosen at random,
        // decides who opens.
        if(new SplittableRandom().nextBoolean())
            nextTurn();
        updateTurnTitles();
    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent event) {
        event.setCancelled(true);
        // Clicks from the player not on turn are cancelled and otherwise ignored.
        if(event.getWhoClicked().getUniqueId().equals(getTurn()) ){
            if(waitMove!=-1){
                testWin();
                // A move target must be a durability-0 stained glass pane on a board slot.
                // Anything else drops the selection and falls through to the selection check
                // below.
                if(event.getCurrentItem()!=null && event.getCurrentItem().getType().name().contains("STAINED_GLASS_PANE") && event.getCurrentItem().getDurability()==0 && boardI.containsKey(event.getSlot())){
                    boolean ok=false;
                    List<Integer> eated=new ArrayList<>();
                    boolean crown=false;
                    // A crowned token may slide any distance along a diagonal, and every opponent
                    // token lying between the start and the clicked slot is captured.
                    if(isFreeMove(getItem(getTurn(),waitMove))){
                        int ds=0;
                        List<Integer> ts=new ArrayList<>();
                        // find the diagonal direction that leads to the clicked slot
                        for(int i:new int[]{10,8,-10,-8}){
                            if(!ok) {
                                    int si = waitMove;
                                    // The walk stops once si leaves boardI. Because columns 6 to 8
                                    // are not board slots, a step from column 0 or 5 that would
                                    // wrap to another row lands off the board, e.g. 5+10=15.
                                    while (boardI.containsKey(si)) {
                                        si += i;
                                        if (si == event.getSlot()) {
                                            // ok is still false during this search, so all four
                                            // directions are walked. ds ends as the last one whose
                                            // walk reaches the clicked slot, or 0 if none does.
                                            ds = i;
                                        }
                                    }
                            }
                        }
                        int si = waitMove;
                        // With ds at 0, si never leaves the board, so counting down from the board
                        // size caps the walk at 35 steps.
                        int s=boardI.size();
                        // collect the slots passed over on the way to the clicked slot
                        while(boardI.containsKey(si) && --s>0) {
                            si += ds;
                            if(si==event.getSlot()) ok=true;
                            if(!ok)
                                ts.add(si);
                        }
                            // Each intermediate slot holding the opponent's head is replaced by a
                            // white pane. crown is set here, which in this method marks a capture,
                            // not a promotion.
                            for(int k:ts){
                                if(getItem(getTurn(),k).getType()==MaterialFallback.PLAYER_HEAD.material() && Helper.unheadizer(getItem(getTurn(),k)).equals(Bukkit.getPlayer(getOpposite(getTurn())).getName())){
                                    crown=true;
                                    sendItem(getTurn(),MaterialFallback.WHITE_STAINED_GLASS_PANE.createItem(0,1,"&0"),k);
                                }
                            }
                            // ok is true only if the walk reached the clicked slot, so only
                            // completed slides count as crownMoves.
                            if(ok) incrementStat(getTurn(),"crownMoves",1);
                    } else {
                        // Plain moves go one row up (-9) and one column left or right, i.e. -10 or
                        // -8. From slot 39 that is 29 or 31.
                        if (event.getSlot() == waitMove - 10 || event.getSlot() == waitMove - 8) {
                            ok = true;
                        } else if (event.getSlot() == waitMove - 20) {
                            // A jump of -20 passes over waitMove-10, and one of -16 passes over
                            // waitMove-8. It succeeds only if that middle slot holds the
                            // opponent's head, which is then replaced by a white pane.
                            ItemStack eat = getItem(getTurn(), event.getSlot() + 10);
                            if (eat != null && eat.getType() == MaterialFallback.PLAYER_HEAD.material() && Helper.unheadizer(eat).equals(Bukkit.getPlayer(getOpposite(getTurn())).getName())) {
                                sendItem(getTurn(), MaterialFallback.WHITE_STAINED_GLASS_PANE.createItem(0, 1, "&0"), event.getSlot() + 10);
                                crown = true;
                                ok = true;
                            }
                        } else if (event.getSlot() == waitMove - 16) {
                            ItemStack eat = getItem(getTurn(), event.getSlot() + 8);
                            if (eat != null && eat.getType() == MaterialFallback.PLAYER_HEAD.material() && Helper.unheadizer(eat).equals(Bukkit.getPlayer(getOpposite(getTurn())).getName())) {
                                sendItem(getTurn(), MaterialFallback.WHITE_STAINED_GLASS_PANE.createItem(0, 1, "&0"), event.getSlot() + 8);
                                crown = true;
                                ok = true;
                            }
                        }
                        if(ok)
                            incrementStat(getTurn(),"moves",1);
                    }
                    if(ok){
                        for(Integer i:eated)
                            if(boardI.containsKey(i) && i!=event.getSlot())
                                sendItem(getTurn(),createItem(Material.STONE,0,1,"&0"),i);
                        mergeItem(event.getWhoClicked().getUniqueId(),waitMove,event.getSlot(), false);
                        // Landing on slots 0 to 5, the far row, crowns the token. makeFreeMove
                        // returns an already crowned token unchanged.
                        if(event.getSlot()<=5 && event.getSlot()>=0)
                            sendItem(getTurn(),makeFreeMove(getItem(getTurn(),event.getSlot())),event.getSlot());
                        // the turn is kept while another capture is possible
                        boolean next=true;
                        // next becomes false when, from the landing slot, an adjacent opponent
                        // head at -10 or -8 has any stained glass pane behind it at -20 or -16,
                        // i.e. another forward jump exists.
                        if(boardI.containsKey(event.getSlot()-10)){
                            if(getItem(getTurn(),event.getSlot()-10)!=null){
                                if(getItem(getTurn(),event.getSlot()-10).getType()==MaterialFallback.PLAYER_HEAD.material() && Helper.unheadizer(getItem(getTurn(),event.getSlot()-10)).equals(Bukkit.getPlayer(getOpposite(getTurn())).getName()))
                                    if(boardI.containsKey(event.getSlot()-20)){
                                        if(getItem(getTurn(),event.getSlot()-20).getType().name().contains("STAINED_GLASS_PANE")){
                                            next=false;
                                        }
                                    }
                            }
                        }
                        if(boardI.containsKey(event.getSlot()-8)){
                            if(getItem(getTurn(),event.getSlot()-8)!=null){
                                if(getItem(getTurn(),event.getSlot()-8).getType()==MaterialFallback.PLAYER_HEAD.material() && Helper.unheadizer(getItem(getTurn(),event.getSlot()-8)).equals(Bukkit.getPlayer(getOpposite(getTurn())).getName()))
                                    if(boardI.containsKey(event.getSlot()-16)){
                                        if(getItem(getTurn(),event.getSlot()-16).getType().name().contains("STAINED_GLASS_PANE"))
                                            next=false;
                                    }
                            }
                        }
                        // Crowned tokens also check the backward jumps over +10 and +8, landing on
                        // +20 and +16.
                        if(isFreeMove(getItem(getTurn(),event.getSlot()))){
                            if(boardI.containsKey(event.getSlot()+10)){
                                if(getItem(getTurn(),event.getSlot()+10)!=null){
                                    if(getItem(getTurn(),event.getSlot()+10).getType()==MaterialFallback.PLAYER_HEAD.material() && Helper.unheadizer(getItem(getTurn(),event.getSlot()+10)).equals(Bukkit.getPlayer(getOpposite(getTurn())).getName()))
                                        if(boardI.containsKey(event.getSlot()+20)){
                                            if(getItem(getTurn(),event.getSlot()+20).getType().name().contains("STAINED_GLASS_PANE"))
                                                next=false;
                                        }
                                }
                            }
                            if(boardI.containsKey(event.getSlot()+8)){
                                if(getItem(getTurn(),event.getSlot()+8)!=null){
                                    if(getItem(getTurn(),event.getSlot()+8).getType()==MaterialFallback.PLAYER_HEAD.material() && Helper.unheadizer(getItem(getTurn(),event.getSlot()+8)).equals(Bukkit.getPlayer(getOpposite(getTurn())).getName()))
                                        if(boardI.containsKey(event.getSlot()+16)){
                                            if(getItem(getTurn(),event.getSlot()+16).getType().name().contains("STAINED_GLASS_PANE"))
                                                next=false;
                                        }
                                }
                            }
                        }
                        // updateBoard mirrors getTurn()'s inventory, so it must run before
                        // nextTurn flips the turn.
                        updateBoard();
                        waitMove=-1;
                        // The mover keeps the turn only when this move captured and another
                        // capture is available. waitMove is already -1, so the next click starts a
                        // fresh selection.
                        if(next || !crown)
                        nextTurn();
                        return;
                    }else{
                        // A target pane the selected token cannot reach just clears the selection.
                        waitMove=-1;
                    }
                }else
                    waitMove=-1;
            }
            // Also reached after a rejected target, so clicking another of one's own heads drops
            // the old selection and selects the new one in a single click.
            if(waitMove==-1)
            if(event.getCurrentItem()!=null && event.getCurrentItem().getType()==MaterialFallback.PLAYER_HEAD.material()){
               // Only a head on a board slot whose unheadizer name matches the clicker's name,
               // ignoring case, becomes the selection.
               if(boardI.containsKey(event.getSlot()) && event.getCurrentItem().hasItemMeta() && Helper.unheadizer(event.getCurrentItem()).equalsIgnoreCase(event.getWhoClicked().getName()))
                   waitMove=event.getSlot();
            }
        }
    }

    @Override
    public void loop() {
        if(waitMove!=-1)
            playSound(getTurn(), SoundHelper.BLOCK_NOTE_PLING,1,1);
        // Repaints the clock into two side slots that updateHeads fills with cover.
        for(int i:new int[]{25,34}) sendToAllClients(chrono.getItem(),i);
    }
    public void testWin(){
        // Integer division means getSpendedTime() must reach at least 7000. During onGameStart the
        // first nextTurn runs before the second player's tokens exist, when getTokens reports 0
        // for them; this gate keeps that from ending the game.
        if(chrono.getSpendedTime()/1000>6l)
            if(getTokens(getTurn()).size()==0){
                win(getOpposite(getTurn()));
            }else if(getTokens(getOpposite(getTurn())).size()==0){
            win(getTurn());
            }
    }
    public void win(UUID w){
        incrementStat(w,"wins",1);
        incrementStat(getOpposite(w),"lose",1);
        sendTitleAll(getStringNode("win.title","{player}:"+Bukkit.getPlayer(w).getDisplayName()),getStringNode("win.subtitle","{player2}:"+Bukkit.getPlayer(getOpposite(w)).getDisplayName()));
        sendChatMessageAll(Helper.doubleFormat(ConfigurationManager.getConfigNode("mbg.timeplayed",String.class),"{time}::"+chrono.getReadableTime()));
        endGame(true,new Player[]{Bukkit.getPlayer(w)});
        Helper.spawnFirework(Bukkit.getPlayer(w).getLocation(),5);
    }

    public UUID getOpposite(UUID t){
        // Compares by reference, so it returns p[1] only for the very object stored in p[0].
        // getTurn and the players keys supply such objects.
        return t==p[0]?p[1]:p[0];
    }

    // mirrors the current player's board into the opponent's inventory
    public void updateBoard(){
        // Contents are reversed and written to index i-3. With 54 slots, slot s lands on 50-s: 45
        // becomes 5 and 41 becomes 9, a half turn of the 6x6 board. Off-board targets are skipped.
        int i=0;
        UUID t=getTurn();
        List<ItemStack> items=new ArrayList<>();
        items.addAll(Arrays.asList(getClientInventory(t).getContents()));
        Collections.reverse(items);
        // Clearing also wipes the opponent's side panel, which the updateHeads call at the end
        // repaints.
        getClientInventory(getOpposite(t)).clear();
        for(ItemStack n:items){
            if(boardI.containsKey(i-3))
                sendItem(getOpposite(t),n,i-3);
            i++;
        }
        updateHeads();
    }
    public void updateHeads(){
        // Each player sees their own head at 43 and the opponent's at 7. The emerald sits at 52
        // for the mover and at 16 for the waiting player, and the other of those slots is emptied.
        for(UUID u:players.keySet()){
            sendItem(u,getHead(u),43);
            sendItem(u,getHead(getOpposite(u)),7);
            sendItem(u,new ItemStack(Material.AIR),getTurn().equals(u)?16:52);
            sendItem(u,getTurnEmerald(),getTurn().equals(u)?52:16);
        }
        for(int i:blank) sendToAllClients(getCover(),i);
    }

    public List<ItemStack> getTokens(UUID pn){
        List<ItemStack> t=new ArrayList<>();
        // Counts only heads on board slots of pn's own inventory whose unheadizer name equals pn's
        // name.
        for(Map.Entry<Integer,Integer> i:boardI.entrySet())
            if(getItem(pn,i.getKey()).getType()==MaterialFallback.PLAYER_HEAD.material() && Helper.unheadizer(getItem(pn,i.getKey())).equals(Bukkit.getPlayer(pn).getName()))
                t.add(getItem(pn,i.getKey()));
        return t;
    }

    public ItemStack getTurnEmerald(){
        return createItem(Material.EMERALD,0,1,getStringNode("turn","{player}:"+ Bukkit.getPlayer(getTurn()).getName()));
    }

    public ItemStack getHead(UUID pn){
        // The head's stack amount is the player's current token count.
        return Helper.headizer(pn,MaterialFallback.PLAYER_HEAD.createItem(0,getTokens(pn).size(), Bukkit.getPlayer(pn).getDisplayName()));
    }

    public void nextTurn(){
        turn=calculateNextTurn();
        testWin();
        updateHeads();
        playSound(getTurn(),SoundHelper.ENTITY_ARROW_HIT_PLAYER,1,0);
        playSound(getOpposite(getTurn()),SoundHelper.ENTITY_ARROW_HIT_PLAYER,1,1);
        updateTurnTitles();
    }

    public ItemStack getToken(UUID pn){
        return Helper.headizer(pn,MaterialFallback.PLAYER_HEAD.createItem(0,1,getStringNode("token","{player}:"+Bukkit.getPlayer(pn).getName())));
    }
    public ItemStack makeFreeMove(ItemStack n){
        // The crowned stat rises only for tokens not yet crowned. The added crowning lore line is
        // what isFreeMove checks later.
        if(!isFreeMove(n)) incrementStat(getTurn(),"crowned",1);
        return isFreeMove(n)?n:Helper.addLore(n,getStringNode("crowning"));
    }
    public boolean isFreeMove(ItemStack n){
        // A token counts as crowned only if its first lore line equals the crowning node text.
        if(n!=null && n.hasItemMeta() && n.getItemMeta().hasLore())
            if(n.getItemMeta().getLore().get(0).equals(getStringNode("crowning")))
                return true;
        return false;
    }
    public int calculateNextTurn(){
        return turn==0?1:0;
    }
    public UUID getTurn(){
        return p[turn];
    }
    @Override
    public ItemStack getCover(){
        ItemStack cover=super.getCover();
        cover.setDurability((short) 9);
        return cover;
    }

    @Override
    public String getName() {
        return "Checkers";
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
        return ChatColor.DARK_AQUA;
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> init) {
        init.put("turn","&a{player} turn!");
        init.put("token","&6{player} token!");
        init.put("crowning","&2Crowned");
        init.put("win.title","&a{player}&a win!");
        init.put("win.subtitle","&6{player2}&6 has 0 tokens!");
        init.put("title.other","&cCheckers: &a{player}&c turn");
        init.put("title.your","&cCheckers: &aYour turn");
        return init;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> init) {
        init.put("moves","INT(10)");
        init.put("crownMoves","INT(10)");
        init.put("crowned","INT(10)");
        init.put("wins","INT(10)");
        init.put("lose","INT(10)");
        return init;
    }

    @Override
    public ItemStack getItemIcon() {
        return new ItemStack(MaterialFallback.OAK_SLAB.material());
    }

    @Override
    public String getGameInstructions() {
        return "You can move one in diagonal 1#If you have a token in one diagonal#you can eat it and go to the next#If you move a token to the other side#go to be crowned#Crowned tokens can move in any diagonal slot#The first player without tokens lose";
    }

    @Override
    public String getShortName() {
        return "checkers";
    }
}
