/*
 * Turns dye colors and banner pattern layers into banner item stacks, and uses them to spell text
 * one banner per character. build creates a single banner and applies layers in the order given,
 * so each later layer paints over earlier ones. buildCharacter composes a fixed table of glyphs
 * out of build calls and returns the one for the first character of its argument. buildString
 * walks a string and collects one banner per character through buildCharacter, with plain banners
 * for spaces; no state is kept between calls.
 */
package xyz.obvodex.miniboardgames.utils;

import java.util.HashMap;
import java.util.LinkedList;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;

public class BannerBuilder {

	/**
	 * Builds one banner with the given layers; with no patterns the result is a plain banner of
	 * the base color, which buildString uses for spaces.
	 */
	@SuppressWarnings("deprecation")
	public static ItemStack build(DyeColor base, Pattern... patterns) {
		// The material comes from Helper.getMaterialFallback2, given the color-prefixed name (RED
		// gives "RED_BANNER") followed by "WHITE_BANNER" and "BANNER", and the dye's data value
		// also goes in as the item's damage value.
		ItemStack stack = new ItemStack(
				Helper.getMaterialFallback2(base.name() + "_BANNER", "WHITE_BANNER", "BANNER"), 1,
				(short) convertDyeColor(base));

		// The cast holds only when the resulting stack carries BannerMeta; any other meta type
		// throws ClassCastException here.
		BannerMeta meta = (BannerMeta) stack.getItemMeta();

		// Layers are appended in argument order, and each glyph below depends on that order
		// because later layers cover earlier ones.
		for (Pattern pattern : patterns) {
			meta.addPattern(pattern);
		}

		// In Bukkit this flag also covers banner pattern lines in the tooltip, so the layer list
		// is not shown on the item.
		meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		// getItemMeta hands out a copy, so the edited meta must be written back or the patterns
		// and flag would be lost.
		stack.setItemMeta(meta);

		return stack;
	}

	/**
	 * Returns the dye's legacy data value, which build casts to short for the damage value.
	 */
	public static int convertDyeColor(DyeColor dye) {
		return dye.getDyeData();
	}

	/**
	 * Rebuilds the whole glyph table on each call, then returns the banner for the first character
	 * only, upper-cased, so "a" and "apple" both yield the 'A' banner; characters without an entry
	 * give null, and an empty string throws StringIndexOutOfBoundsException at charAt(0).
	 */
	public static ItemStack buildCharacter(String character, DyeColor baseColor,
			DyeColor patternColor) {
		// Keys are A to Z, 0 to 9 and ? - + ! = _, 42 entries; lower-case input reaches the letter
		// entries through the upper-casing at lookup.
		HashMap<Character, ItemStack> map = new HashMap<Character, ItemStack>();

		// A starts from a patternColor banner and carves its shape out with baseColor layers, the
		// reverse of most glyphs; the closing base-colored BORDER, as in most entries, frames the
		// glyph in the background color.
		map.put('A', BannerBuilder.build(patternColor,
				new Pattern(baseColor, PatternType.HALF_HORIZONTAL),
				new Pattern(baseColor, PatternType.STRIPE_BOTTOM),
				new Pattern(patternColor, PatternType.STRIPE_RIGHT),
				new Pattern(patternColor, PatternType.STRIPE_LEFT),
				new Pattern(patternColor, PatternType.STRIPE_TOP),
				new Pattern(baseColor, PatternType.BORDER)));

		// B also starts from patternColor, so the base-colored STRIPE_CENTER is what cuts the gap
		// that the later top, middle and bottom stripes cross.
		map.put('B', BannerBuilder.build(patternColor,
				new Pattern(baseColor, PatternType.STRIPE_CENTER),
				new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
				new Pattern(patternColor, PatternType.STRIPE_TOP),
				new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
				new Pattern(baseColor, PatternType.BORDER)));

		// From C on, most glyphs start from baseColor and paint strokes in patternColor, here the
		// left, top and bottom stripes.
		map.put('C',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(baseColor, PatternType.BORDER)));

