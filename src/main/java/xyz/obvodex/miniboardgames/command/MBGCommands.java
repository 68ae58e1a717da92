/*
 * Routes the plugin's main command to subcommand handlers and supplies its tab completion.
 * Subcommand names are read from configuration in the constructor and mapped to one shared handler
 * instance each. onCommand strips the subcommand name, checks permission and sender type, then
 * stores the label, subcommand and sender on the handler before calling it. onTabComplete suggests
 * subcommand names, game display names and statistic column labels, depending on how many
 * arguments have been typed.
 */
package xyz.obvodex.miniboardgames.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.TabCompleter;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class MBGCommands implements CommandExecutor, TabCompleter {

	/**
	 * Keys are the configured command words, so if two config entries hold the same word the later
	 * put replaces the earlier handler. Lookups on this map are case-sensitive.
	 */
	private HashMap<String, MBGCommand> commands = new HashMap<String, MBGCommand>();
	private static final String CMD = "miniboardgames";
	
	public MBGCommands() {
		commands.put(ConfigurationManager.getConfigNode("mbg.command.list.cmd", String.class), new CommandList());
		commands.put(ConfigurationManager.getConfigNode("mbg.command.reload.cmd", String.class), new CommandReload());
		commands.put(ConfigurationManager.getConfigNode("mbg.command.accept.cmd", String.class), new CommandAccept());
		commands.put(ConfigurationManager.getConfigNode("mbg.command.cancel.cmd", String.class), new CommandCancel());
		commands.put(ConfigurationManager.getConfigNode("mbg.command.force.cmd", String.class), new CommandForce());
		commands.put(ConfigurationManager.getConfigNode("mbg.command.play.cmd", String.class), new CommandPlay());
		commands.put(ConfigurationManager.getConfigNode("mbg.command.spectate.cmd", String.class), new CommandSpectate());
		commands.put(ConfigurationManager.getConfigNode("mbg.command.stats.cmd", String.class), new CommandStats());
		commands.put(ConfigurationManager.getConfigNode("mbg.command.top.cmd", String.class), new CommandTop());
		commands.put(ConfigurationManager.getConfigNode("mbg.command.debug.cmd", String.class), new CommandDebug());
		commands.put(ConfigurationManager.getConfigNode("mbg.command.reset.cmd", String.class), new CommandReset());
		commands.put(ConfigurationManager.getConfigNode("mbg.command.playmoney.cmd", String.class), new CommandPlayMoney());
	}
	
    /**
     * Suggests based on the argument count: one argument gives subcommand names, two gives games
     * for top, stats and force, and three gives games for reset and debug or stat columns for top.
     * Subcommand matching here ignores case, although onCommand does not.
     */
    @Override public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (command.getName().equals(CMD)) {
        	List<String> list = new ArrayList<>();
			if(args.length == 1) {
				list = Helper.smartTabCompleter(new ArrayList<>(commands.keySet()), args[args.length-1]);
			} else if(args.length == 2) {
				if(args[0].equalsIgnoreCase(ConfigurationManager.getConfigNode("mbg.command.top.cmd", String.class)) || args[0].equalsIgnoreCase(ConfigurationManager.getConfigNode("mbg.command.stats.cmd", String.class)) || args[0].equalsIgnoreCase(ConfigurationManager.getConfigNode("mbg.command.force.cmd", String.class))) {
					List<String> options = new ArrayList<>();
					for(Map.Entry<String, MBGGame> entry : MBG.getInstance().getAllGamesHM().entrySet()) {
						options.add(ConfigurationManager.getGameNode(entry.getValue().getProgramName(), "displayName", String.class));
					}
					// The timesPlayed column label is offered beside the game names, with spaces
					// turned into underscores so it stays a single argument.
					options.add(ConfigurationManager.getConfigNode("mbg.database.columns.timesPlayed", String.class).replace(" ", "_"));
					list = Helper.smartTabCompleter(options, args[args.length-1]);
				}
			} else if(args.length == 3) {
				if(args[0].equalsIgnoreCase(ConfigurationManager.getConfigNode("mbg.command.reset.cmd", String.class)) || args[0].equalsIgnoreCase(ConfigurationManager.getConfigNode("mbg.command.debug.cmd", String.class))) {
					List<String> options = new ArrayList<>();
					for(Map.Entry<String, MBGGame> entry : MBG.getInstance().getAllGamesHM().entrySet()) {
						options.add(ConfigurationManager.getGameNode(entry.getValue().getProgramName(), "displayName", String.class));
					}
					options.add(ConfigurationManager.getConfigNode("mbg.database.columns.timesPlayed", String.class).replace(" ", "_"));
					list = Helper.smartTabCompleter(options, args[args.length-1]);
				}
				// For top, the second argument must resolve to a game by display name. The game's
				// registered stat columns, seeded with timesPlayed, become the suggestions. Each
				// key is turned into its configured label with spaces replaced.
				if(args[0].equalsIgnoreCase(ConfigurationManager.getConfigNode("mbg.command.top.cmd", String.class))) {
					MBGGame game = Helper.findGameFromDisplay(args[1]);
					if(game != null) {
						List<String> options = new ArrayList<>();
						LinkedHashMap<String, String> columns = new LinkedHashMap<>();
						columns.put("timesPlayed", "INT(10)");
						LinkedHashMap<String, String> loadedColumns = game.registerDBStats(columns);
						for(Map.Entry<String, String> entry: loadedColumns.entrySet()) {
							options.add(ConfigurationManager.getConfigNode("mbg.database.columns."+entry.getKey(), String.class).replace(" ", "_"));
						}
						list = Helper.smartTabCompleter(options, args[args.length-1]);
					}
				}
			}
            // Returning null instead of an empty list lets Bukkit fall back to its default
            // completions.
            return list.isEmpty() ? null : list;
        }
        return null;
    }
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equals(CMD)) {
        	// A missing or unknown subcommand shows the help list instead of an error.
        	if(args.length == 0 || !commands.containsKey(args[0])) {
        		help(sender, label);
        		return true;
        	}
        	
        	// A permission of "E" skips the check; any other value is tested as "miniboardgames."
        	// plus that value. When the check fails, this method sends nothing.
        	if(commands.get(args[0]).getPermission().equalsIgnoreCase("E") || MBGCommand.testPermission(sender, "miniboardgames." + commands.get(args[0]).getPermission())) {		
        		// arguments after the subcommand name
        		List<String> argsList = new ArrayList<>();
        		// The flag drops only the first element, so ["play", "chess", "Steve"] becomes
        		// ["chess", "Steve"].
        		int n = 0;
        		for(String arg : args) {
        			if(n == 1) {
        				argsList.add(arg);
        			}
        			n = 1;
        		}
        		// The handler is one shared instance per subcommand, so label, subcommand and
        		// sender must be set right before each call; they keep the values from the
        		// previous run until then.
        		MBGCommand cmd = commands.get(args[0]);
        		cmd.label = label;
        		cmd.subcommand = args[0];
        		cmd.setSender(sender);
        		// The console has no player, so a players-only subcommand is refused for it.
        		if(sender instanceof ConsoleCommandSender && cmd.isPlayersOnly()) {
        			Messenger.sendMessage(sender, "&cThis command is only for players");
        			return true;
        		}
        		// A false result from the handler prints the usage line from
        		// "mbg.command.<configNode>.help".
        		if(!cmd.onCommand(argsList.toArray(new String[0]))) 
        			Messenger.sendMessage(sender, "&a/"+label+" "+args[0]+" "+ConfigurationManager.getConfigNode("mbg.command."+this.commands.get(args[0]).getConfigNode() + ".help", String.class));
        	}
        }
		// Always returns true, so Bukkit never prints the command's own usage text, even for a
		// command name other than CMD.
		return true;
	}
	
	/**
	 * Returns the handler registered under that exact configured word, or null when none matches.
	 */
	public MBGCommand getCommandClass(String str) {
		if(commands.containsKey(str))
			return commands.get(str);
		else
			return null;
	}
	
	/**
	 * Shows only the subcommands the sender holds the prefixed permission for, or whose permission
	 * is "E" as in onCommand. Returns false when the sender lacks
	 * miniboardgames.help, and in that case nothing is sent.
	 */
	public boolean help(CommandSender sender, String label) {
		if(sender.hasPermission("miniboardgames.help")) {
			// The version comes from the plugin's description file.
			Messenger.sendMessage(sender, "&cVersion " + MBG.getInstance().getDescription().getVersion());
			Messenger.sendMessage(sender, "&6Created By boardsmith");
			// HashMap iteration order is unspecified, so the listed order of subcommands can
			// differ from the registration order in the constructor.
			for(Map.Entry<String, MBGCommand> entry : commands.entrySet()) {
				if(entry.getValue().getPermission().equalsIgnoreCase("E") || sender.hasPermission("miniboardgames." + entry.getValue().getPermission())) {
					Messenger.sendMessage(sender, "&a/"+label+" "+entry.getKey()+" "+ConfigurationManager.getConfigNode("mbg.command."+entry.getValue().getConfigNode() + ".help",String.class));
				}
			}
			return true;
		}
		return false;
	}

}
