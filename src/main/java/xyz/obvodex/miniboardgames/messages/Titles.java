package xyz.obvodex.miniboardgames.messages;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * A title and subtitle sent through the server's own title call; '&' codes become colours.
 */
public class Titles extends AbstractTitle {

	private final String title;
	private final String sub;

	public Titles(String title, String sub) {
		this.title = title;
		this.sub = sub;
	}

	/**
	 * sendTitle(String, String) is marked deprecated, so the warning is silenced here.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void send(Player target) {
		// A null title or subtitle makes the colour translation throw before anything is sent.
		target.sendTitle(ChatColor.translateAlternateColorCodes('&', title),
				ChatColor.translateAlternateColorCodes('&', sub));
	}

}
