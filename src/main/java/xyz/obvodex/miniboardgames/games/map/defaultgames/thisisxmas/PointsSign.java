/*
 * Draws a floating score label that cycles its text colour every frame, rises 3 pixels per frame
 * with a one-pixel sideways jitter, and removes itself once above the top edge.
 */
package xyz.obvodex.miniboardgames.games.map.defaultgames.thisisxmas;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SplittableRandom;

import org.bukkit.map.MinecraftFont;

import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.MapGame;

public class PointsSign extends GameObject {
	public String text = "";
	public List<Color> transitions = new ArrayList<>();

	private int index = 0;

	public PointsSign(String text) {
		this(text, Color.WHITE);
	}
	/**
	 * The colours are shown in order, one per frame; the single-argument constructor passes plain
	 * white.
	 */
	public PointsSign(String text, Color... colors) {
		this.text = text;
		this.transitions = Arrays.asList(colors);
	}

	@Override
	public void draw(MapGame map) {
		// The map's draw colour is saved here and restored at the end so other objects are
		// unaffected.
		byte lastColor = map.getDrawColor();

		map.setDrawColor(transitions.get(index));

		// Wraps the index, so with three colours it runs 0, 1, 2, 0.
		index = index == transitions.size()-1 ? 0 : index+1;

		map.drawText(x, y, MinecraftFont.Font, text, true);

		y -= 3;

		// A label that would cross the right edge is pulled back 10 pixels inside it, and one at
		// or past the left edge is moved to x 10.
		if(x + getWidth() >= 128)
			x = map.getSize() - getWidth() - 10;

		if(x <= 0)
			x = 10;

		// nextInt(3) minus 1 gives -1, 0 or 1.
		x += new SplittableRandom().nextInt(3)-1;

		if(y < 0)
			map.gameObject.remove(this);

		map.setDrawColor(lastColor);
	}

	@Override
	public int getWidth() {
		return MapGame.getFontWidth(text)+1;
	}

	@Override
	public int getHeight() {
		return MinecraftFont.Font.getHeight();
	}
	
}
