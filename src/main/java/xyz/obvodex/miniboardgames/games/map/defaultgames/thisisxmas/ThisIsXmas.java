/*
 * Runs a single-player map minigame in which Santa, steered by head turns, throws gifts into
 * chimneys that rise from the bottom before a three-minute timer runs out. Each draw clears to
 * dark blue, spawns snow and at most one chimney, refreshes the hearts, points and timer display,
 * then draws every object. The objects change points, hearts and stats directly. Movement events
 * throw gifts on jumps and shift Santa on yaw changes. When hearts run out or the timer ends,
 * diedAt is set, and three seconds later stats are reported and the game ends.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.thisisxmas;

import com.google.common.primitives.Ints;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;

import javax.imageio.ImageIO;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MinecraftFont;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.games.map.prefabs.PixelFX;
import xyz.obvodex.miniboardgames.games.map.prefabs.StaticText;
import xyz.obvodex.miniboardgames.utils.CronoManager;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.Messenger;
import xyz.obvodex.miniboardgames.utils.TimerAPI;

public class ThisIsXmas extends MapGame {
	
	/**
	 * Shared by all game objects, filled by setupAssets in a fixed order: 0 Santa, 1 gift, 2
	 * heart, 3 chimney.
	 */
	public static List<BufferedImage> assets = new ArrayList<>();
	
	/**
	 * Time of the last thrown gift, used to allow at most one throw per second.
	 */
	protected long lastGif = 0;
	protected int points = 0;
	protected int objectives = 0;
	protected int hearts = 3;
	protected long start;
	/**
	 * Zero while alive; otherwise the time the death sequence began.
	 */
	protected long diedAt = 0;
	protected StaticText pointsText;
	protected StaticText timerText;
	
	protected boolean reverse = false;
	
	/**
	 * 180000 ms is the three-minute round.
	 */
	protected TimerAPI timer = new TimerAPI(180_000);
	
	public ThisIsXmas() {
		
	}
	
	@Override
	public String getGameInstructions() {
		return "Move with santa with your head#Throw gifs jumping#And try to give gifs to all chimneys";
	}

	@Override
	public void onGameStart() {
		// Snow compares pixels against this same dark blue to tell background from solid.
		setClearColor(matchColor(Color.BLUE.darker().darker()));
		
		if(ConfigurationManager.getConfigNode("mbg.debugmode", Boolean.class)) {
			drawCollisionBox = true;
			debug = true;
		}
		
		timer.start();
		start = System.currentTimeMillis();

		// Santa is the first instance created; draw and onPlayerMoveEvent address it as
		// gameObject.get(0).
		createInstance(10, 10, new Santa());

		createInstance(3, 16, pointsText = new StaticText("", MinecraftFont.Font));
		createInstance(3, 25, timerText = new StaticText("", MinecraftFont.Font));

		pointsText.setLayer(4);
		timerText.setLayer(4);
	}

	/**
	 * Loading runs only while the list is empty, so later calls from every constructor reuse the
	 * images.
	 */
	public static void setupAssets() {
		if(assets.isEmpty()) {
			String base = "assets/tix/";
			try (InputStream santa = MBG.getInstance().getResource(base+"santa.png");
					InputStream gif = MBG.getInstance().getResource(base+"gif1.png");
					InputStream hearth = MBG.getInstance().getResource(base+"hearth.png");
					InputStream chimeny = MBG.getInstance().getResource(base+"chimeny.png")) {

				assets.add(ImageIO.read(santa));
				assets.add(ImageIO.read(gif));
				assets.add(ImageIO.read(hearth));
				assets.add(ImageIO.read(chimeny));
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
	}
	
	@Override
	public void draw(MapCanvas canvas, Player player) {
		clear();
		
		setDrawColor(Color.RED);		

		// One snowflake per frame at a random column on the top row.
		createInstance(new SplittableRandom().nextInt(getSize()), 0, new Snow());
				
		// Hearts are 11 pixels apart; destroyHeart relies on the same spacing.
		for(int i = 0; i<hearts; i++) {
			drawImage(3+(i*11), 3, assets.get(2));
		}
		
		// Math.round gives 0 only when random() is below 0.05, so roughly one frame in twenty
		// tries to spawn a chimney, and only if none exists.
		if(Math.round(Math.random() * 10) == 0) {
			boolean exist = false;
			for(int i = 0; i<gameObject.size(); i++) {
				if(gameObject.get(i) instanceof Chimeney) {
					exist = true;
				}
			}
			
			if(!exist) {
				objectives++;
				
				Chimeney c = new Chimeney();
				
				// The x is clamped to between the chimney width and size minus width; for example,
				// with width 20 on a 128 map, 5 becomes 20 and 125 becomes 108. It starts at y
				// getSize(), the bottom edge, and rises from there.
				createInstance(
						Math.min(
								Math.max(
										Ints.checkedCast(Math.round(Math.random() * getSize()))
										, c.getWidth())
								, getSize()-c.getWidth()
						)
						, getSize()
						, c);
			}
		}
		
		pointsText.setText(getStringNode("points", "{points}:"+points));
		
		long rem = timer.getRemaining()/1000;
		
		// Green normally, yellow under 30 seconds and red under 10.
		String color = "&a";
		if(rem < 30) {
			color = "&e";
		}
		
		if(rem < 10) {
			color = "&c";
		}
		
		String col = color+"&l";
		
		
		
		// Timer end starts the same death sequence as running out of hearts; diedAt guards against
		// repeating it.
		if(!timer.isFinished()) {
			CronoManager fc = new CronoManager(rem*1000);
						
			// Minutes and seconds are padded to two digits, so 5 becomes 05.
			String m = String.valueOf(fc.getMinutes()).length()==1?"0"+String.valueOf(fc.getMinutes()):String.valueOf(fc.getMinutes());
			String s = String.valueOf(fc.getSeconds()).length()==1?"0"+String.valueOf(fc.getSeconds()):String.valueOf(fc.getSeconds());
			
			timerText.setText(col+m+":"+s);
		} else if(diedAt == 0) {
			diedAt = System.currentTimeMillis();
			
			PixelFX.destroyImage(gameObject.get(0).x, gameObject.get(0).y, assets.get(0), this);
		}
				
		// Objects are drawn after the hearts and timer updates, so a heart lost here shows on the
		// next frame.
		drawObjects();
		
		if(hearts <= 0 && diedAt==0) {
			diedAt = System.currentTimeMillis();
			
			PixelFX.destroyImage(gameObject.get(0).x, gameObject.get(0).y, assets.get(0), this);
		}
		
		// Three seconds after death the points are saved, every stat except timesPlayed is sent to
		// the player, and a broadcast goes out when enabled and points are not zero.
		if(diedAt!=0) {
			if(System.currentTimeMillis() - diedAt > 3000) {
				incrementStat(player.getUniqueId(), "points", points);
				
				for(Map.Entry<String, ?> as : currentStats.get(player.getUniqueId()).entrySet()) {
					if(!as.getKey().equals("timesPlayed"))
						Messenger.sendMessage(player, ConfigurationManager.getConfigNode("mbg.database.columns."+as.getKey(), String.class)+": "+as.getValue());
				}
				
				if(getConfigNode("broadcast", Boolean.class) && points != 0)
					sendChatBroadcast(getStringNode("broadcastMsg", "{player}:"+player.getDisplayName(), "{points}:"+points));


				endGame(true);
			}
		}
	}
	
	@Override
	public void onPlayerMoveEvent(PlayerMoveEvent e) {
		// A jump is read as the block Y rising by exactly one; the gift spawns at Santa's
		// horizontal middle.
		if(e.getFrom().getBlockY()+1 == e.getTo().getBlockY() && diedAt == 0) {
			if(System.currentTimeMillis() - lastGif > 1000) {
				createInstance(gameObject.get(0).x+(gameObject.get(0).getWidth()/2), gameObject.get(0).y, new Gif());
				lastGif = System.currentTimeMillis();
			}
		}
		

		
		// Any change in rounded yaw moves Santa 2 pixels: decreasing yaw moves left and shows the
		// sprite as loaded, increasing yaw moves right and mirrors it.
		if(Math.round(e.getFrom().getYaw()) != Math.round(e.getTo().getYaw()) && diedAt == 0) {
			if(e.getFrom().getYaw() > e.getTo().getYaw()) {
				gameObject.get(0).x-=2;
				reverse = false;
			}
			else {
				gameObject.get(0).x+=2;
				reverse = true;
			}
		}
	}
	@Override
	public String getName() {
		return "ThisIsXmas";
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
		return new ItemStack(MaterialFallback.SNOWBALL.material());
	}

	@Override
	public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> config) {
		config.put("points", "&e&lPoints: &a&l{points}");
		config.put("gainPoints", "+{points} points!");
		config.put("broadcast", true);
		config.put("broadcastMsg", "&c{player}&6 win &c{points} points&6 in &fThis Is Xmas");
		
		return config;
	}

	@Override
	public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> stats) {
		// These keys match the names passed to incrementStat by the game objects.
		stats.put("points", "INT(10)");
		stats.put("thrownGifs", "INT(10)");
		stats.put("thrownBonusGifs", "INT(10)");
		stats.put("kidsWithGifs", "INT(10)");
		stats.put("kidsWithoutGifs", "INT(10)");
		stats.put("failedGifs", "INT(10)");
		
		return stats;
	}

	@Override
	public ChatColor getMinigameNameColor() {
		return ChatColor.WHITE;
	}

	@Override
	public String getShortName() {
		return "thisisxm";
	}

	public void destroyHeart() {
		
		// The position is computed before decrementing hearts so it hits the rightmost drawn heart.
		int coordX = 3+((hearts-1)*11);
		int coordY = 3;
		
		hearts--;

		// The break effect plays at the heart that was just removed from the row.
		PixelFX.destroyImage(coordX, coordY, assets.get(2), this);
	}
}
