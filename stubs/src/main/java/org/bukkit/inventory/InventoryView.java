package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * Stand-in for the Bukkit 1.12 server API: what a player looks at, an upper inventory above the
 * player's own. Raw slots count the upper inventory first, then the player's storage rows 9-35,
 * then the hotbar 0-8. setTitle (as newer servers have) changes the title shown.
 */
public class InventoryView {

    private final Inventory top;
    private final PlayerInventory bottom;
    private final HumanEntity player;
    private String title;
    private ItemStack cursor;

    public InventoryView(Inventory top, PlayerInventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
        this.title = top.getTitle();
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int countSlots() {
        return top.getSize() + 36;
    }

    /** The inventory a raw slot is in, or null outside the window. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots())
            return null;
        return rawSlot < top.getSize() ? top : bottom;
    }

    /** The slot number within its own inventory of a raw slot. */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize())
            return rawSlot;
        int slot = rawSlot - top.getSize();
        return slot < 27 ? slot + 9 : slot - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }

    public void setCursor(ItemStack item) {
        // Only stored here, while Bukkit puts the item on the player's cursor.
        this.cursor = item;
    }
}
