/*
 * Runs Flappy Bird on a map item for one player. onAssetRegister cuts a single atlas into numbered
 * assets that Bird, Number, Floor and Tube fetch by ID. onGameStart creates the bird, the score
 * display and the first floor piece. A jump in the world flaps the bird and teleports the player
 * back. Each draw paints the background, spawns pipe pairs, draws the objects and then the
 * overlays, and the dead bird leaving the screen calls end.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.flappybird;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SplittableRandom;

import javax.imageio.ImageIO;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapCanvas;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.map.AssetsControl;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.utils.CompatiblityUtils;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.ImageUtils;
import xyz.obvodex.miniboardgames.utils.Messenger;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class FlappyBird extends MapGame {


    long timer = 0;

    public int points = 0;

    public boolean started = false;


    SplittableRandom random = new SplittableRandom();

    Number number = new Number();

    /**
     * The bird is created first in onGameStart, and Floor and Tube read gameObject.get(0) as the
     * bird.
     */
    Bird bird = new Bird();


    /**
     * Each jump teleports the player back to a location fixed from this one, so jumping never
     * moves them away.
     */
    Location startLocation = null;


    @Override
    public void onAssetRegister() {
        try {

            BufferedImage atlas = ImageIO.read(MBG.getInstance().getResource("assets/flappybird/atlas.png"));

            // The trailing numbers are the asset IDs that other classes use; they follow the order
            // of the calls, so inserting a call shifts all later IDs.
            addAsset(AssetsControl.cutAtlas(atlas,0,0,144,256)); // background sprite - 0
            addAsset(AssetsControl.cutAtlas(atlas,84,323,26,160)); // tube sprite - 1
            addAsset(AssetsControl.cutAtlas(atlas,56,323,26,160)); // tube sprite reverse - 2
            addAsset(AssetsControl.cutAtlas(atlas,2,490,19,14)); // bird - 3
            addAsset(AssetsControl.cutAtlas(atlas,30,490,19,14)); // bird - 4
            addAsset(AssetsControl.cutAtlas(atlas,58,490,19,14)); // bird - 5


            addAsset(AssetsControl.cutAtlas(atlas,495,59,14,20)); // number - 6


            // Digit 1 is 10 pixels wide while the other digits are 14, yet Number steps every
            // digit by 14.
            addAsset(AssetsControl.cutAtlas(atlas,135,454,10,20)); // number - 7



            // numbers - 8 to 11


            addAsset(AssetsControl.cutAtlas(atlas,291,159,14,20));

            addAsset(AssetsControl.cutAtlas(atlas,305,159,14,20));

            addAsset(AssetsControl.cutAtlas(atlas,319,159,14,20));

            addAsset(AssetsControl.cutAtlas(atlas,333,159,14,20));


            // numbers - 12 to 15


            addAsset(AssetsControl.cutAtlas(atlas,291,183,14,20));

            addAsset(AssetsControl.cutAtlas(atlas,305,183,14,20));

            addAsset(AssetsControl.cutAtlas(atlas,319,183,14,20));

            addAsset(AssetsControl.cutAtlas(atlas,333,183,14,20));

            // sprite shown before the game starts - 16

            addAsset(AssetsControl.cutAtlas(atlas,291,90,59,51));

            // floor sprites - 17 and 18

            addAsset(AssetsControl.cutAtlas(atlas,292,0,168,10));

            addAsset(AssetsControl.cutAtlas(atlas,292,10,168,18));


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGameStart() {

        setClearColor(Color.WHITE);

        // Centres the bird by the size of asset 3: with a size of 128 and a 19x14 sprite, x = 64 -
        // 9 = 55 and y = 64 - 7 = 57.
        createInstance((getSize() / 2) - (getAsset(3).getWidth() / 2),(getSize() / 2) - (getAsset(3).getHeight() / 2),bird);

        createInstance(0,0,number);

        createInstance(0,100,new Floor());

        startLocation = player.getLocation();

    }

    @Override
    public void onPlayerMoveEvent(PlayerMoveEvent event) {

        if(event.getPlayer() != null && event.getPlayer().getItemInHand() != null) {
            // Only moves made while holding this game's own map count, and only while the bird is
            // alive.
            if(CompatiblityUtils.getMapId(event.getPlayer().getItemInHand()) == view.getId()) {
                if(bird.interact) {
                    // A rise in Y counts as a jump: it starts the game and sets the flap impulse
                    // of -1, which Bird reduces each frame.
                    if(event.getFrom().getY() < event.getTo().getY()) {
                        if(!started) {
                            started=true;
                        }
                        bird.force = -1;
                        // The jump is counted and sounded only from IDLE, so a jump during a flap
                        // still lifts the bird but adds no stat.
                        if(bird.animation == Bird.Animation.IDLE) {
                            incrementStat(player.getUniqueId(),"jumps",1);
                            playSoundAll(SoundHelper.ENTITY_PLAYER_SPLASH,1,1);
                            bird.updateAnimation();
                        }

                        event.getPlayer().teleport(Helper.getFixedLocation(startLocation,event.getPlayer()));
                    }
                }
            }
        }

    }

    @Override
    public void draw(MapCanvas canvas, Player player) {
        clear();

        // The background is stretched to half width and full height and drawn twice; with a size
        // of 128 that gives two 64x128 copies side by side.
        drawImage(0,0, ImageUtils.resize(getAsset(0),(getSize() / 2),getSize()));

        drawImage((getSize() / 2),0, ImageUtils.resize(getAsset(0),(getSize() / 2),getSize()));


        // Before the first flap nothing spawns and timer stays 0, so the first pipe pair comes on
        // the first frame after it, then one every 5000 ms, each at a random y from 30 to 69.
        if(timer == 0 || System.currentTimeMillis() - timer > 5000) {
            if(started) {
                timer = System.currentTimeMillis();
                generateTube(random.nextInt(40) + 30);
            }
        }
        drawObjects();

        setDrawColor(Color.white);


        // The score text is set after drawObjects, so the Number drawn in this frame shows the
        // previous frame's value.
        number.number = String.valueOf(points);

        if(!started) {
            drawImage((getSize() / 2) - (getAsset(16).getWidth() / 2), (getSize() / 2) - (getAsset(16).getHeight() / 2), getAsset(16));
        }



        drawImage(0,110,getAsset(18));

    }

    /**
     * Pipes start at x 130, just past a 128-wide view. The lower pipe's top is at y + 20 and the
     * upper pipe ends at y - 15, leaving a 35-pixel gap: for y 50 the upper pipe spans -125 to 35
     * and the lower one starts at 70.
     */
    public void generateTube(int y) {
        createInstance(130,y + 20,new Tube(false));
        createInstance(130,(y-15)-getAsset(2).getHeight(),new Tube(true));
    }



    @Override
    public String getName() {
        return "FlappyBird";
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
        return new ItemStack(Material.EGG);
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.GREEN;
    }

    @Override
    public String getGameInstructions() {
        return "Use space to jump#And try to avoid the tubes";
    }

    /**
     * Adds this round's points to the stored stats and shows the player each current stat except
     * timesPlayed, with its configured label. It broadcasts when that is enabled and the points
     * are non-zero, then ends the game.
     */
    public void end() {

        incrementStat(player.getUniqueId(),"points",points);

        for(Map.Entry<String,Integer> e : currentStats.get(player.getUniqueId()).entrySet()) {
            if(!e.getKey().equals("timesPlayed"))
                Messenger.sendMessage(player,ConfigurationManager.getConfigNode("mbg.database.columns." + e.getKey(),String.class) + ": " + e.getValue());
        }

        if(getConfigNode("broadcast",Boolean.class) && points != 0) {
            sendChatBroadcast(getStringNode("broadcastMsg","{player}:" + player.getDisplayName(),"{points}:" + points));
        }

        endGame(true);
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> map) {

        map.put("points","&e&lPoints: &a&l{points}");

        map.put("broadcast",true);
        map.put("broadcastMsg","&c{player}&6 win &c{points} points&6 in &2FlappyBird");

        return map;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> map) {

        map.put("points", "INT(10)");
        map.put("jumps", "INT(10)");

        return map;
    }

    @Override
    public String getShortName() {
        return "fpbrid";
    }




}
