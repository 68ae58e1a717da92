/*
 * Moves one thrown gift: a spinning sprite tinted a random colour, or the rarer bonus gift, all
 * yellow, that falls faster each frame. Each draw first checks the bottom edge, which costs a
 * heart, then looks for a waiting Chimeney it touches, which scores points and sends the chimney
 * back down. Both outcomes remove the gift.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.thisisxmas;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.SplittableRandom;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;
import xyz.obvodex.miniboardgames.games.map.prefabs.ScreenShake;
import xyz.obvodex.miniboardgames.utils.ImageUtils;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

public class Gif extends GameObject {
	
	double rads = 0;
	double speed = 2;
	boolean bonus = false;
	
	Color gifColor, bonusColor = Color.YELLOW;
	
	boolean firstCall = true;

	public Gif() {
		// Math.round gives 0 only when random() is below 0.1, so about one gift in ten is a bonus.
		if(Math.round(Math.random() * 5) == 0)
			bonus = true;
		
		Color[] colors = {
				Color.YELLOW,
				Color.BLUE,
				Color.RED,
				Color.GREEN,
				Color.MAGENTA.darker()
		};
		
		gifColor = colors[new SplittableRandom().nextInt(colors.length)];
		
		// Bonus gifts always use yellow, overriding the random pick.
		if(bonus)
			gifColor = colors[0];
		
		rads = Math.toRadians(new SplittableRandom().nextDouble(360d));
		
		ThisIsXmas.setupAssets();
		
		image = ThisIsXmas.assets.get(1);
		// Each replace swaps one exact ARGB colour in the sprite for the chosen tint or a darker
		// shade of it.
		image = replace(image, 0xffb50000, gifColor.getRGB());
		image = replace(image, 0xffa40000, gifColor.darker().getRGB());
		
		if(bonus) {
			image = replace(image, 0xff2d9600, bonusColor.getRGB());
			image = replace(image, 0xff288600, bonusColor.darker().getRGB());
		}
	}
	
	@Override
	public void draw(MapGame map) {
		// The thrown stat is counted once, on the first frame, not per frame.
		if(firstCall) {
			firstCall = false;
			map.incrementStat(map.player.getUniqueId(), bonus ? "thrownBonusGifs" : "thrownGifs", 1);
		}
		if(bonus) SoundHelper.playSound(map.player, SoundHelper.BLOCK_NOTE_PLING, 1, 2);
		ThisIsXmas xmas = (ThisIsXmas) map;
		
		rads += 0.1;
		
		// Speed grows by 0.4 each frame, so y advances 2, 2.4, 2.8 and so on, a constant
		// acceleration.
		y += speed;
		speed += 0.4;
		
		BufferedImage rotated = ImageUtils.rotate(image, rads, x, y).image;
		
		
		xmas.drawImage(x, y, rotated);
	
		// Touching the bottom costs a heart, and the removed gift delivers nothing.
		if(y > 128) {
			SoundHelper.playSound(map.player, SoundHelper.ENTITY_LIGHTNING_IMPACT, 1, 1);
			map.createInstance(0, 0, new ScreenShake(1000));
			xmas.destroyHeart();
			xmas.incrementStat(xmas.player.getUniqueId(), "failedGifs", 1);
			
			xmas.gameObject.remove(this);
			return;
		}
		
		// Only Chimeney objects are tested; touching one that is not waiting does nothing and the
		// gift keeps falling.
		for(int i = 0; i<xmas.gameObject.size(); i++) {
			GameObject go = xmas.gameObject.get(i);
			if(go instanceof Chimeney)
				if(isTouching(go)) {
					// Only a waiting chimney accepts a gift; clearing waiting and up sends it
					// back down.
					if(((Chimeney)go).waiting) {
						((Chimeney)go).waiting = false;
						((Chimeney)go).up = false;
						if(bonus) {
							xmas.createInstance(x, y, new PointsSign(xmas.getStringNode("gainPoints", "{points}:10"), Color.WHITE, Color.YELLOW, Color.YELLOW));
							xmas.points += 10;
						} else {
							xmas.createInstance(x, y, new PointsSign(xmas.getStringNode("gainPoints", "{points}:5")));
							xmas.points += 5;
						}
						if(bonus) SoundHelper.playSound(map.player, SoundHelper.BLOCK_NOTE_PLING, 1, 1);
						else SoundHelper.playSound(map.player, SoundHelper.BLOCK_NOTE_PLING, 1, 0);
						
						xmas.incrementStat(xmas.player.getUniqueId(), "kidsWithGifs", 1);
						
						xmas.gameObject.remove(this);
					}
				}
		}
	}
	
	/**
	 * Builds a new image of the same size and type, copying every pixel and writing fallback
	 * wherever the full ARGB value equals targetColor exactly; the source image is left as it was.
	 */
	public static BufferedImage replace(BufferedImage original, int targetColor, int fallback) {
	    int width = original.getWidth();
	    int height = original.getHeight();

	    BufferedImage result = new BufferedImage(width, height, original.getType());

	    for (int x = 0; x < width; x++) {
	        for (int y = 0; y < height; y++) {
	            int color = original.getRGB(x, y);
	            if (color == targetColor) {
	                result.setRGB(x, y, fallback); // Reemplazo
	            } else {
	                result.setRGB(x, y, color); // Mantener
	            }
	        }
	    }
	    return result;
	}
}
