package xyz.obvodex.miniboardgames.command;

import java.util.Arrays;
import java.util.function.Consumer;

import org.bukkit.entity.Player;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.manager.GameManager;
import xyz.obvodex.miniboardgames.menus.MenuGame;
import xyz.obvodex.miniboardgames.menus.MenuPlayers;
import xyz.obvodex.miniboardgames.menus.PayMenu;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

/**
 * Starts a game by display name or opens the game menu, after checking the active-game limit and
 * the play permissions.
 */
public class CommandPlay extends MBGCommand {
	
	@Override
	public boolean onCommand(final String args[])
	{
		// -1 turns the limit off; any other value caps map games and other games counted together.
		int maxActiveGames = ConfigurationManager.getConfigNode("mbg.maxActiveGames", Integer.class).intValue();//Getting max active games
		if(maxActiveGames!=-1)//checking if its enabled
		{
			// Refuses once the combined count reaches the limit, so a limit of 5 with 3 map games
			// and 2 others refuses.
			if(!(MBG.getInstance().mapGames.size()+MBG.getInstance().games.size()<maxActiveGames))//if limit is not pass, we dont care how many are active
			{
				Messenger.sendMessage(this.sender, ConfigurationManager.getConfigNode("mbg.maxActiveGamesMessage", String.class));//Informing player
				return true;
			}
		}
		// canplay overrides cantplay, so a player holding both may still play.
		if(this.sender.hasPermission("mbg.cantplay")&&!this.sender.hasPermission("mbg.canplay"))
		{
			Messenger.sendMessage(this.sender, ConfigurationManager.getConfigNode("mbg.nopermission", String.class));//Informing player
			return true;
		}
		if(GameManager.checkPlayerInGame(this.player.getUniqueId())==null)
		{
			if(args.length==0)//Checking args and opening menu
			{
				new MenuGame().initialize(this.player);
			}
			if(args.length==1)//Checking if its the right args
			{
				// A game name alone means a single round.
				this.initGame(this.player, 1,args[0]);
			}
			if(args.length==2)//Checking if its the right args
			{
				if(Helper.isNumeric(args[1]))
				{
					this.initGame(this.player, Integer.parseInt(args[1]),args[0]);
				}
				else//Inform the player if writed the nombre of rounds is not valid
				{
					Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.mustnumber", String.class), "{string}:"+args[1]));
				}
			}
			if(args.length>2)//If not valid args, >2, we show him the help
			{
				this.help();
			}
		}
		else//Inform player that he is already playing a game
		{
			Messenger.sendMessage(this.sender, ConfigurationManager.getConfigNode("mbg.youareingame", String.class));
		}
		
		return true;
	}
	/**
	 * Free games start at once if single-player or go to player selection; paid games show the pay
	 * menu first.
	 */
	public void initGame(final Player player,final int rounds,final String game)
	{
		final MBGGame m = Helper.findGameFromDisplay(game);
		if(m==null)//If doesnt exist the game, inform it
		{
			Messenger.sendMessage(this.sender, Helper.format(ConfigurationManager.getConfigNode("mbg.invite.invalidgame", String.class),"{game}:"+game));
			return;
		}
		final double cost = ConfigurationManager.getGameNode(m.getProgramName(), "cost", Double.class).doubleValue();//Check if the game costs money to play
		// Only a cost of exactly 0 skips the pay menu.
		if(cost==0)
		{
			if(m.isSingle())//If is single-player, we dont care about other players
			{
				MBG.initializeGame(m.getProgramName(), Arrays.asList(player), player.getUniqueId(), -1, rounds);//Initializate game
			}
			else//Open player menu
			{
				MenuPlayers mp = new MenuPlayers(m);
				mp.rounds = rounds;
				mp.initialize(player);
			}
		}
		else
		{
			PayMenu pm = new PayMenu(cost,rounds);
			pm.initialize(player);
			pm.waitResponse(new Consumer<Integer>(){

				@Override
				public void accept(Integer t) {
					// Once the pay menu answers 1, a single-player game starts as on the free path
					// and any other game opens player selection; any other answer drops the request.
					if(t==1&&m.isSingle())
					{
						pm.close();
						MBG.initializeGame(m.getProgramName(), Arrays.asList(player), player.getUniqueId(), -1, rounds);
					}
					else if(t==1)
					{
						MenuPlayers mp = new MenuPlayers(m);
						mp.rounds = rounds;
						mp.initialize(player);
					}
				}
				
			});
		}
	}
	@Override
	public String getPermission() {
		return "E";
	}
	@Override
	public boolean isPlayersOnly() {
		return true;
	}

	@Override
	public String getConfigNode() {
		return "play";
	}

}
