/*
 * Shows a confirmation screen for a fee of price per player times player count, and reports the
 * choice through a callback set with waitResponse. Confirming checks the owner's balance through
 * the economy service and withdraws the fee. Declining, or not having enough money, reports 0 and
 * closes the menu.
 */
package xyz.obvodex.miniboardgames.menus;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.menulib.InventoryMenu;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MaterialFallback;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class PayMenu extends InventoryMenu {

	/**
	 * Total charge: 2.5 per player for 4 players gives 10.0, which is shown in slot 13.
	 */
	private double cost;
	private Consumer<Integer> callback;

	public PayMenu(double pricePerPlayer, int players) {
		this.cost = pricePerPlayer * players;
	}

	@Override
	public String getTitle() {
		return ConfigurationManager.getConfigNode("mbg.cost.confirm", String.class);
	}

	/**
	 * Must be called before the player clicks slot 30 or 32, since both call the callback
	 * directly. It receives 1 for confirm-and-pay and 0 otherwise.
	 */
	public void waitResponse(Consumer<Integer> func) {
		this.callback = func;
	}

	@Override
	public void onSelectItem(InventoryClickEvent e) {
		if (e.getSlot() == 30) {
			Player p = Bukkit.getPlayer(owner);
			if (MBG.econ.has(p, cost)) {
				// On success the callback runs before the withdrawal, and this method does not
				// close the menu.
				callback.accept(1);
				MBG.econ.withdrawPlayer(p, cost);
			} else {
				Messenger.sendMessage(p, ConfigurationManager.getConfigNode("mbg.cost.nomoney", String.class));
				callback.accept(0);
				close();
			}
		}
		if (e.getSlot() == 32) {
			callback.accept(0);
			close();
		}
	}

	@Override
	public void setupItems() {
		// Every slot is filled with the blank icon first, so only slots 13, 30 and 32 show
		// content.
		for (int i = 0; i < getGUISize(); i++) {
			inventory.setItem(i, getBlankIcon());
		}
		inventory.setItem(13, Helper.createItem(Material.GOLD_NUGGET, 0, 1, Helper.format(ConfigurationManager.getConfigNode("mbg.cost.title", String.class), "{cost}:" + cost)));
		inventory.setItem(30, MaterialFallback.LIME_STAINED_GLASS_PANE.createItem(0, 1, ConfigurationManager.getConfigNode("mbg.generic.yes", String.class)));
		inventory.setItem(32, MaterialFallback.RED_STAINED_GLASS_PANE.createItem(0, 1, ConfigurationManager.getConfigNode("mbg.generic.no", String.class)));
	}
}
