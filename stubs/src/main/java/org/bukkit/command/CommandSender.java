package org.bukkit.command;

/**
 * Stand-in for the Bukkit 1.12 server API: whoever can run a command (a player or the console).
 */
public interface CommandSender {

    void sendMessage(String message);

    void sendMessage(String[] messages);

    String getName();

    boolean hasPermission(String name);

    boolean isOp();
}
