package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit 1.12 server API: a command declared in plugin.yml, run by the
 * executor its plug-in sets. With no tab completer set, an executor that is also a TabCompleter
 * completes.
 */
public class PluginCommand extends Command {

    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Unlike Bukkit, where the executor defaults to the owning plug-in, none set returns
        // false; no enabled or permission check runs and executor exceptions are not wrapped in
        // CommandException.
        if (executor == null)
            return false;
        boolean ok = executor.onCommand(sender, this, commandLabel, args);
        if (!ok && !getUsage().isEmpty())
            for (String line : getUsage().replace("<command>", commandLabel).split("\n"))
                sender.sendMessage(line);
        return ok;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = null;
        if (completer != null)
            completions = completer.onTabComplete(sender, this, alias, args);
        else if (executor instanceof TabCompleter)
            completions = ((TabCompleter) executor).onTabComplete(sender, this, alias, args);
        if (completions == null)
            return super.tabComplete(sender, alias, args);
        return completions;
    }

    public Plugin getPlugin() {
        return owner;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return completer;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }
}
