package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit 1.12 server API: a player is leaving.
 */
public class PlayerQuitEvent extends PlayerEvent {

    /**
     * Never read here, while Bukkit's event has getQuitMessage and setQuitMessage.
     */
    private String quitMessage;

    public PlayerQuitEvent(Player who, String quitMessage) {
        super(who);
        this.quitMessage = quitMessage;
    }
}
