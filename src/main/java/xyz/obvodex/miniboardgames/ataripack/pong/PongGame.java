/*
 * Runs a one-player Pong match on a map. Each draw call moves the player's paddle from the move
 * input and, at most once every 40 ms, calls update to move the computer's paddle and the ball. It
 * also handles bounces and scoring. When either side reaches the configured pointsToWin, end
 * stores the stats, shows the result title and ends the game. The over flag then stops further
 * updates. onPlayerMoveEvent keeps the player on the block chosen in onGameStart, so walking only
 * turns into paddle input.
 */
package xyz.obvodex.miniboardgames.ataripack.pong;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MinecraftFont;

import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

/**
 * Pong on the 128 x 128 map: the player's paddle on the left, the computer's on the right. A step
 * forward moves the paddle up and a step back moves it down.
 */
public class PongGame extends MapGame {
    /**
     * Sizes and speeds are in map pixels. The computer's paddle spans x 123 to 125, which leaves a
     * 2-pixel gap to the right edge, as the player's paddle at x 2 does on the left.
     */
    static final int PADDLE_W = 3, PADDLE_H = 24, BALL = 3, STEP = 8;
    static final int PLAYER_X = 2, COMPUTER_X = 123;

    /**
     * 52 is (128 - 24) / 2, so both paddles start centred.
     */
    int playerY = 52, computerY = 52;
    int ballX, ballY, dx, dy;
    int playerPoints = 0, computerPoints = 0;

    long lastUpdate = System.currentTimeMillis();

    /**
     * Set in onGameStart; the move handler teleports the player here, so it must be set before any
     * move arrives.
     */
    Location startLocation = null;
    /**
     * Once true, draw keeps rendering the last frame but no longer calls update.
     */
    boolean over = false;

    @Override
    public void onPlayerMoveEvent(PlayerMoveEvent event) {
        // Sets vInput from the Z step, then pulls the player back to startLocation like SnakeGame.
        super.onPlayerMoveEvent(event);
        // Only a change in X or Z sends the player back, so turning the head does not snap him.
        if (event.getFrom().getX() != event.getTo().getX() || event.getFrom().getZ() != event.getTo().getZ()) {
            event.getPlayer().teleport(startLocation);
        }
    }

    @Override
    public void onGameStart() {
        Location l = player.getLocation();
        // The block's centre with yaw 0 faces +Z, the forward direction draw expects; pitch 45
        // tilts the view down.
        startLocation = new Location(l.getWorld(), l.getBlockX() + .5, l.getBlockY(), l.getBlockZ() + .5, 0f, 45f);
        player.teleport(startLocation);

        setClearColor(Color.BLACK);

        // The first ball goes left, towards the player.
        serve(-2);
    }

    /**
     * Puts the ball in the centre, moving towards the side that lost the last point.
     */
    public void serve(int direction) {
        // (128 - 3) / 2 = 62 on both axes.
        ballX = (getSize() - BALL) / 2;
        ballY = (getSize() - BALL) / 2;
        // The sign of direction picks the side; the ball keeps a horizontal speed of 2 until a
        // paddle returns it at the same speed.
        dx = direction;
        dy = Helper.random.nextInt(2) == 0 ? 1 : -1;
    }

    /**
     * The paddle moves STEP pixels on every draw call while input is held, clamped to 0..104 (128
     * - 24). For example, playerY 4 with a forward step gives max(0, -4) = 0.
     */
    @Override
    public void draw(MapCanvas canvas, Player player) {
        // vInput is -1 for a step forward (towards higher Z), so the paddle goes up.
        playerY = Math.max(0, Math.min(getSize() - PADDLE_H, playerY + (int) vInput * STEP));

        // Moves the ball at most once every 40 ms, as SnakeGame moves the snake.
        if (System.currentTimeMillis() - lastUpdate > 40 && !over) {
            // The timestamp is taken before update, so the 40 ms gap is measured between update
            // starts.
            lastUpdate = System.currentTimeMillis();
            update();
        }

        // The centre line is a 2x4 dash every 8 pixels at x 63 and 64.
        clear();
        setDrawColor(Color.GRAY);
        for (int y = 0; y < getSize(); y += 8) {
            drawRect(getSize() / 2 - 1, y, 2, 4, true);
        }
        setDrawColor(Color.WHITE);
        drawRect(PLAYER_X, playerY, PADDLE_W, PADDLE_H, true);
        drawRect(COMPUTER_X, computerY, PADDLE_W, PADDLE_H, true);
        drawRect(ballX, ballY, BALL, BALL, true);
        drawTextCentered(getSize() / 2, 8, MinecraftFont.Font, getStringNode("score", "{player}:" + playerPoints, "{computer}:" + computerPoints), false);
    }

