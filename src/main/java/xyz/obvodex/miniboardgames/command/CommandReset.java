/*
 * Wipes one player's stats for one game. The first argument names the player and must belong to
 * someone who has played before. The second is a game display name. The player's rows are then
 * deleted from that game's database table. With fewer than two arguments it returns false so the
 * caller can show help, and any further arguments are ignored.
 */
package xyz.obvodex.miniboardgames.command;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class CommandReset extends MBGCommand {
	
	/**
	 * Looking up an offline player by name uses a deprecated call, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(String[] args) {
		if(args.length>=2)
		{
			OfflinePlayer p = Bukkit.getOfflinePlayer(args[0]);
			// A name never seen on this server stops here, before any query runs.
			if(!p.hasPlayedBefore())
			{
				Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.notfound", String.class), "{string}:"+args[0]));
				return true;
			}
			MBGGame m = Helper.findGameFromDisplay(args[1]);
			if(m==null)//If doesnt exist the game
			{
				Messenger.sendMessage(sender, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.invalidgame", String.class),"{game}:"+args[1]));
				return true;
			}
			// Rows are matched on the player's UUID in the player column, so every row for that
			// player in this game's table is removed.
			MBG.getDataBaseManager().query("DELETE FROM `"+m.getDBName()+"` WHERE `player` = '"+p.getUniqueId()+"'");
			Messenger.sendMessage(this.sender, "&c"+p.getName()+" stats reseted succesfully in "+m.getDisplayName());
		}
		else
		{
			return false;//if sender dont write correct arguments
		}
		return true;
	}

	@Override
	public String getPermission() {
		return "reset";
	}

	@Override
	public String getConfigNode() {
		return "reset";
	}

	@Override
	public boolean isPlayersOnly() {
		return false;
	}
}
