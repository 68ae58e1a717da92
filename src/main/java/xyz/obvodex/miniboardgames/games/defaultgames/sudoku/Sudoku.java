/*
 * Runs a single-player Sudoku in an 81-slot inventory, one slot per cell. A SudokuLogic built at
 * start holds the puzzle. Clicks on changeable cells step their digit up or down, and each change
 * redraws the whole grid with conflicting cells in red. Every redraw also checks the board for
 * completion. Completion fires fireworks, saves a new best time from the stopwatch started at game
 * start, counts the completion and ends the game.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.sudoku;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.InventoryGame;
import xyz.obvodex.miniboardgames.utils.BannerBuilder;
import xyz.obvodex.miniboardgames.utils.ChronoAPI;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.SoundHelper;
import xyz.obvodex.miniboardgames.utils.Vector2;

public class Sudoku extends InventoryGame {
	private SudokuLogic logic;
	/**
	 * Time of the last handled click in milliseconds; it is 0 until the first click.
	 */
	private long cooldown = 0;
	private ChronoAPI chrono = new ChronoAPI();

	@Override
	public void onGameStart() {
		this.logic = new SudokuLogic();

		for (int i = 0; i < getGUISize(); i++) {
			sendToAllClients(getCover(), i);
		}

		displayMatrix(this.logic.matrix, 0, 0);

		this.chrono.start();
	}

	@Override
	public void onPlayerClickOnGUI(InventoryClickEvent e) {
		// Cancelled so the banners cannot be taken out of the inventory.
		e.setCancelled(true);

		// Clicks within 100 ms of the last handled one are ignored.
		if (this.cooldown == 0 || System.currentTimeMillis() - this.cooldown > 100) {
			// Swapped to match displayMatrix, which draws matrix[ix][iy] at getSlot(iy, ix).
			Vector2 pos = getSlot(e.getSlot()).swap();
			int x = pos.getX(), y = pos.getY();

			// Cells marked 0 in available are clues, so clicking them only plays a refusal sound.
			if (this.logic.available[x][y] == 0) {
				playSoundToAll(SoundHelper.ENTITY_VILLAGER_NO, 1F, 1F);
			} else {
				// A right click steps the value down by one and any other click steps it up, with
				// 0 meaning an empty cell. movingClamp keeps the value within 0 to 9.
				this.logic.matrix[x][y] = Helper.movingClamp((this.logic.matrix[x][y] + (e.getClick() == ClickType.RIGHT ? -1 : 1)), 0, 9);
				playSoundToAll(SoundHelper.BLOCK_NOTE_PLING, 1f, e.getClick() == ClickType.RIGHT ? 1F : 2F);
				displayMatrix(this.logic.matrix, x, y);
			}

			// Set only when a click is handled, so ignored clicks do not extend the wait.
			this.cooldown = System.currentTimeMillis();
		}
	}

	/**
	 * Every cell is redrawn on each call, not only the one that changed, and the same pass decides
	 * whether the board is finished.
	 */
	public void displayMatrix(int[][] value, int x, int y) {
		int[][] errors = mergeErrors(calculateAllErrorMatrix());
		boolean complete = true;

		for (int ix = 0; ix < value.length; ix++) {
			for (int iy = 0; iy < value[ix].length; iy++) {
				// The board is complete only when no cell is empty and none is in a conflict.
				if (errors[ix][iy] == 1 || value[ix][iy] == 0) complete = false;
				sendToAllClients(getItem(value, errors, ix, iy), getSlot(iy, ix));		
			}
		}

		if (complete) {
			Player player = getPlayerSingle();

			Helper.spawnFirework(player.getLocation(), 5);

			// Both values are in milliseconds. A stored record below 1 counts as no record yet, so
			// the first finish always sets one.
			long record = getOnlinePlayerStat(getSinglePlayer(), "record"), time = this.chrono.getSpendedTime();

			if (time < record || record < 1) {
				// Times are shown in seconds, e.g. 95432 ms as 95.432s.
				sendChatMessageAll(Helper.format(ConfigurationManager.getConfigNode("mbg.recordnew", String.class), "{old}:" + (record / 1000d) + "s", "{new}:" + (time / 1000d) + "s"));

				LinkedHashMap<String, Object> stats = new LinkedHashMap<String, Object>();
				stats.put("player", getSinglePlayer().toString());
				stats.put("record", time);
				MBG.getDataBaseManager().putValues(getDBName(), stats, false);
			}

			incrementStat(getSinglePlayer(), "completed", 1);

			if (getConfigNode("broadcast.enabled", Boolean.class)) {
				sendChatBroadcast(getStringNodeFixed("broadcast.msg", "{time}::" + this.chrono.getReadableTime(), "{player}::" + getPlayerSingle().getName()));
			}

			sendTitle(getStringNode("win.title"), getStringNodeFixed("win.subtitle", "{time}::" + this.chrono.getReadableTime()), getSinglePlayer());
			endGame(true, player);
		}
	}

	/**
	 * Builds one 9x9 error map per cell, 81 in all, filled in row-major order; each map comes from
	 * SudokuLogic.getErrorMatrix.
	 */
	public int[][][] calculateAllErrorMatrix() {
		int[][][] matrix = new int[(int) Math.floor(Math.pow(this.logic.matrix.length, 2))][this.logic.matrix.length][this.logic.matrix.length];

		int i = 0;
		for (int ix = 0; ix < this.logic.matrix.length; ix++) {
			for (int iy = 0; iy < this.logic.matrix[ix].length; iy++) {
				matrix[i] = this.logic.getErrorMatrix(ix, iy);
				i++;
			}
		}
		return matrix;
	}

	/**
	 * ORs the maps together: a cell gets 1 when any cell's conflict group covers it.
	 */
	public int[][] mergeErrors(int[][][] value) {
		int[][] result = new int[this.logic.matrix.length][this.logic.matrix.length];

		for (int i = 0; i < value.length; i++) {
			for (int ix = 0; ix < value[i].length; ix++) {
				for (int iy = 0; iy < value[i][ix].length; iy++) {
					if (value[i][ix][iy] == 1) {
						result[ix][iy] = 1;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Picks the banner colours by precedence: the 3x3 box pattern first, then gray for clue cells,
	 * then red for conflicts, each later rule overriding the earlier ones.
	 */
	public ItemStack getItem(int[][] matrix, int[][] error, int x, int y) {
		int value	= matrix[x][y];
		DyeColor defaultColor	= DyeColor.WHITE;
		DyeColor defaultText	= DyeColor.BLACK;
		DyeColor textColor		= DyeColor.WHITE;
		DyeColor customColor		= DyeColor.BLUE;
		DyeColor result			= defaultColor;
		DyeColor resultText			= defaultText;

		// Boxes whose two indices are both 0 or 2, or both 1, are blue, which gives a
		// checkerboard. E.g. cell (4,4) lies in box (1,1) and is blue, while cell (4,0) lies in
		// box (1,0) and stays white.
		int posBlock = x / 3;
		int posBlockY = y / 3;
		if (posBlock == 0 || posBlock == 2) {
			if (posBlockY == 0 || posBlockY == 2) {
				result = customColor;
				resultText = textColor;
			}
		} else if (posBlockY == 1) {
			result = customColor;
			resultText = textColor;
		}

		if (this.logic.available[x][y] == 0) {
			result = DyeColor.GRAY;
			resultText = DyeColor.WHITE;
		}

		if (error[x][y] == 1) {
			result = DyeColor.RED;
			resultText = DyeColor.WHITE;
		}

		ItemStack item;
		// Empty cells get a plain banner with no character.
		if (value == 0) {
			item = BannerBuilder.build(result);
		} else {
			item = BannerBuilder.buildCharacter(String.valueOf(value), result, resultText);
		}

		ItemMeta meta = item.getItemMeta();
		// The item name shows the raw value, which is 0 for an empty cell.
		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&d" + matrix[x][y]));
		item.setItemMeta(meta);

		return item;
	}

	@Override
	public String getName() {
		return "Sudoku";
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
		return new ItemStack(Material.PAPER);
	}

	@Override
	public ChatColor getMinigameNameColor() {
		return ChatColor.RED;
	}

	@Override
	public String getShortName() {
		return "sudoku";
	}

	@Override
	public int getGUISize() {
		// One slot per Sudoku cell.
		return 81;
	}

	@Override
	public HashMap<String, Object> registerConfigNodes(HashMap<String, Object> def) {
		def.put("win.title", "&a&dCongratulations");
		def.put("win.subtitle", "&7You complete the sudoku in &6{time}!");
		def.put("broadcast.msg", "&4{player} win a sudoku in &6{time}!");
		def.put("broadcast.enabled", true);
		return def;
	}

	@Override
	public LinkedHashMap<String, String> registerDBStats(LinkedHashMap<String, String> def) {
		def.put("completed", "INT(10)");
		// Best completion time in milliseconds.
		def.put("record", "BIGINT(32)");
		return def;
	}

	@Override
	public String getGameInstructions() {
		return "Fill the entire board with numbers#Cannot be repeated#on same vertical/horizontal#line or in the same 3x3 box";
	}
}
