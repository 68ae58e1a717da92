/*
 * Builds a leaderboard of total games played across all games. initialize reads every registered
 * game's table, sums timesPlayed per player UUID and keeps each game's count. It then sorts
 * players by total and fills the inherited items list with ranked heads before the base menu
 * renders. Changing page closes this menu and builds a new one for the next or previous page,
 * which runs all the queries again.
 */
package xyz.obvodex.miniboardgames.menus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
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

public class TimesPlayedTopMenu extends InventoryMenu {
	@Override
	public String getTitle() {
		// By these formulas page 0 shows 1 to 45, page 1 shows 46 to 90 and page 2 shows 91 to
		// 134.
		return Helper.format(ConfigurationManager.getConfigNode("mbg.stats.menutop", String.class),
				"{from}:" + ((currentPage == 0 ? currentPage * 44 : currentPage * 44 + currentPage) + 1),
				"{to}:" + ((currentPage == 0 ? (currentPage + 1) * 44 : (currentPage + 1) * 44 + 1) + 1),
				"{game}:" + ConfigurationManager.getConfigNode("mbg.database.columns.timesPlayed", String.class));
	}

	@Override
	public void initialize(Player p) {
		try {
			// Both maps are keyed by player UUID across all games. The first holds the running
			// total and the second holds the count for each game key.
			LinkedHashMap<UUID, Integer> players = new LinkedHashMap<>();
			LinkedHashMap<UUID, HashMap<String, Integer>> gamesPlayedPlayer = new LinkedHashMap<>();
			for (Map.Entry<String, MBGGame> e : MBG.getInstance().getAllGamesHM().entrySet()) {
				ResultSet rs = MBG.getDataBaseManager().query("SELECT * FROM `" + e.getValue().getDBName() + "` ORDER BY `timesPlayed` DESC");
				while (rs.next()) {
					UUID uuid = UUID.fromString(rs.getString("player"));
					int timesPlayed = rs.getInt("timesPlayed");
					// A player found in several game tables gets the counts added, so 3 plays in
					// one and 5 in another give 8.
					if (players.containsKey(uuid)) {
						int total = players.get(uuid);
						players.put(uuid, total + timesPlayed);
					} else {
						players.put(uuid, timesPlayed);
					}
					if (gamesPlayedPlayer.containsKey(uuid)) {
						HashMap<String, Integer> played = gamesPlayedPlayer.get(uuid);
						played.put(e.getKey(), timesPlayed);
						gamesPlayedPlayer.put(uuid, played);
					} else {
						HashMap<String, Integer> played = new HashMap<>();
						played.put(e.getKey(), timesPlayed);
						gamesPlayedPlayer.put(uuid, played);
					}
				}
				rs.close();
			}
			// Entries are sorted by total, highest first. Arrays.sort on objects is stable, so
			// equal totals keep the order in which players were first seen.
			Object[] entries = players.entrySet().toArray();
			Arrays.sort(entries, new Comparator<Object>() {
				public int compare(Object o1, Object o2) {
					return ((Map.Entry<UUID, Integer>) o2).getValue()
							.compareTo(((Map.Entry<UUID, Integer>) o1).getValue());
				}
			});

			// i is the one-based rank shown in brackets in each head's name.
			int i = 0;
			for (Object ae : entries) {
				i++;

				Map.Entry<UUID, Integer> e = (Map.Entry<UUID, Integer>) ae;
				Player ply = Bukkit.getPlayer(e.getKey());
				OfflinePlayer offP = Bukkit.getOfflinePlayer(e.getKey());
				// Online players show their display name and others their stored account name. The
				// name falls back to "?" when neither is known.
				String plName = ply == null ? offP.getName() : ply.getDisplayName();
				if (plName == null || plName.isEmpty()) {
					plName = "?";
				}
				ItemStack head = Helper.headizer(e.getKey(),
						MaterialFallback.PLAYER_HEAD.createItem(0, 1, "&3[&6" + i + "&3] &a" + plName));
				Helper.addLore(head, "&6" + ConfigurationManager.getConfigNode("mbg.database.columns.timesPlayed", String.class) + ": &a" + e.getValue());
				// The lore lists the total first, then one line for each game the player has a row
				// in, using that game's display name.
				for (Map.Entry<String, Integer> ti : gamesPlayedPlayer.get(e.getKey()).entrySet()) {
					Helper.addLore(head, "&6" + MBG.getInstance().getAllGamesHM().get(ti.getKey()).getDisplayName() + ": &a" + ti.getValue());
				}
				items.add(head);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		super.initialize(p);
	}

	@Override
	public void listenClick(InventoryClickEvent e) {
		// Negative slot numbers come from clicks outside the inventory grid and are ignored.
		if (e.getSlot() >= 0) {
			if (e.getCurrentItem() != null) {
				// Page buttons are recognised by equality with freshly built icons, which carry
				// the configured names. Each page change closes this menu and opens a new one on
				// the page before or after.
				if (e.getCurrentItem().equals(getPageNextIcon())) {
					SoundHelper.UI_BUTTON_CLICK.play(((Player) e.getWhoClicked()), 1, 1);
					close();
					TimesPlayedTopMenu menu = new TimesPlayedTopMenu();
					menu.currentPage = currentPage + 1;
					menu.initialize((Player) e.getWhoClicked());
				}
				if (e.getCurrentItem().equals(getPageBackIcon())) {
					SoundHelper.UI_BUTTON_CLICK.play(((Player) e.getWhoClicked()), 1, 0);
					close();
					TimesPlayedTopMenu menu = new TimesPlayedTopMenu();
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
	public void onSelectItem(InventoryClickEvent e) {

	}

	public ItemStack getPageBackIcon() {
		// The label is one-based: on zero-based page 2 the back button reads 2, which is the
		// previous page.
		return Helper.setItemName(super.getPageBackIcon(),
				Helper.format(ConfigurationManager.getConfigNode("mbg.invite.goto", String.class), "{to}:" + currentPage));
	}

	public ItemStack getPageNextIcon() {
		// On zero-based page 0 this reads 2, the one-based number of the next page.
		return Helper.setItemName(super.getPageBackIcon(),
				Helper.format(ConfigurationManager.getConfigNode("mbg.invite.goto", String.class), "{to}:" + (currentPage + 2)));
	}

	public ItemStack getCurrentPageIcon() {
		// getPages is treated as the last zero-based page index, which is why 1 is added for the
		// total.
		return Helper.setItemName(super.getPageBackIcon(),
				Helper.format(ConfigurationManager.getConfigNode("mbg.invite.page", String.class), "{current}:" + (currentPage + 1),
						"{total}:" + (getPages() + 1)));
	}
}
