package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for the Bukkit 1.12 server API: an entity with a player inventory that can look into
 * another inventory.
 */
public interface HumanEntity extends Entity, InventoryHolder {

    PlayerInventory getInventory();

    /** Opens the inventory (closing the open one first) and returns its view. */
    InventoryView openInventory(Inventory inventory);

    /** The open view; when nothing is open, the view of the player's own inventory. */
    InventoryView getOpenInventory();

    void closeInventory();

    @Deprecated
    ItemStack getItemInHand();

    @Deprecated
    void setItemInHand(ItemStack item);
}
