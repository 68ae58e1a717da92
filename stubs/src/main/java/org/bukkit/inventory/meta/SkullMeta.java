package org.bukkit.inventory.meta;

import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Bukkit 1.12 server API: the meta of a SKULL_ITEM (a player head's owner).
 */
public class SkullMeta extends ItemMeta {

    private String owner;

    @Deprecated
    public String getOwner() {
        return owner;
    }

    @Deprecated
    public boolean setOwner(String owner) {
        // Always returns true here; Bukkit's setOwner returns false for a name longer than 16
        // characters.
        this.owner = owner;
        return true;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && owner == null;
    }

    @Override
    public SkullMeta clone() {
        return (SkullMeta) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(owner, ((SkullMeta) o).owner);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), owner);
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (owner != null)
            map.put("skull-owner", owner);
        return map;
    }

    @Override
    public void deserialize(Map<String, Object> map) {
        super.deserialize(map);
        if (map.get("skull-owner") != null)
            owner = map.get("skull-owner").toString();
    }
}
