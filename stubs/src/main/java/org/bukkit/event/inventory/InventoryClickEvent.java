package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the Bukkit 1.12 server API: a player clicks a raw slot of the open view (-999 is
 * outside the window).
 */
public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private final int rawSlot;
    private final int whichSlot;
    private final ClickType click;
    private final InventoryAction action;
    private boolean cancel;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action) {
        super(view);
        this.rawSlot = rawSlot;
        this.whichSlot = rawSlot == -999 ? -999 : view.convertSlot(rawSlot);
        this.click = click;
        this.action = action;
    }

    public HumanEntity getWhoClicked() {
        return transaction.getPlayer();
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /** The slot number within the clicked inventory. */
    public int getSlot() {
        return whichSlot;
    }

    /** The inventory the raw slot is in, or null outside the window. */
    public Inventory getClickedInventory() {
        return rawSlot == -999 ? null : transaction.getInventory(rawSlot);
    }

    /** The item in the clicked slot (an AIR stack when the slot is empty), null outside. */
    public ItemStack getCurrentItem() {
        if (rawSlot == -999)
            return null;
        ItemStack item = transaction.getItem(rawSlot);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    @Deprecated
    public void setCursor(ItemStack item) {
        transaction.setCursor(item);
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
