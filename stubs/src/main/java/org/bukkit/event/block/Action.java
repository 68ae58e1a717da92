package org.bukkit.event.block;

/**
 * Stand-in for the Bukkit 1.12 server API: the kinds of PlayerInteractEvent clicks.
 */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR, PHYSICAL
}
