/*
 * Draws the player's Santa sprite, mirrored while ThisIsXmas.reverse is set, on layer 1.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.thisisxmas;

import java.awt.image.BufferedImage;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.utils.ImageUtils;

public class Santa extends GameObject{

	public Santa() {
		ThisIsXmas.setupAssets();
		
		image = ThisIsXmas.assets.get(0);
	}
	
	@Override
	public void draw(MapGame map) {
		ThisIsXmas xmas = (ThisIsXmas) map;

		BufferedImage image;
		
		if(xmas.reverse) {		
			image = ImageUtils.flip(this.getImage());
		} else {
			image = this.getImage();
		}
		
		// Clamps x to 0 to 92 however far onPlayerMoveEvent has pushed it.
		x = Math.max(Math.min(x, 92), 0);


		// Santa disappears once the death sequence has started or no hearts remain.
		if(xmas.diedAt == 0) {
			if(xmas.hearts != 0)
				xmas.drawImage(x, y, image);
		}
	}

	@Override
	public int getLayer() {
		return 1;
	}
}
