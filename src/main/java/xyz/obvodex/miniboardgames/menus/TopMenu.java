/*
 * Shows one game's leaderboard, 45 players per page, read from that game's table and sorted by the
 * column named in order. Unlike the cross-game menu, it fetches only the requested page's rows in
 * getItems. It counts rows once in getPages to know how many pages exist. Page buttons replace
 * this menu with a new one that keeps the same game and sort column.
 */
package xyz.obvodex.miniboardgames.menus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.menulib.InventoryMenu;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class TopMenu extends InventoryMenu {

	/**
	 * Must be set before initialize, because the title, the row count and the queries all use its
	 * table name.
	 */
	public MBGGame game;
	/**
	 * Column used in ORDER BY and highlighted in the lore. It is compared ignoring case, so the
	 * default matches the timesPlayed column.
	 */
	public String order = "timesplayed";
	/**
	 * -99 marks the page count as not yet loaded; a failed count query leaves a single page, and it
	 * stays -99 if the query returns no row.
	 */
	private int pages = -99;

	@Override
	public String getTitle() {
		// Page 0 covers ranks 1 to 45 and page 2 covers 91 to 135.
		return Helper.format(ConfigurationManager.getConfigNode("mbg.stats.menutop", String.class),
				"{from}:" + ((currentPage * 45) + 1),
				"{to}:" + (currentPage * 45 + 45),
				"{game}:" + game.getDisplayName());
	}

	@Override
	public void onSelectItem(InventoryClickEvent e) {

	}

	@Override
	public void listenClick(InventoryClickEvent e) {
		if (e.getSlot() >= 0) {
			if (e.getCurrentItem() != null) {
				if (e.getCurrentItem().equals(getPageNextIcon())) {
					SoundHelper.UI_BUTTON_CLICK.play(((Player) e.getWhoClicked()), 1, 1);
					close();
					// The new menu starts with its page count unloaded, so it counts the rows
					// again.
					TopMenu menu = new TopMenu();
					menu.game = game;
					menu.order = order;
					menu.currentPage = currentPage + 1;
					menu.initialize((Player) e.getWhoClicked());
				}
				if (e.getCurrentItem().equals(getPageBackIcon())) {
					SoundHelper.UI_BUTTON_CLICK.play(((Player) e.getWhoClicked()), 1, 0);
					close();
					TopMenu menu = new TopMenu();
					menu.game = game;
					menu.order = order;
					menu.currentPage = currentPage - 1;
					menu.initialize((Player) e.getWhoClicked());
				}
				if (!e.getCurrentItem().equals(getBlankIcon())) {
					onSelectItem(e);
				}
			}
		}
	}

	@Override
	public int getPages() {
		if (pages == -99) {
			try (ResultSet count = MBG.getDataBaseManager().query("SELECT count(*) FROM `" + game.getDBName() + "`")) {
				if (count.next()) {
					// The last zero-based page: 0-45 rows give 0, 90 rows give 1, 91 give 2.
					pages = (count.getInt("count(*)") - 1) / 45;
					return pages;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				pages = 0;
			}
		} else {
			return pages;
		}
		return pages;
	}

	@Override
	public List<ItemStack> getItems(int page) {
		List<ItemStack> items = new ArrayList<>();
		try {
			// LIMIT offset,count fetches 45 rows starting at page*45, so page 2 starts at offset
			// 90.
			ResultSet rs = MBG.getDataBaseManager().query("SELECT * FROM `" + game.getDBName() + "` ORDER BY `" + game.getDBName() + "`.`" + order + "` DESC LIMIT " + (page * 45) + "," + 45);
			try {
				// Ranks continue across pages, so the first head on page 2 is rank 91.
				int rank = page * 45 + 1;
				while (rs.next()) {
					Player ply = Bukkit.getPlayer(UUID.fromString(rs.getString("player")));
					OfflinePlayer offP = Bukkit.getOfflinePlayer(UUID.fromString(rs.getString("player")));
					String plName = ply == null ? offP.getName() : ply.getDisplayName();
					if (plName == null || plName.isEmpty()) {
						plName = "?";
					}
					ItemStack item = Helper.headizer(UUID.fromString(rs.getString("player")),
							MaterialFallback.PLAYER_HEAD.createItem(0, Math.min(rank, 64), ""));
					item = Helper.setItemName(item, "&3[&6" + rank + "&3] &a" + plName);
					List<String> stats = new ArrayList<>();
					// timesPlayed is always listed first. registerDBStats receives this map, and
					// the entries it returns decide the other columns and their SQL types.
					LinkedHashMap<String, String> columns = new LinkedHashMap<String, String>();
					columns.put("timesPlayed", "INT(10)");
					for (Map.Entry<String, String> e : game.registerDBStats(columns).entrySet()) {
						String dbstat = rs.getString(e.getKey());
						String selectedColor = "&6";
						// The sort column uses colour code &4 and the other columns use &6.
						if (this.order.equalsIgnoreCase(e.getKey())) {
							selectedColor = "&4";
						}
						// Missing values read as 0. A record column of BIGINT type holds
						// milliseconds and is shown as seconds, so 12345 becomes 12.345s.
						stats.add(selectedColor
								+ ConfigurationManager.getConfigNode("mbg.database.columns." + e.getKey(), String.class)
								+ ":"
								+ "&a "
								+ (dbstat == null ? "0" : (e.getKey().equals("record") && e.getValue().startsWith("BIGINT") ? Integer.parseInt(dbstat) / 1000.0 + "s" : dbstat)));
					}
					item = Helper.addItemLore(item, stats.toArray(new String[0]));
					items.add(item);
					rank++;
				}
			} catch (Throwable t1) {
				try {
					rs.close();
				} catch (Throwable t2) {
					t1.addSuppressed(t2);
				}
				throw t1;
			}
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
			// A database error is printed, and the heads built so far are returned.
			e.printStackTrace();
		}
		return items;
	}


	public ItemStack getPageBackIcon() {
		// Same one-based labelling as the cross-game menu: on zero-based page 1 this reads 1.
		return Helper.setItemName(super.getPageBackIcon(),
				Helper.format(ConfigurationManager.getConfigNode("mbg.invite.goto", String.class), "{to}:" + currentPage));
	}

	public ItemStack getPageNextIcon() {
		return Helper.setItemName(super.getPageBackIcon(),
				Helper.format(ConfigurationManager.getConfigNode("mbg.invite.goto", String.class), "{to}:" + (currentPage + 2)));
	}

	public ItemStack getCurrentPageIcon() {
		// getPages returns the last zero-based page index, so the total shown is one more than it.
		return Helper.setItemName(super.getPageBackIcon(),
				Helper.format(ConfigurationManager.getConfigNode("mbg.invite.page", String.class), "{current}:" + (currentPage + 1),
						"{total}:" + (getPages() + 1)));
	}
}
