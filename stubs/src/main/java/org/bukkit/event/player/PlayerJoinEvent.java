package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit 1.12 server API: a player joined.
 */
public class PlayerJoinEvent extends PlayerEvent {

    /**
     * Never read here, while Bukkit's event has getJoinMessage and setJoinMessage.
     */
    private String joinMessage;

    public PlayerJoinEvent(Player playerJoined, String joinMessage) {
        super(playerJoined);
        this.joinMessage = joinMessage;
    }
}
