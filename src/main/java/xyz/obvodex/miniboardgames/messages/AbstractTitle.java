package xyz.obvodex.miniboardgames.messages;

import org.bukkit.entity.Player;

/**
 * Base for titles; each subclass decides how the title reaches the player.
 */
public abstract class AbstractTitle {

	/**
	 * send the title to a player
	 *
	 * @param target
	 */
	public abstract void send(Player target);

}
