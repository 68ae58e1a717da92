package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the Bukkit 1.12 server API: an item lying in the world (as dropped by a player).
 */
public interface Item extends Entity {

    ItemStack getItemStack();

    void setItemStack(ItemStack stack);
}
