package org.bukkit.inventory.meta;

/**
 * Stand-in for the Bukkit 1.12 server API: the meta of a filled MAP. As on 1.12 it has no map id
 * methods: the map id is the item's durability.
 */
public class MapMeta extends ItemMeta {

    @Override
    public MapMeta clone() {
        return (MapMeta) super.clone();
    }
}
