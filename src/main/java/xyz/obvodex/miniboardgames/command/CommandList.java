/*
 * Handles the list command. It sends the game register's summary line, then one line per loaded
 * game with its display name and the formatted player count from Helper.getPlayerFromGame.
 */
package xyz.obvodex.miniboardgames.command;

import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

/**
 * Lists the loaded games, one line each with its player count.
 */
public class CommandList extends MBGCommand {

	@Override
	public boolean onCommand(String[] args) {
		Messenger.sendMessage(this.sender, this.pl.getGameRegister().getLoadedGamesString());
		// MBGApi lists map games first, then inventory games.
		for(MBGGame g : MBGApi.getLoadedGames())
		{
			Messenger.sendMessage(this.sender, "&6- "+g.getDisplayName()+" &7"+Helper.format(ConfigurationManager.getConfigNode("mbg.invite.players", String.class), "{players}:"+Helper.getPlayerFromGame(g)));
		}
		return true;
	}

	@Override
	public String getPermission() {
		return "list";
	}

	@Override
	public String getConfigNode() {
		return "list";
	}

	@Override
	public boolean isPlayersOnly() {
		return false;
	}

}
