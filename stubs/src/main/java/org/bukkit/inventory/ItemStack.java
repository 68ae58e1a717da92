package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Stand-in for the Bukkit 1.12 server API: a stack of items (type, amount, durability which
 * carries colour/variant data on 1.12, and meta). Compared and cloned by value; written to YAML as
 * a map and read back by {@link #deserialize(Map)}.
 */
public class ItemStack implements Cloneable, ConfigurationSerializable {

    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    /** The data value is what the item keeps in its durability. */
    @Deprecated
    public ItemStack(Material type, int amount, short damage, Byte data) {
        this(type, amount, damage);
        if (data != null)
            this.durability = data;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        if (stack.meta != null)
            this.meta = stack.meta.clone();
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    /** A copy of this item's meta (an empty one of the right kind if it has none); null for AIR. */
    public ItemMeta getItemMeta() {
        if (meta != null)
            return meta.clone();
        return emptyMeta(type);
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /** Keeps a copy of the meta; null removes it. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        // Any meta is kept here, even one of the wrong kind or one set on AIR, and the result is
        // always true, whereas Bukkit returns false when the meta does not fit the material.
        this.meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    static ItemMeta emptyMeta(Material type) {
        if (type == null || type == Material.AIR)
            return null;
        // Only skulls, banners, maps and fireworks get their own meta kind here. Bukkit also gives
        // books, leather armour, potions and others their own kind, where this stub hands out a
        // plain ItemMeta.
        switch (type) {
            case SKULL_ITEM:
                return new SkullMeta();
            case BANNER:
                return new BannerMeta();
            case MAP:
                return new MapMeta();
            case FIREWORK:
                return new FireworkMeta();
            default:
                return new ItemMeta();
        }
    }

    /** Same type, durability and meta; the amount may differ. */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null)
            return false;
        if (stack == this)
            return true;
        return type == stack.type && durability == stack.durability
                && (hasItemMeta() ? stack.hasItemMeta() && meta.equals(stack.meta) : !stack.hasItemMeta());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ItemStack))
            return false;
        ItemStack stack = (ItemStack) o;
        return amount == stack.amount && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, amount, durability, hasItemMeta() ? meta : null);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", damage " + durability : "")
                + (hasItemMeta() ? ", " + meta : "") + "}";
    }

    /** type, damage (when not 0), amount (when not 1), meta (when set). */
    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (durability != 0)
            map.put("damage", durability);
        if (amount != 1)
            map.put("amount", amount);
        // Bukkit stores the meta object itself, which is written with its own "==" key; this stub
        // stores its plain map instead, and deserialize reads that map back.
        if (hasItemMeta())
            map.put("meta", meta.serialize());
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> args) {
        Material type = Material.getMaterial((String) args.get("type"));
        if (type == null)
            throw new IllegalArgumentException("Unknown material " + args.get("type"));
        int amount = args.containsKey("amount") ? ((Number) args.get("amount")).intValue() : 1;
        short damage = args.containsKey("damage") ? ((Number) args.get("damage")).shortValue() : 0;
        ItemStack stack = new ItemStack(type, amount, damage);
        Object meta = args.get("meta");
        if (meta instanceof Map) {
            ItemMeta m = emptyMeta(type);
            if (m != null) {
                m.deserialize((Map<String, Object>) meta);
                stack.setItemMeta(m);
            }
        }
        return stack;
    }
}
