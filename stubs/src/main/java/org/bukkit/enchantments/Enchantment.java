package org.bukkit.enchantments;

/**
 * Stand-in for the Bukkit 1.12 server API: item enchantments, by their 1.12 names (a plain list
 * of the common ones).
 */
public enum Enchantment {
    /**
     * An enum here, while Bukkit's Enchantment is an abstract class.
     */
    PROTECTION_ENVIRONMENTAL, PROTECTION_FIRE, PROTECTION_FALL, PROTECTION_EXPLOSIONS,
    PROTECTION_PROJECTILE, OXYGEN, WATER_WORKER, THORNS, DAMAGE_ALL, DAMAGE_UNDEAD,
    DAMAGE_ARTHROPODS, KNOCKBACK, FIRE_ASPECT, LOOT_BONUS_MOBS, DIG_SPEED, SILK_TOUCH,
    DURABILITY, LOOT_BONUS_BLOCKS, ARROW_DAMAGE, ARROW_KNOCKBACK, ARROW_FIRE, ARROW_INFINITE,
    LUCK, LURE, MENDING;

    public String getName() {
        return name();
    }
}
