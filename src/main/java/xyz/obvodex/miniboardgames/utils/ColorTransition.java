/*
 * Produces a drifting color: each channel starts at a random value in 0..254 with a random
 * direction, and each get() moves all three by one, reversing at the ends.
 */
package xyz.obvodex.miniboardgames.utils;

import java.awt.Color;
import java.util.SplittableRandom;

/**
 * Make a rainbow
 *
 */
public class ColorTransition {
	private int r, g, b;
	private int rS, gS, bS = 1;

	private SplittableRandom random;

	public ColorTransition() {
		random = new SplittableRandom();

		r = random.nextInt(255);
		g = random.nextInt(255);
		b = random.nextInt(255);

		rS = randomSide();
		gS = randomSide();
		bS = randomSide();
	}

	private int randomSide() {
		return Math.round(Math.floor(Math.random() * 2)) == 0 ? -1 : 1;
	}

	/**
	 * With r at 255 the side becomes -1, so the next value is 254; channels stay within 0..255, as
	 * Color requires.
	 */
	private int setSide(int val, int s) {
		if (val == 0)
			return 1;
		if (val == 255)
			return -1;
		return s;
	}

	/**
	 * Step every channel one unit and return the resulting color
	 */
	public Color get() {
		rS = setSide(r, rS);
		gS = setSide(g, gS);
		bS = setSide(b, bS);

		r = r + rS;
		g = g + gS;
		b = b + bS;

		return new Color(r, g, b);
	}

}
