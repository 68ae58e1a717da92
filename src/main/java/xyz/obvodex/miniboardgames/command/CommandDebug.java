package xyz.obvodex.miniboardgames.command;

import org.bukkit.DyeColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.map.MinecraftFont;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.menus.MenuGame;
import xyz.obvodex.miniboardgames.utils.BannerBuilder;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.MapChatColor;
import xyz.obvodex.miniboardgames.utils.Messenger;

/**
 * Debug tools: banner <text> gives the text as banners, menu opens the game menu, cfgupdates lists
 * the config nodes updated on load, colormodel gives a map with each chat colour's map colour.
 */
public class CommandDebug extends MBGCommand {

	@Override
	public boolean onCommand(String[] args) {
		if(args.length==0)
		{
			return false;//show help
		}
		if(args[0].equalsIgnoreCase("banner"))
		{
			if(args.length<2)
			{
				return false;
			}
			// args[1..] are joined with single spaces: "banner Hi there" builds "Hi there".
			String text = "";
			for(int i=1;i<args.length;i++)
			{
				text+=(i>1?" ":"")+args[i];
			}
			// Characters without a glyph come back as null and are left out.
			for(ItemStack banner : BannerBuilder.buildString(text, DyeColor.WHITE, DyeColor.BLACK))
			{
				if(banner!=null)
				{
					this.player.getInventory().addItem(banner);
				}
			}
		}
		else if(args[0].equalsIgnoreCase("menu"))
		{
			new MenuGame().initialize(this.player);
		}
		else if(args[0].equalsIgnoreCase("cfgupdates"))
		{
			Messenger.sendMessage(this.sender, "&6"+MBG.cfgupdates.size()+" updated nodes:");
			for(String node : MBG.cfgupdates)
			{
				Messenger.sendMessage(this.sender, "&7"+node);
			}
		}
		else if(args[0].equalsIgnoreCase("colormodel"))
		{
			this.player.getInventory().addItem(Helper.createMap(this.player, new MapRenderer() {

				@Override
				public void render(MapView map, MapCanvas canvas, Player player) {
					// One row per chat colour: a swatch of its map colour, then its name.
					int y = 0;
					// Each colour gets an 8-pixel row: a 16x7 swatch, one blank line, and its name
					// from x 18. A 128-pixel map fits 16 rows and cuts off the rest.
					for(MapChatColor c : MapChatColor.values())
					{
						for(int x=0;x<16;x++)
						{
							for(int j=0;j<7;j++)
							{
								// The map value is written as a raw map byte.
								canvas.setPixel(x, y+j, (byte) c.getMapValue());
							}
						}
						canvas.drawText(18, y, MinecraftFont.Font, c.name()+" "+c.getMapValue());
						y+=8;
					}
				}

			}));
		}
		else
		{
			return false;
		}
		return true;
	}

	@Override
	public String getPermission() {
		return "debug";
	}

	@Override
	public String getConfigNode() {
		return "debug";
	}

	@Override
	public boolean isPlayersOnly() {
		return false;
	}

}
