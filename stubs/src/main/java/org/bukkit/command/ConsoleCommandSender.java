package org.bukkit.command;

/**
 * Stand-in for the Bukkit 1.12 server API: the server console as a command sender.
 */
public interface ConsoleCommandSender extends CommandSender {
}
