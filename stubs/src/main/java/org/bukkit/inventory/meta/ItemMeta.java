/*
 * A concrete class here, whereas Bukkit's ItemMeta is an interface the server implements; the meta
 * stubs extend this class directly.
 */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/**
 * Stand-in for the Bukkit 1.12 server API: an item's display name, lore, enchantments and tooltip
 * flags.
 * ItemStack hands out copies; compared by value.
 */
public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    /** A copy of the lore, or null. */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /** Adds the enchantment; false if it was there at that level already. */
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Ignores ignoreLevelRestriction and accepts any level; Bukkit returns false for a level
        // outside the enchantment's range unless that flag is true.
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    public boolean removeEnchant(Enchantment ench) {
        return enchants.remove(ench) != null;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag f : itemFlags)
            flags.add(f);
    }

    public void removeItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag f : itemFlags)
            flags.remove(f);
    }

    /** True when nothing is set. */
    public boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty();
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.lore = lore == null ? null : new ArrayList<>(lore);
            m.enchants = new LinkedHashMap<>(enchants);
            m.flags = EnumSet.noneOf(ItemFlag.class);
            m.flags.addAll(flags);
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemMeta) || o.getClass() != getClass())
            return false;
        ItemMeta m = (ItemMeta) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore) && enchants.equals(m.enchants)
                && flags.equals(m.flags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, flags);
    }

    @Override
    public String toString() {
        return serialize().toString();
    }

    /** The meta as a plain map for YAML (what is set only). */
    public Map<String, Object> serialize() {
        // Bukkit's serialized meta also carries a "meta-type" key, which is never written here.
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null)
            map.put("display-name", displayName);
        if (lore != null)
            map.put("lore", new ArrayList<>(lore));
        if (!enchants.isEmpty()) {
            Map<String, Object> e = new LinkedHashMap<>();
            for (Map.Entry<Enchantment, Integer> en : enchants.entrySet())
                e.put(en.getKey().name(), en.getValue());
            map.put("enchants", e);
        }
        if (!flags.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (ItemFlag f : flags)
                names.add(f.name());
            map.put("ItemFlags", names);
        }
        return map;
    }

    /** Reads back what {@link #serialize()} wrote. */
    public void deserialize(Map<String, Object> map) {
        if (map.get("display-name") != null)
            displayName = map.get("display-name").toString();
        if (map.get("lore") instanceof List) {
            lore = new ArrayList<>();
            for (Object o : (List<?>) map.get("lore"))
                lore.add(String.valueOf(o));
        }
        if (map.get("enchants") instanceof Map)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("enchants")).entrySet())
                enchants.put(Enchantment.valueOf(e.getKey().toString()), ((Number) e.getValue()).intValue());
        if (map.get("ItemFlags") instanceof List)
            for (Object o : (List<?>) map.get("ItemFlags"))
                flags.add(ItemFlag.valueOf(o.toString()));
    }
}
