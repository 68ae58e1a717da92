/*
 * Runs a two-player heads-or-tails bet. The result rs is drawn when the game starts, each player
 * picks heads at slot 10 or tails at slot 16, and go settles the round once both have picked or
 * the timer runs out. t holds each pick by the same index as p, with "nil" meaning no pick yet. go
 * ends the game with every player who guessed rs listed as a winner.
 */
package xyz.obvodex.miniboardgames.games.defaultgames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.SplittableRandom;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

public class CoinFlip extends InventoryGame {
    UUID p[]=new UUID[2];
    String t[]=new String[2];
    String ht[]=new String[]{"heads","tails"};
    /**
     * Drawn in onGameStart before anyone picks, so the picks cannot influence it.
     */
    String rs="nil";
    TimerAPI timer=new TimerAPI(20000);
    @Override
    public void onGameStart() {
        int j=0;
        // Fills p[0] and p[1] in players order; min and max players are both 2.
        for(UUID n:players.keySet()){
            p[j]=n;
            t[j]="nil";
            j++;
        }
      rs=ht[new SplittableRandom().nextInt(ht.length)];
      fillAll(getCover());
      sendToAllClients(generateItem("heads"),10);
      sendToAllClients(generateItem("tails"),16);
      sendToAllClients(MaterialFallback.NETHER_WART.createItem(0,1,getStringNode("select")),13);
      timer.start();
    }
    @Override
    public void loop() {
        // Redraws the countdown at slot 26 on every loop.
        sendToAllClients(timer.getItemTimer(),26);
        if(timer.isFinished()){
            // A player who has not picked when the timer ends gets a random side, so go always
            // compares two real picks.
            for(int k=0;k<t.length;k++)
                if(t[k].equals("nil"))
                    t[k]=ht[new SplittableRandom().nextInt(ht.length)];
            go();
        }
    }

    public void go(){
        boolean p1,p2;
        p1=t[0].equals(rs);
        p2=t[1].equals(rs);
        List<Player> pl=new ArrayList<>();
        // Both right is a shared win with both players counted as winners. Both wrong passes an
        // empty winner list to endGame.
        if(p1 && p2) {
            sendTitleAll(getStringNode("tie.title"), getStringNode("tie.win"));
            incrementStat(p[0],rs+"Winned",1);
            incrementStat(p[1],rs+"Winned",1);
            Helper.spawnFirework(Bukkit.getPlayer(p[0]).getLocation(),3);
            Helper.spawnFirework(Bukkit.getPlayer(p[1]).getLocation(),3);
            pl.add(Bukkit.getPlayer(p[0]));
            pl.add(Bukkit.getPlayer(p[1]));
        }else if(!p1 && !p2) {
            sendTitleAll(getStringNode("tie.title"), getStringNode("tie.lose"));
        }
        else
            {
            // p1?0:1 is the index of the single correct guesser, and the other index gets the
            // winner's name instead.
            sendTitle(getStringNode("win.self"),getStringNode("result","{result}:"+getStringNode(rs)),p[p1?0:1]);
            sendTitle(getStringNode("win.other","{name}:"+Bukkit.getPlayer(p[p1?0:1]).getDisplayName()),getStringNode("result","{result}:"+getStringNode(rs)),p[p1?1:0]);
                Helper.spawnFirework(Bukkit.getPlayer(p[p1?0:1]).getLocation(),3);
                incrementStat(p[p1?0:1],rs+"Winned",1);
                pl.add(Bukkit.getPlayer(p[p1?0:1]));
            }
        playSoundToAll(SoundHelper.BLOCK_NOTE_PLING,1,1);
        endGame(true,pl.toArray(new Player[]{}));
    }

    @Override
    public void onPlayerClickOnGUI(InventoryClickEvent event) {
        // getPlayer returns 1 for any UUID other than p[0].
        int pn=getPlayer(event.getWhoClicked().getUniqueId());
        // Once a pick is stored, further clicks by that player are ignored. Clicks outside slots
        // 10 and 16 return before anything changes.
        if(t[pn].equals("nil")){
            String n="nil";
            if(event.getSlot()==10)
                n="heads";
            else if(event.getSlot()==16)
                n="tails";
            else return;
            Helper.glowItem(true,event.getCurrentItem());
            playSound(event.getWhoClicked().getUniqueId(),SoundHelper.ENTITY_ARROW_HIT_PLAYER,1,1);
            t[pn]=n;
            incrementStat(event.getWhoClicked().getUniqueId(),n+"Bets",1);
            // go runs as soon as the second pick arrives, without waiting for the timer.
            if(t[0]!="nil" && t[1]!="nil")
            go();
        }
    }

    public int getPlayer(UUID t){
        return p[0].equals(t)?0:1;
    }

    public ItemStack generateSpecial(String g,UUID pn){
        // The item glows only when g is pn's current pick.
        return Helper.glowItem(g.equals(t[getPlayer(pn)]),generateItem(g));
    }
    public ItemStack generateItem(String type){
        return createItem(Material.GOLD_NUGGET,0,1,getStringNode(type));
    }

    @Override
    public HashMap<String,Object> registerConfigNodes(HashMap<String,Object> init) {
        init.put("select","&aSelect side");
        init.put("heads","&6Heads");
        init.put("tails","&4Tails");
        init.put("win.self","&aYou win");
        init.put("win.other","&6{name}&a win!");
        init.put("result","&aWith {result}");
        init.put("tie.title","&4Tie");
        init.put("tie.win","&cBoth wins");
        init.put("tie.lose","&cBoth lose");
        return init;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> init) {
        init.put("headsWinned","INT(10)");
        init.put("tailsWinned","INT(10)");
        init.put("headsBets","INT(10)");
        init.put("tailsBets","INT(10)");
        return init;
    }

    @Override
    public String getName() {
        return "CoinFlip";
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
    public ItemStack getItemIcon() {
        return new ItemStack(Material.GOLD_NUGGET);
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.GOLD;
    }
    @Override
    public String getGameInstructions() {
        return "Flip a coin#And test your luck#With your friends";
    }

    @Override
    public int getGUISize() {
        return SMALL_GUI;
    }

    @Override
    public String getShortName() {
        return "coinflip";
    }
}
