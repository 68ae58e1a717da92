/*
 * Abstract card with mana, damage, heal, name, item and sound getters, plus two names derived from
 * the display name.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.heartstone;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.utils.SoundHelper;

public abstract class HearthStoneCard {
	public abstract int getMana();
	public abstract int getDamage();
	public abstract int getHeal();
	public abstract String getName();
	public abstract ItemStack getCard();
	public abstract SoundHelper getSound();
	public String dbName() {
		return HearthStoneCards.getDBName(getName());
	}
	public String getRawName() {
		// Example: "&3Charged Creeper" becomes "charged_creeper"; lowercasing runs before the
		// color codes are translated and stripped.
		return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', getName().replace(" ", "_").toLowerCase()));
	}
}
