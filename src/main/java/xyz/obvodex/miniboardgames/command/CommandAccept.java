package xyz.obvodex.miniboardgames.command;

import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.menus.GameRequest;
import xyz.obvodex.miniboardgames.menus.MenuGame;
import xyz.obvodex.miniboardgames.utils.Messenger;

/**
 * Accepts the player's pending play request; the request starts the game once everyone accepted.
 */
public class CommandAccept extends MBGCommand {

	@Override
	public boolean onCommand(String[] args) {
		// null when the player is in no pending request.
		GameRequest r = MenuGame.hasRequest(this.player.getUniqueId());
		if(r==null)
		{
			Messenger.sendMessage(this.sender, ConfigurationManager.getConfigNode("mbg.invite.donthave", String.class));
			return true;
		}
		// The sender of the request is ACCEPTED from the start, so accepting his own request lands here too.
		if(r.players.get(this.player.getUniqueId())==GameRequest.RequestStatus.ACCEPTED)
		{
			Messenger.sendMessage(this.sender, ConfigurationManager.getConfigNode("mbg.invite.alreadyaccept", String.class));
			return true;
		}
		// Only players who have not yet accepted reach here, so a second accept never calls
		// setPlayer again.
		r.setPlayer(this.player.getUniqueId(), GameRequest.RequestStatus.ACCEPTED);
		return true;
	}

	@Override
	public String getPermission() {
		return "accept";
	}

	@Override
	public String getConfigNode() {
		return "accept";
	}

	@Override
	public boolean isPlayersOnly() {
		return true;
	}

}
