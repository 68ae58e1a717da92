package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

/**
 * Stand-in for the Bukkit 1.12 server API: a launched firework rocket.
 */
public interface Firework extends Entity {

    FireworkMeta getFireworkMeta();

    void setFireworkMeta(FireworkMeta meta);
}
