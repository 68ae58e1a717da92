package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * Stand-in for the Bukkit 1.12 server API: a player's inventory. Slots 0-8 are the hotbar, 9-35
 * the rest of the storage, 36-39 the armour (boots to helmet) and 40 the off hand. One hotbar slot
 * is held.
 */
public class PlayerInventory extends Inventory {

    private int heldItemSlot;

    public PlayerInventory(HumanEntity owner) {
        super(owner, 41, "Inventory");
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8)
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        heldItemSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(org.bukkit.Material.AIR, 0) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    @Deprecated
    public ItemStack getItemInHand() {
        return getItemInMainHand();
    }

    @Deprecated
    public void setItemInHand(ItemStack item) {
        setItemInMainHand(item);
    }
}
