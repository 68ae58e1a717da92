/*
 * Handles the cancel command. It looks up the request the player belongs to and marks his entry
 * DECLINED with his display name. It then sends the same formatted message to the other players
 * and to him. Without a request, he only gets the donthave message.
 */
package xyz.obvodex.miniboardgames.command;

import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.menus.GameRequest;
import xyz.obvodex.miniboardgames.menus.MenuGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

/**
 * Declines the player's pending play request, which cancels it for everyone.
 */
public class CommandCancel extends MBGCommand {

	@Override
	public boolean onCommand(String[] args) {
		GameRequest r = MenuGame.hasRequest(this.player.getUniqueId());
		if(r==null)
		{
			Messenger.sendMessage(this.sender, ConfigurationManager.getConfigNode("mbg.invite.donthave", String.class));
			return true;
		}
		// No state check comes first, so a player who already accepted can still decline and
		// cancel the request.
		r.setPlayer(this.player.getUniqueId(), GameRequest.RequestStatus.DECLINED, this.player.getDisplayName());
		// messageAll skips the player who declined, so he is told on his own.
		String msg = Helper.format(ConfigurationManager.getConfigNode("mbg.invite.cancelplayer", String.class), "{player}:"+this.player.getDisplayName());
		r.messageAll(msg);
		Messenger.sendMessage(this.sender, msg);
		return true;
	}

	@Override
	public String getPermission() {
		return "cancel";
	}

	@Override
	public String getConfigNode() {
		return "cancel";
	}

	@Override
	public boolean isPlayersOnly() {
		return true;
	}

}
