package org.bukkit.inventory;

/**
 * Stand-in for the Bukkit 1.12 server API: whatever owns an inventory.
 */
public interface InventoryHolder {

    Inventory getInventory();
}
