/*
 * Describes a game to the plugin: name, player limits, icon, name colour and type. The table name
 * and program name come from the lower-cased name, and AI play defaults to off.
 */
package xyz.obvodex.miniboardgames.games;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.database.DataBaseManager;

public interface GameInfo {
    String getName();

    default String getDBName() { return DataBaseManager.getTableName(getName().toLowerCase()); }

    default String getProgramName() { return getName().toLowerCase(); }

    int getMinPlayers();

    int getMaxPlayers();

    ItemStack getItemIcon();

    ChatColor getMinigameNameColor();

    GameType getType();

    default boolean canBePlayedWithAI() { return false; }
}
