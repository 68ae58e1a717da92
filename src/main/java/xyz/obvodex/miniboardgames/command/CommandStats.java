package xyz.obvodex.miniboardgames.command;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

/**
 * Shows stored stats for one game: <game> [player]. Players may check themselves; console must
 * name a player.
 */
public class CommandStats extends MBGCommand {
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(final String args[])
	{
		// Console has no player, so u stays null unless a second argument names someone.
		UUID u = this.player != null ? this.player.getUniqueId() : null;
		if(args.length==2)//If fit for a console/other player
		{
			if(Bukkit.getOfflinePlayer(args[1]).hasPlayedBefore())//Check if player exists
			{
				u = Bukkit.getOfflinePlayer(args[1]).getUniqueId();
			}
			else
			{
				Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.notfound", String.class), "{string}:"+args[1]));
				return true;
			}
		}
		if(args.length==1||args.length==2)//if normal command fit
		{
			if(u==null)//console must name a player
			{
				// Returning false shows the help.
				return false;
			}
			MBGGame m = Helper.findGameFromDisplay(args[0]);//Check game
			if(m!=null)
			{
				try {
					ResultSet rs = MBG.getDataBaseManager().query("SELECT * FROM `"+m.getDBName()+"` WHERE `player`='"+u.toString()+"'");//Query the player's stats
					// Your own stats get the "your" header; anyone else's header carries their
					// name.
					if(this.player!=null&&u.equals(this.player.getUniqueId()))
					{
						Messenger.sendMessage(this.sender,Helper.format(ConfigurationManager.getConfigNode("mbg.stats.check.your", String.class),"{game}:"+ConfigurationManager.getGameNode(m.getProgramName(), "displayName", String.class)));
					}
					else//if other player
					{
						String name = "";
						// Online players show their display name; offline ones fall back to their
						// account name.
						if(Bukkit.getPlayer(u)!=null){name = Bukkit.getPlayer(u).getDisplayName();}
						else{name = Bukkit.getOfflinePlayer(u).getName();}
						Messenger.sendMessage(this.sender,Helper.format(ConfigurationManager.getConfigNode("mbg.stats.check.player", String.class),"{player}:"+name,"{game}:"+m.getDisplayName()));
					}
					// Counts rows so an empty result can be reported.
					int i = 0;
					while (rs.next()) {
						i++;
						// timesPlayed goes in first. This map keeps insertion order, and the
						// entries returned by registerDBStats decide which columns are shown and
						// in what order.
						LinkedHashMap<String,String> stats = new LinkedHashMap<>();
						stats.put("timesPlayed","INT(10)");
						for(Map.Entry<String, String> entry : m.registerDBStats(stats).entrySet())
						{
							String s = rs.getString(entry.getKey());//this is the value from the query in this column
							// Null columns show as 0. A BIGINT "record" is a time held in
							// milliseconds and shown in seconds, e.g. 12345 becomes 12.345s.
							Messenger.sendMessage(this.sender, "&a"+ConfigurationManager.getConfigNode("mbg.database.columns."+entry.getKey(), String.class)+": "+(s==null?"0":(entry.getKey().equals("record")&&entry.getValue().startsWith("BIGINT")?((Integer.parseInt(s)/1000.0)+"s"):s)));
						}
					}
					if(i==0)
					{
						Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.stats.nostat", String.class),"{game}:"+ConfigurationManager.getGameNode(m.getProgramName(), "displayName", String.class)));
					}
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			else
			{
				//Inform player/console that the game doesnt exist
				Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.invalidgame", String.class),"{game}:"+args[0]));
			}
		}
		else
		{
			return false;//show help, wrong arguments
		}
		return true;
	}

	@Override
	public String getPermission() {
		return "stats";
	}

	@Override
	public String getConfigNode() {
		return "stats";
	}

	@Override
	public boolean isPlayersOnly() {
		return false;
	}

}
