/*
 * Lets a game's host pick online players to invite, then checks the picks and starts a game
 * request. setupItems rebuilds the list of player heads and the three control buttons from
 * playersToInvite. onSelectItem reads the clicked slot to add a player, refresh, open betting or
 * send the invites. The invite list object is passed to the BetMenu it opens, and rounds and
 * betting are carried into both that menu and the final GameRequest.
 */
package xyz.obvodex.miniboardgames.menus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.manager.GameManager;
import xyz.obvodex.miniboardgames.menulib.InventoryMenu;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.Messenger;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class MenuPlayers extends InventoryMenu {

	public MBGGame game;
	/**
	 * UUIDs chosen so far, in click order. The same list object is handed to BetMenu, so changes
	 * made there show up here.
	 */
	List<UUID> playersToInvite = new ArrayList<>();
	public int rounds = 1;
	public int betting = -1;

	public MenuPlayers(MBGGame game) {
		super();
		this.game = game;
	}

	@Override
	public void onSelectItem(InventoryClickEvent e) {
		ItemStack item = e.getCurrentItem();
		// Slot 52 is the refresh button placed by setupItems, and clicking it only re-renders the
		// list.
		if (e.getSlot() == 52) {
			SoundHelper.UI_BUTTON_CLICK.play(ownerPlayer, 1, 1);
			setupItems();
			return;
		}
		if (e.getSlot() == 49) {
			// The bet menu gets this menu's current settings and a back reference to this menu.
			BetMenu menu = new BetMenu(betting);
			menu.game = game;
			menu.rounds = rounds;
			menu.playersToInvite = playersToInvite;
			menu.reference = this;
			menu.initialize(ownerPlayer);
			return;
		}
		if (e.getSlot() == 46) {
			// The owner is counted first, so the size checked against the game's limits includes
			// the host. With a minimum of 2 and no valid invitees the size is 1, and the message
			// asks for 1 more.
			List<UUID> validPlayers = new ArrayList<>();
			validPlayers.add(owner);
			// Removing an invitee shifts later entries down, so i is stepped back to look at the
			// same index again. Here remove is given the UUID, so it removes by value.
			for (int i = 0; i < playersToInvite.size(); i++) {
				UUID uuid = playersToInvite.get(i);
				Player pi = Bukkit.getPlayer(uuid);
				if (pi == null) {
					Messenger.sendMessage(ownerPlayer, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.offline", String.class), "{player}: "));
					SoundHelper.ENTITY_VILLAGER_NO.play(ownerPlayer, 1, 1);
					playersToInvite.remove(uuid);
					i--;
					setupItems();
				} else if (MenuGame.hasRequest(uuid) != null || GameManager.checkPlayerInGame(uuid) != null) {
					Messenger.sendMessage(ownerPlayer, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.ingame", String.class), "{player}:" + pi.getDisplayName()));
					SoundHelper.ENTITY_VILLAGER_NO.play(ownerPlayer, 1, 1);
					playersToInvite.remove(uuid);
					i--;
					setupItems();
				} else {
					SoundHelper.ENTITY_VILLAGER_YES.play(ownerPlayer, 1, 1);
					validPlayers.add(uuid);
				}
			}
			if (validPlayers.size() < game.getMinPlayers()) {
				Messenger.sendMessage(ownerPlayer, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.moreplayers", String.class), "{players}:" + game.getMinPlayers(), "{invite}:" + (game.getMinPlayers() - validPlayers.size())));
			} else if (validPlayers.size() > game.getMaxPlayers()) {
				Messenger.sendMessage(ownerPlayer, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.lessplayers", String.class), "{players}:" + game.getMaxPlayers(), "{invite}:" + (validPlayers.size() - game.getMaxPlayers())));
			} else {
				// The menu closes and hands the list to a new GameRequest only when the count is
				// within the game's minimum and maximum.
				close();
				new GameRequest(owner, game, validPlayers, rounds, betting);
			}
			return;
		}
		// Any other head click is matched back to a player by comparing display names, which
		// setupItems used as the head's name. The first online match is added.
		if (item.getType() == MaterialFallback.PLAYER_HEAD.material()) {
			String displayName = item.getItemMeta().getDisplayName();
			List<Player> list = Bukkit.getOnlinePlayers().stream().filter(p -> p.getDisplayName().equals(displayName)).collect(Collectors.toList());
			if (!list.isEmpty()) {
				playersToInvite.add(list.get(0).getUniqueId());
				setupItems();
				SoundHelper.ENTITY_VILLAGER_YES.play(ownerPlayer, 1, 1);
			} else {
				SoundHelper.ENTITY_VILLAGER_NO.play(ownerPlayer, 1, 1);
				Messenger.sendMessage(ownerPlayer, ConfigurationManager.getConfigNode("mbg.invite.offline", String.class));
				setupItems();
			}
		}
	}

	@Override
	public String getTitle() {
		return ConfigurationManager.getConfigNode("mbg.invite.selectfriends", String.class);
	}

	@Override
	public void initialize(Player p) {
		super.initialize(p);
	}

	@Override
	public void setupItems() {
		// Offline invitees are pruned first, by index, so each name listed in the send button's
		// lore below can be looked up online.
		for (int i = 0; i < playersToInvite.size(); i++) {
			if (Bukkit.getPlayer(playersToInvite.get(i)) == null) {
				playersToInvite.remove(i);
				i--;
			}
		}
		// Candidates exclude players already invited, the owner, anyone in a game and anyone the
		// owner cannot see. When the permission setting is on, they also need the game's
		// permission node.
		items = Bukkit.getOnlinePlayers().stream().filter(
				p -> !playersToInvite.contains(p.getUniqueId()) &&
						!p.getUniqueId().equals(ownerPlayer.getUniqueId()) &&
						GameManager.checkPlayerInGame(p.getUniqueId()) == null &&
						ownerPlayer.canSee(p) && (
						!ConfigurationManager.getConfigNode("mbg.allplayersneedpermission", Boolean.class) ||
								p.hasPermission("mbg.game." + this.game.getProgramName()))
		).sorted(new Comparator<Player>() {
			@Override
			public int compare(Player o1, Player o2) {
				return o1.getName().compareTo(o2.getName());
			}
		}).map(p -> {
			// Heads are sorted by account name but labelled with display name, which is the value
			// onSelectItem matches on.
			return Helper.headizer(p.getUniqueId(), MaterialFallback.PLAYER_HEAD.createItem(0, 1, p.getDisplayName()));
		}).collect(Collectors.toList());
		// The control buttons are placed after the base layout, in the fixed slots 46, 49 and 52
		// that onSelectItem checks.
		super.setupItems();
		ItemStack playersInvite = Helper.createItem(Material.IRON_BLOCK, 0, 1, ConfigurationManager.getConfigNode("mbg.invite.sendrequest", String.class));
		String[] inviteeNames = playersToInvite.stream().map(p -> Bukkit.getPlayer(p).getDisplayName()).collect(Collectors.toList()).toArray(new String[0]);
		if (inviteeNames.length == 0) {
			// With no invitees, the lore reads as solo play when the game allows one player and as
			// a prompt to add players otherwise.
			Helper.addItemLore(playersInvite, ConfigurationManager.getConfigNode(game.getMinPlayers() == 1 ? "mbg.invite.playsingle" : "mbg.invite.noplayers", String.class));
		} else {
			Helper.addItemLore(playersInvite, inviteeNames);
		}
		inventory.setItem(46, playersInvite);
		// The bet button is shown only for games that are not single-player.
		if (!game.isSingle()) {
			ItemStack bet = Helper.createItem(Material.GOLD_NUGGET, 0, 1, ConfigurationManager.getConfigNode("mbg.bet.menu", String.class));
			inventory.setItem(49, bet);
		}
		ItemStack refresh = Helper.createItem(Material.MAGMA_CREAM, 0, 1, ConfigurationManager.getConfigNode("mbg.invite.refresh", String.class));
		inventory.setItem(52, refresh);
	}

}
