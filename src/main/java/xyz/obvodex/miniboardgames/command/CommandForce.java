/*
 * Handles the force command. It resolves a game by its display name and then checks each named
 * player in turn. A player who is offline or already in a game stops the whole command before
 * anything starts. The player count must fall within the game's min and max. The valid list then
 * goes to MBG.initializeGame, with the first player as owner; nobody is asked to accept.
 */
package xyz.obvodex.miniboardgames.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.manager.GameManager;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

/**
 * Starts a game for the named online players: <game> <players...>. The first named player owns
 * the game.
 */
public class CommandForce extends MBGCommand {

	@Override
	public boolean onCommand(String[] args) {
		if(args.length<2)
		{
			return false;//show help
		}
		// The lookup uses the name as shown to players, not the program name passed to
		// initializeGame below.
		MBGGame m = Helper.findGameFromDisplay(args[0]);
		if(m==null)//If doesnt exist the game
		{
			Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.invalidgame", String.class),"{game}:"+args[0]));
			return true;
		}
		List<Player> players = new ArrayList<Player>();
		// Players are checked in argument order, so the first failing name is the one reported.
		for(int i=1;i<args.length;i++)
		{
			Player p = Bukkit.getPlayer(args[i]);
			if(p==null)//offline or unknown
			{
				Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.error", String.class),"{player}:"+args[i]));
				return true;
			}
			if(GameManager.checkPlayerInGame(p.getUniqueId())!=null)
			{
				Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.ingame", String.class),"{player}:"+p.getDisplayName()));
				return true;
			}
			players.add(p);
		}
		// {invite} is how many players are missing. For example, a game with a minimum of 2 and
		// one name given sends 2 and 1.
		if(players.size()<m.getMinPlayers())
		{
			Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.moreplayers", String.class), "{players}:"+m.getMinPlayers(), "{invite}:"+(m.getMinPlayers()-players.size())));
			return true;
		}
		if(players.size()>m.getMaxPlayers())
		{
			// Here {invite} is the excess; with a maximum of 2 and 3 names, it is 1.
			Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.lessplayers", String.class), "{players}:"+m.getMaxPlayers(), "{invite}:"+(players.size()-m.getMaxPlayers())));
			return true;
		}
		// The owner is the first name given, not the command sender, who may even be the console.
		Player owner = players.get(0);
		// A map game is not started when the player has no room for the map.
		if(MBG.initializeGame(m.getProgramName(), players, owner.getUniqueId(), -1, 1)==null&&m instanceof MapGame)
		{
			Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.map.emptyother", String.class),"{player}:"+owner.getDisplayName()));
		}
		return true;
	}

	@Override
	public String getPermission() {
		return "force";
	}

	@Override
	public String getConfigNode() {
		return "force";
	}

	@Override
	public boolean isPlayersOnly() {
		return false;
	}

}
