/*
 * Handles the play-for-money command. With exactly one argument that passes the number check, it
 * parses the amount and asks the economy object whether the player has that much. If so, it opens
 * the game menu with the amount set as its bet; if not, it sends the no-money message.
 */
package xyz.obvodex.miniboardgames.command;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.menus.MenuGame;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class CommandPlayMoney extends MBGCommand {
	
	@Override
	public boolean onCommand(String[] args) {
		if(args.length==1)
		{
			if(Messenger.checkNumber(sender, args[0]))
			{
				int amount = 0;
				// The amount is parsed inside the check, so the menu gets the same value
				// that was tested.
				if(MBG.econ.has(player, amount = Integer.parseInt(args[0])))
				{
					MenuGame g = new MenuGame();
					g.betting = amount;
					g.initialize(player);
				}
				else
				{
					Messenger.sendMessage(player, ConfigurationManager.getConfigNode("mbg.cost.nomoney", String.class));//Informing player
				}
			}
		}
		else
		{
			// Any argument count other than one prints the usage line directly, and the method
			// still returns true.
			this.help();
		}
		return true;
	}

	@Override
	public String getPermission() {
		return "playmoney";
	}

	@Override
	public String getConfigNode() {
		return "playmoney";
	}

	@Override
	public boolean isPlayersOnly() {
		return true;
	}

}
