package xyz.obvodex.miniboardgames.command;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.utils.Messenger;

/**
 * Base for subcommands. player is set only for player senders and is null for console, so check
 * isPlayersOnly or null before using it.
 */
public abstract class MBGCommand
{
	protected String label;
	protected String subcommand;
	
	public MBG pl = MBG.getInstance();
	
	public Player player;
	public CommandSender sender;

	/**
	 * Sets the sender of this command.
	 * 
	 * @param sender
	 *            to set.
	 */
	public void setSender(final CommandSender sender)
	{
		// A non-player sender leaves player null.
		this.player = sender instanceof Player ? (Player) sender : null;
		this.sender = sender;
	}

	/**
	 * Execute the command.
	 * 
	 * @param args
	 *            Arguments of the command
	 * @return true if everything is correct, false if not (to return the help).
	 */
	public abstract boolean onCommand(String[] args);

	/**
	 * Gets the permission of this command
	 * 
	 * @return a permission id.
	 */
	public abstract String getPermission();
	
	/**
	 * Gets the config node of this command
	 * 
	 * @return a config node id.
	 */
	public abstract String getConfigNode();

	/**
	 * Should this command be for players?
	 * 
	 * @return true if it the command can only be executed by a player.
	 */
	public abstract boolean isPlayersOnly();

	/**
	 * This sends a help message
	 */
	public void help()
	{
		// Builds "/label subcommand" followed by the configured help text for this command's node.
		Messenger.sendMessage(this.sender,
				"&c/" + this.label + " " + this.subcommand +" "+ ConfigurationManager.getConfigNode("mbg.command." + this.getConfigNode() + ".help", String.class));
	}

	public static boolean testPermission(final CommandSender sender, final String permission)
	{
		// Sends the no-permission message only when the permission is missing, and an empty string
		// otherwise. Returns the same check.
		Messenger.sendMessage(sender, sender.hasPermission(permission) ? "" : ConfigurationManager.getConfigNode("mbg.nopermission", String.class).toString());
		return sender.hasPermission(permission);
	}
}
