package me.robin.leaderheads.datacollectors;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

import me.robin.leaderheads.objects.BoardType;

/**
 * Stand-in for LeaderHeads' online data collector: keeps each collector made, by name, and asks it
 * for a player's score when called.
 */
public abstract class OnlineDataCollector {

    public static final List<OnlineDataCollector> COLLECTORS = new ArrayList<>();

    private final String name;

    public OnlineDataCollector(String name, String pluginName, BoardType type, String statName, String command, List<String> lines) {
        this.name = name;
        COLLECTORS.add(this);
        System.out.println("[LeaderHeads] collector " + name + " (" + statName + ") from " + pluginName);
    }

    public String getName() {
        return name;
    }

    public abstract Double getScore(Player player);
}
