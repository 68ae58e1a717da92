/*
 * Runs a one-player snake game drawn on a map. Each walking step the player takes sets the snake's
 * direction, and the player is teleported back to a fixed spot. draw() renders the board and also
 * advances the game by one step whenever more than 75 ms have passed since the last step. update()
 * moves the head; on self-collision it ends the game at once, otherwise it checks food and the
 * walls, pushes the head onto the deque and drops the last cell unless food was eaten. On death
 * record() saves the best length and schedules the end of the game, while draw() shows the score
 * screen.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.snakegame;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MinecraftFont;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.Vector2;

/**
 * The game is played on a 32 x 32 grid, each cell drawn as 4 x 4 pixels.
 * There is a snake, and a single food item that is placed in a random spot in the grid. The snake gets larger every time it eats food, and you lose if you hit the wall or the snake eats itself.
 */
public class SnakeGame extends MapGame {
    //limited to 32x32
    Deque<Vector2> tail = new ArrayDeque<>();
    /**
     * head is the next cell to enter tail and starts on the same cell as tail's first element.
     * tail holds the body head first, and its size is the score, starting at 3.
     */
    Vector2 head = new Vector2(16, 16);
    Vector2 direction = new Vector2(1, 0);
    /**
     * Off the grid until onGameStart places the first food.
     */
    Vector2 food = new Vector2(-3, -3);

    /**
     * Time of the last game step; draw() throttles steps against it.
     */
    long lastUpdate = System.currentTimeMillis();

    Location startLocation = null;
    /**
     * Set on death; draw() then shows only the score screen and stops stepping.
     */
    boolean over = false;

    int bestScore;

    @Override
    public void onPlayerMoveEvent(PlayerMoveEvent event) {
        Location from = event.getFrom();
        Location to = event.getTo();

        double fromX = from.getX();
        double toX = to.getX();

        double fromZ = from.getZ();
        double toZ = to.getZ();

        // Horizontal movement wins over vertical when both change; the player is then pulled back
        // to startLocation, so each step only sets the direction.
        if (fromX != toX) {
            // Moving toward larger x sets LEFT and toward smaller x sets RIGHT; below, larger z
            // sets UP and smaller z sets DOWN.
            if (fromX - toX < 0) {
                direction = Vector2.LEFT;
            } else {
                direction = Vector2.RIGHT;
            }
        } else {
            if (fromZ != toZ) {
                if (fromZ - toZ < 0) {
                    direction = Vector2.UP;
                } else {
                    direction = Vector2.DOWN;
                }
            }
        }

        if (fromX != toX || fromZ != toZ) {
            event.getPlayer().teleport(startLocation);
        }
    }

    @Override
    public void onGameStart() {
        Location l = player.getLocation();
        // The player is centered on the block with a fixed yaw of 0 and pitch of 45, the spot
        // every step teleports back to.
        startLocation = new Location(l.getWorld(), l.getBlockX() + .5, l.getBlockY(), l.getBlockZ() + .5, 0f, 45f);
        player.teleport(startLocation);

        // The starting body runs toward smaller x from the head cell (16,16) while direction (1,0)
        // points away from it, so the first step to (17,16) does not hit the body.
        tail.addLast(new Vector2(16, 16));
        tail.addLast(new Vector2(15, 16));
        tail.addLast(new Vector2(14, 16));

        setClearColor(Color.BLACK);

        food();
    }

    public void food(){
        //Place food at a random position inside the walls
        int x=Helper.randomRange(1,30);
        int y=Helper.randomRange(1,30);
        food.setX(x);
        food.setY(y);
    }

