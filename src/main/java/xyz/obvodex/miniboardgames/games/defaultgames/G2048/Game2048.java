/*
 * Runs a single-player 2048 game drawn on a map canvas, with the rules kept in a Logic2048
 * instance. onGameStart wires the logic's win, stuck and merge callbacks and pins the player to
 * the centre of their block. After that, each step onto a neighbouring block becomes a slide
 * direction and the player is teleported back. draw repaints the 4x4 grid from logic.matrix with
 * each cell 32 pixels square, then the score on top. end records the wins, points and best stats
 * before ending the game.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.G2048;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MinecraftFont;

import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.utils.ColorTransition;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class Game2048 extends MapGame {
    /**
     * Set in onGameStart; it is the teleport target after every step, and merge sounds play two
     * blocks above it.
     */
    Location startLocation = null;
    long cooldown = System.currentTimeMillis();
    Logic2048 logic = new Logic2048();
    boolean gameOver =false;

    ColorTransition colorTransition = new ColorTransition();


    @Override
    public void onGameStart() {
        // Logic2048.init takes the win callback first, fired when a merge makes 2048, then the
        // callback for a full board with no merge left, then one per merge with the new value.
        logic.init(()-> end(true), ()->end(false),(num)->{
            // Pitch rises with the merged value: 4 gives 2*(4-2)/2046, about 0.002, and 2048 gives
            // 2.
            SoundHelper.playSound(player,startLocation.clone().add(0,2,0), SoundHelper.BLOCK_NOTE_PLING,1f,scaleBetween(num,0f,2f,2f,2048f));
        });
        setClearColor(new Color(0xCDC1B4));
        Location l = player.getLocation().getBlock().getLocation();
        // Centring on the block means any step into a neighbouring block changes the block X or Z;
        // yaw 0 faces positive Z and pitch 45 looks downward.
        l = new Location(l.getWorld(),l.getBlockX()+0.5,l.getBlockY(),l.getBlockZ()+0.5,0,45);
        player.teleport(startLocation=l);
    }


    public void end(boolean win) {
        incrementStat(player.getUniqueId(),"points",logic.score);
        int max = getOnlinePlayerStat(player.getUniqueId(), "best");

        if (logic.score > max) {
            // best only changes through increments, so adding the score minus the old best brings
            // it to the new score; a negative stored best counts as zero in that step.
            incrementStat(player.getUniqueId(), "best", logic.score-Math.max(max, 0));
            sendChatMessageAll(Helper.format(ConfigurationManager.getConfigNode("mbg.recordnew", String.class),"{old}:"+max,"{new}:" + logic.score));
        }

        if(win) {
            incrementStat(player.getUniqueId(),"wins",1);
            if (getConfigNode("broadcast.enabled", Boolean.class))
                sendTitleAll(getStringNode("broadcast.msg", "{player}:" + player.getDisplayName()), "");
            Helper.spawnFirework(player.getLocation(), 10);
        }

        endGame(true);

    }
    /**
     * Linear map from [min,max] onto [minAllowed,maxAllowed], e.g. (2-0)*(1025-2)/(2048-2)+0 = 1
     * for 1025.
     */
    public float scaleBetween(float unscaledNum, float minAllowed,float maxAllowed, float min,float max) {
        return (maxAllowed-minAllowed)*(unscaledNum-min)/(max-min)+minAllowed;
    }
    @Override
    public void draw(MapCanvas canvas, Player player) {
        clear();
        // x is the matrix row; drawTile turns it into the vertical offset.
        for (int x = 0; x < logic.matrix.length; x++) {
            for (int y = 0; y < logic.matrix[x].length; y++) {
                drawTile(x,y);
            }
        }

        setDrawColor(Color.BLACK);
        // The score is drawn last, so it sits over the top-left of the first row.
        drawText(0,0, MinecraftFont.Font,getStringNode("score","{score}:"+ logic.score),true);
    }

    @Override
    public void onPlayerMoveEvent(PlayerMoveEvent event) {
       if(gameOver) return;
        Location to = event.getTo();
        Location from = event.getFrom();

        int xfrom = from.getBlockX();
        int xto = to.getBlockX();
        int zfrom = from.getBlockZ();
        int zto = to.getBlockZ();

        // A change in X wins over a change in Z in the same event. Facing positive Z, a step
        // toward positive X goes to the player's left, so it maps to LEFT, and a step toward
        // positive Z maps to UP.
        if (xfrom!=xto) {
            if (xfrom-xto<0) logic.move(Logic2048.Direction2048.LEFT);
            else logic.move(Logic2048.Direction2048.RIGHT);
        }
        else if(zfrom!=zto) {
            if (zfrom-zto<0) logic.move(Logic2048.Direction2048.UP);
            else logic.move(Logic2048.Direction2048.DOWN);
        }

        //reset position
        if ((xfrom!=xto) || (zfrom!=zto)) event.getPlayer().teleport(startLocation);

    }

    public void drawTile(int x, int y) {
        // the first matrix index is the row, so it maps to the vertical pixel offset
        int xF = (y)*32;
        int yF = (x)*32;
        int value = logic.checkValue(x,y);
        // 0 marks an empty cell, which gets only the outline.
        if(value!=0) {

            // Enum.valueOf resolves only 2 through 2048; any other value throws
            // IllegalArgumentException.
            setDrawColor(new Color(ColorSchema2048.valueOf("N"+value).bc));
            drawRectangle(xF,yF,xF+32,yF+32,true);

            String text = String.valueOf(value);
            setDrawColor(new Color(ColorSchema2048.valueOf("N"+value).tc));
            // Centres the text horizontally by taking half its width off the cell midpoint, 16
            // pixels in.
            drawText(xF+16-getFontWidth(text)/2,yF+12,MinecraftFont.Font,text,false);


        }
        // Every cell gets the grid-coloured outline, plus four points one pixel inside its
        // corners.
        setDrawColor(new Color(0xBBADA0));
        drawRectangle(xF,yF,xF+32,yF+32,false);
        drawPoint(xF+1,yF+1);
        drawPoint(xF+30,yF+30);
        drawPoint(xF+30,yF+1);
        drawPoint(xF+1,yF+30);

    }

    @Override
    public String getName() {
        return "Game2048";
    }

    @Override
    public ItemStack getItemIcon() {
        return new ItemStack(Material.BOOKSHELF);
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
        return ChatColor.GOLD;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> statsNodes) {
        // Column types for the per-player stats that end() increments.
        statsNodes.put("wins","INT(10)");
        statsNodes.put("points","INT(10)");
        statsNodes.put("best","INT(10)");

        return statsNodes;
    }
    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> configNodes) {
        // Defaults; {score} is filled in by draw and {player} by end.
        configNodes.put("score","Score: &l{score}");
        configNodes.put("win","You win");
        configNodes.put("broadcast.enabled",true);
        configNodes.put("broadcast.msg","&6{player}&2 win 2048");

        return configNodes;
    }

    @Override
    public String getShortName() {
        return "2048";
    }

    @Override
    public String getGameInstructions() {
        return "Merge two same tiles to multiply it#And try to get 2048";
    }


}
