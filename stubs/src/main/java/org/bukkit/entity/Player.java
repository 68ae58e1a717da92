package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

import net.md_5.bungee.api.chat.BaseComponent;

/**
 * Stand-in for the Bukkit 1.12 server API: an online player. The stand-in server prints what a
 * player receives (messages, titles, sounds).
 */
public interface Player extends HumanEntity, OfflinePlayer {

    String getDisplayName();

    @Deprecated
    void sendTitle(String title, String subtitle);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void playSound(Location location, String sound, float volume, float pitch);

    boolean canSee(Player player);

    Spigot spigot();

    /** Spigot's extra player methods: chat components. */
    class Spigot {

        public void sendMessage(BaseComponent component) {
            sendMessage(new BaseComponent[] {component});
        }

        public void sendMessage(BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