    @Override
    public void draw(MapCanvas canvas, Player player) {
        clear();
        if (over) {
            drawTextCentered(getSize()/2,getSize()/2-10, MinecraftFont.Font,getStringNode("die"),true);
            drawTextCentered(getSize()/2,getSize()/2+10,MinecraftFont.Font,getStringNode("score","{score}:"+tail.size()),true);
            drawTextCentered(getSize()/2,getSize()/2+20,MinecraftFont.Font,getStringNode("best","{score}:"+bestScore),true);
            return;
        }

        setDrawColor(Color.GREEN);
        for (Vector2 t : tail) {
            // Cell (c, r) covers pixels 4c to 4c+4, so the 32-cell grid spans 128 pixels.
            int x = t.getX() * 4;
            int y = t.getY() * 4;
            drawRectangle(x, y, x + 4, y + 4, true);
        }

        setDrawColor(Color.RED);
        int x = food.getX()*4;
        int y = food.getY()*4;

        drawPixel(x, y);
        drawPixel(x + 1, y);
        drawPixel(x + 1, y + 1);
        drawRectangle(x,y, x + 4 ,y + 4, true);

        // The game advances only when the map is redrawn, so it steps at most once per 75 ms and
        // more slowly if draws come less often.
        if(System.currentTimeMillis()-lastUpdate>75&&!over){
            lastUpdate=System.currentTimeMillis();
            update();
        }
    }

    public void update() {
        // The body is checked before the new head is added and before the last cell is removed, so
        // the current last cell still counts as body.
        head = head.add(direction);
        boolean shrink = true;
        // DEATH
        if (tail.contains(head)) {
            record();
            over = true;
            SoundHelper.playSound(player,SoundHelper.ENTITY_GENERIC_EXPLODE,1,1);
            return;
        }

        //Food
        if (food.equals(head)) {
            food();
            SoundHelper.playSound(player,SoundHelper.BLOCK_NOTE_PLING,1,1);
            // Skipping removeLast below grows the body by exactly one cell this step.
            shrink = false;
        }
        //Dead by hitting the wall
        if (head.getX() <= 0 || head.getY() <= 0 || head.getX() >= 32 || head.getY() >= 32) {
            SoundHelper.playSound(player,SoundHelper.ENTITY_GENERIC_EXPLODE,1,1);
            record();
            over = true;
        }
        tail.addFirst(head);
        if (shrink) tail.removeLast();
    }

    public void record() {
        // The stored record is loaded first so that both the comparison and the "best" line on the
        // score screen use it; it is replaced by the new length when beaten.
        bestScore = getOnlinePlayerStat(player.getUniqueId(), "record");
        if (tail.size() > bestScore) {
            sendChatMessageAll(Helper.format(ConfigurationManager.getConfigNode("mbg.recordnew", String.class), "{old}:" + bestScore,
                    "{new}:" + tail.size()));
            //Update Database
            LinkedHashMap<String, Object> row = new LinkedHashMap<>();
            row.put("player", player.getUniqueId().toString());
            row.put("record", (tail.size()));
            MBG.getDataBaseManager().putValues(getDBName(), row, false);
            //gg
            Helper.spawnFirework(player.getLocation(), 3);
            bestScore = tail.size();
        }
        pushStatsToDB();
        Helper.useGameMetrics(getProgramName());
        Helper.spawnFirework(player.getLocation(), 3);
        // The 100-tick delay, five seconds at the normal 20 ticks per second, keeps the score
        // screen and fireworks visible before endGame runs.
        Bukkit.getScheduler().runTaskLater(MBG.getInstance(),() -> {
            endGame(false);
        },100);
    }

    @Override
    public String getName() {
        return "SnakeGame";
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
        return new ItemStack(MaterialFallback.MUSIC_DISC_CAT.material());
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.DARK_GREEN;
    }

    @Override
    public String getShortName() {
        return "snake";
    }

    @Override
    public String getGameInstructions() {
        return "Eat the more food you can without eat yourself";
    }
    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> n) {
        // Defaults for text keys read with getStringNode; {score} is filled with the current
        // length or the best one.
        n.put("die","You died drop to close");
        n.put("score","Score: {score}");
        n.put("best","Best: {score}");
        return n;
    }
    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> s) {
        // Only the best length is stored; record() writes it when it is beaten.
        s.put("record","INT(10)");
        return s;
    }
}
