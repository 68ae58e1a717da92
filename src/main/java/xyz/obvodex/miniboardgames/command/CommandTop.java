/*
 * Opens a leaderboard menu for a player. The first argument is either a game display name or the
 * configured times-played column label, with spaces written as underscores, which opens the
 * overall times-played menu instead. Further arguments are joined into a column label and matched
 * against configured column names to pick the sort column, which defaults to timesPlayed. The game
 * and column go to TopMenu starting at page zero.
 */
package xyz.obvodex.miniboardgames.command;

import java.util.Map;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.menus.TimesPlayedTopMenu;
import xyz.obvodex.miniboardgames.menus.TopMenu;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class CommandTop extends MBGCommand
{
	@Override
	public boolean onCommand(final String[] args)
	{
		if (args.length >= 1)
		{
			
			// This check comes before the game lookup, so it is tested first for every first
			// argument.
			if(args[0].equalsIgnoreCase(ConfigurationManager.getConfigNode("mbg.database.columns.timesPlayed", String.class).replace(" ", "_")))
			{
				new TimesPlayedTopMenu().initialize(this.player);//open TimesPlayed top menu
				return true;
			}
			String id="timesPlayed";//the column id the top is ordered by
			if(args.length>=2)
			{
				int i = 0;
				String s = "";
				for(String w : args)
				{
					if(i>=1)
					{
						s+=" "+w;
					}
					i++;
				}
				// For args "ttt", "Win_Rate" the loop builds " Win_Rate", and this turns it into
				// "Win Rate". Args "ttt", "Win", "Rate" give the same label.
				s=s.substring(1).replace("_", " ");//getting ready the name
				boolean found = false;
				for(Map.Entry<String, String> entry : MBG.getInstance().DBString.entrySet())
				{
					// The match is exact and case-sensitive. If several keys share a label, the
					// last one in map order wins.
					if(ConfigurationManager.getConfigNode("mbg.database.columns."+entry.getKey(), String.class).equals(s))
					{
						id = entry.getKey();//getting id
						found = true;
					}
				}
				if(!found)//if doesnt exists this column(->found false), the default column stays
				{
					s="Times Played";
				}
			}
			final MBGGame m = Helper.findGameFromDisplay(args[0]);
			if(m!=null)
			{
				try
				{//opening menu with the top
					TopMenu top = new TopMenu();
					top.game = m;
					top.currentPage = 0;
					top.order = id;
					top.initialize(this.player);
				} catch (Exception e)
				{
					e.printStackTrace();
					Messenger.sendMessage(this.sender, ConfigurationManager.getConfigNode("mbg.stats.notop", String.class));
				}
			}
			else//not valid game
			{
				Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.invalidgame", String.class),"{game}:"+args[0]));
			}
		}
		else
		{
			//send help
			return false;
		}
		return true;
	}

	@Override
	public String getPermission()
	{
		return "top";
	}

	@Override
	public String getConfigNode()
	{
		return "top";
	}

	@Override
	public boolean isPlayersOnly()
	{
		return true;
	}
}