		// D paints left and bottom stripes, covers part of them with a base-colored
		// DIAGONAL_RIGHT_MIRROR, then draws a STRIPE_DOWNRIGHT diagonal over that covered area.
		map.put('D',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(baseColor, PatternType.DIAGONAL_RIGHT_MIRROR),
						new Pattern(patternColor, PatternType.STRIPE_DOWNRIGHT),
						new Pattern(baseColor, PatternType.BORDER)));

		// E draws STRIPE_MIDDLE, then a base-colored STRIPE_RIGHT trims its right end before the
		// left, bottom and top strokes go on; placing that trim last would also cut the right ends
		// of the top and bottom stripes.
		map.put('E',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(baseColor, PatternType.STRIPE_RIGHT),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(baseColor, PatternType.BORDER)));

		// F repeats E's steps without the bottom stripe.
		map.put('F',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(baseColor, PatternType.STRIPE_RIGHT),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(baseColor, PatternType.BORDER)));

		// G paints STRIPE_RIGHT, then a base-colored HALF_HORIZONTAL covers part of it, after
		// which the bottom, left and top stripes are drawn over the cleared area.
		map.put('G',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(baseColor, PatternType.HALF_HORIZONTAL),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(baseColor, PatternType.BORDER)));

		// H needs no erasing layer: middle, right and left stripes are painted straight onto the
		// base.
		map.put('H',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(baseColor, PatternType.BORDER)));

		map.put('I',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_CENTER),
						new Pattern(baseColor, PatternType.BORDER)));

		// J uses G's trick on the other side: STRIPE_LEFT is partly covered by a base-colored
		// HALF_HORIZONTAL before the bottom and right stripes are added.
		map.put('J',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(baseColor, PatternType.HALF_HORIZONTAL),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(baseColor, PatternType.BORDER)));

		// K lays a base-colored HALF_VERTICAL_MIRROR over its left and middle strokes before the
		// CROSS layer is painted on top.
		map.put('K',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(baseColor, PatternType.HALF_VERTICAL_MIRROR),
						new Pattern(patternColor, PatternType.CROSS),
						new Pattern(baseColor, PatternType.BORDER)));

		// L is just the left and bottom stripes.
		map.put('L',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(baseColor, PatternType.BORDER)));

		// M and W share one construction: a triangle in patternColor, a base-colored triangles
		// layer cutting into it, then both side stripes.
		map.put('M',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.TRIANGLE_TOP),
						new Pattern(baseColor, PatternType.TRIANGLES_TOP),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(baseColor, PatternType.BORDER)));

		// N reuses D's diagonal steps between left and right stripes.
		map.put('N',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(baseColor, PatternType.DIAGONAL_RIGHT_MIRROR),
						new Pattern(patternColor, PatternType.STRIPE_DOWNRIGHT),
						new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(baseColor, PatternType.BORDER)));

		// O outlines the field with all four side stripes.
		map.put('O', BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_LEFT),
				new Pattern(patternColor, PatternType.STRIPE_RIGHT),
				new Pattern(patternColor, PatternType.STRIPE_TOP),
				new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
				new Pattern(baseColor, PatternType.BORDER)));

		// P, like A, starts from patternColor and cuts away with baseColor layers.
		map.put('P',
				BannerBuilder.build(patternColor, new Pattern(baseColor, PatternType.HALF_HORIZONTAL),
						new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(baseColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(baseColor, PatternType.BORDER)));

		// Q is O plus SQUARE_BOTTOM_RIGHT placed after the BORDER, so this corner square paints
		// over the frame; moved before BORDER, part of it would be covered.
		map.put('Q',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(baseColor, PatternType.BORDER),
						new Pattern(patternColor, PatternType.SQUARE_BOTTOM_RIGHT)));

		map.put('R',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.CROSS),
						new Pattern(baseColor, PatternType.HALF_VERTICAL),
						new Pattern(patternColor, PatternType.HALF_HORIZONTAL),
						new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(baseColor, PatternType.BORDER)));

		// S joins its top and bottom stripes with a STRIPE_DOWNRIGHT diagonal.
		map.put('S',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(patternColor, PatternType.STRIPE_DOWNRIGHT),
						new Pattern(baseColor, PatternType.BORDER)));

		// T is a top stripe plus STRIPE_CENTER.
		map.put('T',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(patternColor, PatternType.STRIPE_CENTER),
						new Pattern(baseColor, PatternType.BORDER)));

		map.put('U',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(baseColor, PatternType.BORDER)));

		// V covers the left stripe partly with a base-colored TRIANGLE_BOTTOM, then adds a
		// STRIPE_DOWNLEFT diagonal.
		map.put('V',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(baseColor, PatternType.TRIANGLE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_DOWNLEFT),
						new Pattern(baseColor, PatternType.BORDER)));

		map.put('W',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.TRIANGLE_BOTTOM),
						new Pattern(baseColor, PatternType.TRIANGLES_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(baseColor, PatternType.BORDER)));

		// X clears with a base-colored STRIPE_CENTER after top and bottom stripes and before the
		// CROSS layer.
		map.put('X',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(baseColor, PatternType.STRIPE_CENTER),
						new Pattern(patternColor, PatternType.CROSS),
						new Pattern(baseColor, PatternType.BORDER)));
		map.put('Y',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.CROSS),
						new Pattern(baseColor, PatternType.HALF_VERTICAL_MIRROR),
						new Pattern(patternColor, PatternType.STRIPE_DOWNLEFT),
						new Pattern(baseColor, PatternType.BORDER)));
		map.put('Z',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_DOWNLEFT),
						new Pattern(baseColor, PatternType.BORDER)));

		map.put('1',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.SQUARE_TOP_LEFT),
						new Pattern(baseColor, PatternType.BORDER),
						new Pattern(patternColor, PatternType.STRIPE_CENTER),
						new Pattern(baseColor, PatternType.BORDER)));

		// 2 covers its top stripe partly with a base-colored RHOMBUS_MIDDLE before the diagonal
		// and bottom stripe.
		map.put('2', BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_TOP),
				new Pattern(baseColor, PatternType.RHOMBUS_MIDDLE),
				new Pattern(patternColor, PatternType.STRIPE_DOWNLEFT),
				new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
				new Pattern(baseColor, PatternType.BORDER)));
		// 3 mirrors E: the middle stripe's left end is trimmed in baseColor before bottom, top and
		// right stripes are drawn.
		map.put('3',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(baseColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(baseColor, PatternType.BORDER)));
		map.put('4',
				BannerBuilder.build(baseColor, new Pattern(baseColor, PatternType.HALF_HORIZONTAL),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(baseColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(baseColor, PatternType.BORDER)));
		// 5 uses a base-colored CURLY_BORDER to cut into its bottom and diagonal strokes before
		// the corner square and top stripe.
		map.put('5',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_DOWNRIGHT),
						new Pattern(baseColor, PatternType.CURLY_BORDER),
						new Pattern(patternColor, PatternType.SQUARE_BOTTOM_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(baseColor, PatternType.BORDER)));
		map.put('6',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(baseColor, PatternType.HALF_HORIZONTAL),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(baseColor, PatternType.BORDER)));
		map.put('7',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(baseColor, PatternType.DIAGONAL_RIGHT),
						new Pattern(patternColor, PatternType.STRIPE_DOWNLEFT),
						new Pattern(baseColor, PatternType.BORDER)));
		// 8 draws all four side stripes plus the middle stripe.
		map.put('8',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(baseColor, PatternType.BORDER)));
		map.put('9',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_LEFT),
						new Pattern(baseColor, PatternType.HALF_HORIZONTAL_MIRROR),
						new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(baseColor, PatternType.BORDER)));
		// 0 is O with a STRIPE_DOWNLEFT diagonal added.
		map.put('0', BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_RIGHT),
				new Pattern(patternColor, PatternType.STRIPE_LEFT),
				new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
				new Pattern(patternColor, PatternType.STRIPE_TOP),
				new Pattern(patternColor, PatternType.STRIPE_DOWNLEFT),
				new Pattern(baseColor, PatternType.BORDER)));
		map.put('?',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_RIGHT),
						new Pattern(baseColor, PatternType.HALF_HORIZONTAL_MIRROR),
						new Pattern(patternColor, PatternType.STRIPE_TOP),
						new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(patternColor, PatternType.SQUARE_BOTTOM_LEFT),
						new Pattern(baseColor, PatternType.BORDER)));

		// The dash is a single middle stripe.
		map.put('-',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(baseColor, PatternType.BORDER)));

		// Plus crosses STRIPE_CENTER with STRIPE_MIDDLE.
		map.put('+',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_CENTER),
						new Pattern(patternColor, PatternType.STRIPE_MIDDLE),
						new Pattern(baseColor, PatternType.BORDER)));

		// The exclamation mark paints a patterned HALF_HORIZONTAL, then clears its left and right
		// stripes in baseColor, leaving the bottom stripe apart.
		map.put('!',
				BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
						new Pattern(patternColor, PatternType.HALF_HORIZONTAL),
						new Pattern(baseColor, PatternType.STRIPE_RIGHT),
						new Pattern(baseColor, PatternType.STRIPE_LEFT),
						new Pattern(baseColor, PatternType.BORDER)));

		map.put('=', BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.HALF_HORIZONTAL_MIRROR),
				new Pattern(baseColor, PatternType.STRIPE_BOTTOM),
				new Pattern(patternColor, PatternType.HALF_HORIZONTAL),
				new Pattern(baseColor, PatternType.STRIPE_TOP),
				new Pattern(baseColor, PatternType.STRIPE_MIDDLE),
				new Pattern(baseColor, PatternType.BORDER)));

		// The underscore is a single bottom stripe.
		map.put('_', BannerBuilder.build(baseColor, new Pattern(patternColor, PatternType.STRIPE_BOTTOM),
				new Pattern(baseColor, PatternType.BORDER)));

		// Upper-casing happens only at lookup, so the map needs only capital keys; a missing key
		// returns null, not a fallback banner.
		return map.get(character.toUpperCase().charAt(0));
	}

	/**
	 * Returns one banner per character in order, so the list length equals text.length();
	 * unsupported characters add null entries.
	 */
	public static LinkedList<ItemStack> buildString(String text, DyeColor baseColor,
			DyeColor patternColor) {
		LinkedList<ItemStack> banners = new LinkedList<ItemStack>();

		for (char ch : text.toCharArray()) {
			// A space has no glyph entry, so it becomes a plain baseColor banner instead of a
			// null.
			if (ch == ' ') {
				banners.add(BannerBuilder.build(baseColor));
				continue;
			}
			// Each call rebuilds all 42 glyphs before picking one, so "HI" builds 84 banners and
			// keeps 2.
			banners.add(BannerBuilder.buildCharacter(String.valueOf(ch), baseColor, patternColor));
		}
		return banners;
	}
}
