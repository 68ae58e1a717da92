package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/**
 * Stand-in for the Bukkit 1.12 server API: a numbered set of item slots with a title, a holder
 * and the players looking at it. Slots keep copies of the items set; empty slots (and AIR) read as
 * null. getItem hands out the stored stack itself, so changing it changes the slot, as on a server.
 */
public class Inventory {

    /**
     * Every item stacks to 64 here, while Bukkit uses each material's own limit, such as 16 for
     * ender pearls and 1 for tools.
     */
    private static final int MAX_STACK = 64;

    protected final ItemStack[] contents;
    private final String title;
    private final InventoryHolder holder;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return contents.length;
    }

    public String getTitle() {
        return title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /** The players looking at this inventory (the stand-in server keeps this list). */
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    public void setItem(int index, ItemStack item) {
        contents[index] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    /** Slots searched by firstEmpty and addItem. */
    protected int storageSize() {
        return contents.length;
    }

    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++)
            if (contents[i] == null)
                return i;
        return -1;
    }

    private int first(ItemStack item) {
        for (int i = 0; i < contents.length; i++)
            if (contents[i] != null && contents[i].equals(item))
                return i;
        return -1;
    }

    public boolean contains(Material material) {
        for (ItemStack item : contents)
            if (item != null && item.getType() == material)
                return true;
        return false;
    }

    public boolean contains(ItemStack item) {
        return item != null && first(item) >= 0;
    }

    /**
     * Adds the items, topping up similar stacks first, then filling empty slots. Returns what did
     * not fit, by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n];
            int amount = item.getAmount();
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                ItemStack s = contents[i];
                if (s != null && s.isSimilar(item) && s.getAmount() < MAX_STACK) {
                    int put = Math.min(amount, MAX_STACK - s.getAmount());
                    s.setAmount(s.getAmount() + put);
                    amount -= put;
                }
            }
            while (amount > 0) {
                int free = firstEmpty();
                if (free < 0)
                    break;
                ItemStack s = item.clone();
                s.setAmount(Math.min(amount, MAX_STACK));
                contents[free] = s;
                amount -= s.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(n, rest);
            }
        }
        return left;
    }

    public void clear() {
        for (int i = 0; i < contents.length; i++)
            contents[i] = null;
    }
}
