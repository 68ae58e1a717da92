package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bukkit 1.12 server API: a command with its name, aliases, description and
 * usage.
 */
public abstract class Command {

    private final String name;
    private String usageMessage;
    private List<String> aliases = new ArrayList<>();
    private String permission;

    protected Command(String name) {
        this.name = name;
        this.usageMessage = "/" + name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /** Completions for the last argument; by default the names of online players that match it. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        // Unlike Bukkit, no arguments match every online player rather than none, and names are
        // unsorted, with no check of what a player sender can see.
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        for (org.bukkit.entity.Player p : org.bukkit.Bukkit.getOnlinePlayers())
            if (p.getName().toLowerCase().startsWith(last))
                names.add(p.getName());
        return names;
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    public String getUsage() {
        return usageMessage;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage;
        return this;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }
}