    /**
     * The target puts the paddle's centre on the ball's centre: ballY 62 gives 62 + 1 - 12 = 51.
     */
    public void update() {
        // The computer follows the ball one pixel per step, slower than the fastest ball.
        int target = ballY + BALL / 2 - PADDLE_H / 2;
        if (computerY < target) computerY++;
        else if (computerY > target) computerY--;

        ballX += dx;
        ballY += dy;

        // Walls
        if ((ballY <= 0 && dy < 0) || (ballY >= getSize() - BALL && dy > 0)) {
            dy = -dy;
        }

        // Paddles: the further from the paddle's centre, the steeper the return.
        if (dx < 0 && ballX <= PLAYER_X + PADDLE_W && ballX >= PLAYER_X - BALL && ballY + BALL > playerY && ballY < playerY + PADDLE_H) {
            // Snapping the ball to the paddle's face stops it from being caught again on the next
            // step.
            ballX = PLAYER_X + PADDLE_W;
            dx = 2;
            // Integer division truncates, so centre offsets from -7 to 7 give dy -1, 0 or 1. For
            // example, an offset of 3 gives a flat return of 0, and an offset of 10 gives 2.
            dy = Math.max(-2, Math.min(2, (ballY + BALL / 2 - playerY - PADDLE_H / 2) / 4));
            SoundHelper.playSound(player, SoundHelper.UI_BUTTON_CLICK, 1, 1);
        }
        if (dx > 0 && ballX + BALL >= COMPUTER_X && ballX <= COMPUTER_X + PADDLE_W && ballY + BALL > computerY && ballY < computerY + PADDLE_H) {
            // This mirrors the player's side; the ball is placed at 120, just left of the paddle.
            ballX = COMPUTER_X - BALL;
            dx = -2;
            dy = Math.max(-2, Math.min(2, (ballY + BALL / 2 - computerY - PADDLE_H / 2) / 4));
            SoundHelper.playSound(player, SoundHelper.UI_BUTTON_CLICK, 1, 1);
        }

        // A miss scores for the other side
        if (ballX < 0) {
            computerPoints++;
            SoundHelper.playSound(player, SoundHelper.ENTITY_VILLAGER_NO, 1, 1);
            serve(-2);
        } else if (ballX > getSize()) {
            playerPoints++;
            SoundHelper.playSound(player, SoundHelper.BLOCK_NOTE_PLING, 1, 1);
            serve(2);
        }

        // The value is read from the config on every update; with the default of 5, the fifth
        // point ends the match.
        int toWin = getConfigNode("pointsToWin", Integer.class);
        if (playerPoints >= toWin || computerPoints >= toWin) {
            end(playerPoints >= toWin);
        }
    }

    /**
     * Points are added to the stats on a loss too, and the loss counter column is named lose.
     */
    public void end(boolean win) {
        over = true;
        incrementStat(player.getUniqueId(), "points", playerPoints);
        if (win) {
            incrementStat(player.getUniqueId(), "wins", 1);
            sendTitleAll(getStringNodeWithVanillaColors("win"), getStringNode("score", "{player}:" + playerPoints, "{computer}:" + computerPoints));
        } else {
            incrementStat(player.getUniqueId(), "lose", 1);
            sendTitleAll(getStringNodeWithVanillaColors("lose"), getStringNode("score", "{player}:" + playerPoints, "{computer}:" + computerPoints));
        }
        endGame(true);
    }

    @Override
    public String getName() {
        return "Pong";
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
        return MaterialFallback.WHITE_WOOL.createItem(0, 1, "");
    }

    @Override
    public ChatColor getMinigameNameColor() {
        return ChatColor.WHITE;
    }

    @Override
    public String getShortName() {
        return "pong";
    }

    @Override
    public String getGameInstructions() {
        return "Step forward to move your paddle up#Step back to move it down#Do not let the ball pass";
    }

    @Override
    public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> n) {
        // Callers fill {player} and {computer} by passing "{player}:" + count pairs to
        // getStringNode.
        n.put("score", "{player} - {computer}");
        n.put("win", "&aYou win!");
        n.put("lose", "&cYou lose!");
        n.put("pointsToWin", 5);
        return n;
    }

    @Override
    public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> s) {
        // These names must match the keys given to incrementStat in end.
        s.put("wins", "INT(10)");
        s.put("lose", "INT(10)");
        s.put("points", "INT(10)");
        return s;
    }
}
