/*
 * Simulates one snowflake that falls a pixel per frame with sideways drift until it rests on a
 * non-background pixel. Ten seconds after spawning it fades from white into the colour beneath it,
 * then removes itself.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.thisisxmas;

import java.awt.Color;
import java.util.SplittableRandom;

import org.bukkit.map.MapPalette;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;

public class Snow extends GameObject {

	@Override
	public void draw(MapGame map) {
		Color c = Color.WHITE;
		Color target = MapPalette.getColor(map.canvas.getPixel(x, y));
		
		// The flake falls while the pixel below is background or the pixel above is not; it rests
		// only on something solid with open sky above.
		if(map.canvas.getPixel(x, y+1) == map.matchColor(Color.BLUE.darker().darker())
				||
				map.canvas.getPixel(x, y-1) != map.matchColor(Color.BLUE.darker().darker())) {
			y++;
			x += new SplittableRandom().nextInt(3)-1;
		}
		
		// A flake still on the top row is pushed down one row.
		if(y == 0)
			y++;
		
		byte lastColor = map.getDrawColor();
		
		// After 10 seconds ratio rises 0.1 per frame, capped at 1.
		if(System.currentTimeMillis() - spawn > 10000) {
			ratio += 0.1;
			ratio = Math.min(ratio, 1);
		}
		
        int R_t = c.getRed();
        int G_t = c.getGreen();
        int B_t = c.getBlue();

        int R_f = target.getRed();
        int G_f = target.getGreen();
        int B_f = target.getBlue();

        // Linear blend from white toward the pixel under the flake; with ratio 0.5 over black, 0.5
        // times 255 gives 127.5, truncated to 127.
        int R = (int) Math.abs(ratio * R_f + (1 - ratio) * R_t);
        int G = (int) Math.abs(ratio * G_f + (1 - ratio) * G_t);
        int B = (int) Math.abs(ratio * B_f + (1 - ratio) * B_t);

        map.setDrawColor(new Color(R, G, B));
        map.drawPixel(x, y);
		
		map.setDrawColor(lastColor);
		
		// The cap at 1 makes this test reachable, ending the fade.
		if(ratio==1)
			map.gameObject.remove(this);
	}
	
	@Override
	public int getWidth() {
		return 1;
	}
	
	@Override
	public int getHeight() {
		return 1;
	}
	
	@Override
	public int getLayer() {
		return 2;
	}
	
	/**
	 * ratio is the fade progress from 0 to 1; spawn is the creation time the 10-second delay is
	 * measured from.
	 */
	double ratio = 0;
	long spawn = System.currentTimeMillis();

}
