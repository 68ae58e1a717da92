/*
 * Reloads the plugin for a player or the console in a fixed order. It reloads both game registers,
 * the main and per-game configuration, the commands and then the database. After the database
 * reload it loads the configuration again, reloads the registers and fetches their games last. The
 * sender gets a message after each stage.
 */
package xyz.obvodex.miniboardgames.command;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class CommandReload extends MBGCommand{

	@Override
	public boolean onCommand(String[] args) {
		pl.getGameRegister().reloadGames();//Reloading games
		pl.getMapGamesRegister().reloadGames();//Reloading map games
		Messenger.sendMessage(this.sender, "Games reloaded!");
		pl.getConfigurationManager().loadMBGConfiguration();//Reloading config
		pl.getConfigurationManager().loadGameConfiguration();//Reloading games files
		Messenger.sendMessage(this.sender, "Configuration reloaded!");
		MBG.getInstance().reloadCommands();
		pl.reloadDataBase(this.sender);//Reloading database
		// This second load runs after the database reload, so the register reload and fetch below
		// read the configuration as it stands after that step.
		pl.getConfigurationManager().loadMBGConfiguration();//Reloading config
		pl.getConfigurationManager().loadGameConfiguration();//Reloading games files
		Messenger.sendMessage(this.sender, "DataBase reloaded!");
		pl.getGameRegister().reloadGames();//Reloading games
		pl.getMapGamesRegister().reloadGames();//Reloading map games
		pl.getGameRegister().fetchGames();//Fetching games
		pl.getMapGamesRegister().fetchGames();//Fetching map games
		Messenger.sendMessage(this.sender, "Games reinitialized!");
		// The summary reuses the register's loaded-games text, with each "loaded" turned into
		// "reloaded".
		Messenger.sendMessage(this.sender, this.pl.getGameRegister().getLoadedGamesString().replace("loaded", "reloaded"));
		return true;
	}

	@Override
	public String getPermission() {
		return "reload";
	}

	@Override
	public boolean isPlayersOnly() {
		return false;
	}

	@Override
	public String getConfigNode() {
		return "reload";
	}

}
