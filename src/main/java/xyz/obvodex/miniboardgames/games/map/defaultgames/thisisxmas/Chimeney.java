/*
 * Animates a chimney that rises from the bottom edge one pixel per frame, stops once above y 110,
 * then sinks and is removed below y 130. A Gif ends the wait early by clearing waiting and up;
 * otherwise the timeout below sends it down.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.thisisxmas;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;

public class Chimeney extends GameObject {
	
	boolean up = true;
	boolean waiting = false;
	long waitStart = 0;
	boolean triggered = false;
	
	public Chimeney() {
		ThisIsXmas.setupAssets();
		image = ThisIsXmas.assets.get(3);

	}
	
	@Override
	public void draw(MapGame map) {
		ThisIsXmas xmas = (ThisIsXmas) map;


		if(!waiting) {
			if(up) y--;
			else y++;
		}
		
		if(y > 130)
			map.gameObject.remove(this);
		
		// waitStart 0 means not yet waiting; it becomes the timestamp when the chimney stops below y
		// 110.
		if(waitStart == 0) {
			if(y < 110) {
				waiting = true;
				waitStart = System.currentTimeMillis();
			}
		} else if(System.currentTimeMillis() - waitStart > 3000) {
			// Still waiting after 3 seconds means no gift arrived, so the chimney sinks and counts
			// a kid without gifts; triggered keeps that stat from counting twice.
			if(!triggered && waiting) {
				this.waiting = false;
				this.up = false;
				triggered = true;
				
				xmas.incrementStat(xmas.player.getUniqueId(), "kidsWithoutGifs", 1);
			}
		}
		xmas.drawImage(x, y, image);
	}

}
