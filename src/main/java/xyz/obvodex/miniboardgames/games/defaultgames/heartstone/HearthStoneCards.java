/*
 * Builds the fixed deck of card definitions in the constructor. Each card is made by createCard as
 * an anonymous HearthStoneCard that returns the values it was given, and is appended to the public
 * cards list in the order written. Twenty-two cards are always added; a twenty-third is added only
 * when Helper.getMonth() returns 10 at construction time. getDBName turns a '&'-colored display
 * name into a plain key ending in "Placed", and both the card's own dbName and
 * HearthStoneCard.dbName go through it.
 */
package xyz.obvodex.miniboardgames.games.defaultgames.heartstone;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.inventory.ItemStack;

import xyz.obvodex.miniboardgames.utils.BannerBuilder;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.SoundHelper;

/**
 * Each instance holds its own list, so creating two instances calls BannerBuilder.build again for
 * every card and gives two independent lists.
 */
public class HearthStoneCards {
	/**
	 * Public and mutable: callers can add, remove or reorder cards after construction. List
	 * position follows the add order below, so Villager is at index 0 and Withereper at index 21.
	 */
	public List<HearthStoneCard> cards = new ArrayList<>();
	
	/**
	 * All cards are created eagerly here, so the banner item and sound of every card exist as soon
	 * as the constructor returns.
	 */
	public HearthStoneCards() {
		// The arguments after the name are mana, heal, damage in that order, which differs from
		// the getter order declared in HearthStoneCard. This Villager costs 1 mana with heal 1 and
		// damage 1.
		cards.add(createCard("&6Villager", 1, 1, 1,
				BannerBuilder.build(DyeColor.WHITE, 
						new Pattern(DyeColor.LIME, PatternType.RHOMBUS_MIDDLE),
						new Pattern(DyeColor.BROWN, PatternType.STRIPE_BOTTOM),
						new Pattern(DyeColor.ORANGE, PatternType.STRIPE_CENTER),
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_MIDDLE),
						new Pattern(DyeColor.BROWN, PatternType.BORDER),
						new Pattern(DyeColor.BROWN, PatternType.HALF_HORIZONTAL)), SoundHelper.ENTITY_VILLAGER_AMBIENT));
		cards.add(createCard("&9Squid", 1, 1, 1,
				BannerBuilder.build(DyeColor.WHITE, 
						new Pattern(DyeColor.BLACK, PatternType.CURLY_BORDER),
						new Pattern(DyeColor.CYAN, PatternType.STRIPE_TOP),
						new Pattern(DyeColor.CYAN, PatternType.HALF_HORIZONTAL_MIRROR),
						new Pattern(DyeColor.CYAN, PatternType.STRIPE_CENTER),
						new Pattern(DyeColor.BLUE, PatternType.BORDER),
						new Pattern(DyeColor.BLACK, PatternType.GRADIENT_UP)), SoundHelper.ENTITY_GENERIC_SPLASH));
		// Chicken costs 0 mana, the only zero-cost card in the list, with heal 1 and damage 1.
		cards.add(createCard("&eChicken", 0, 1, 1,
				BannerBuilder.build(DyeColor.WHITE, 
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_TOP),
						new Pattern(DyeColor.WHITE, PatternType.STRIPE_CENTER),
						new Pattern(DyeColor.RED, PatternType.HALF_HORIZONTAL_MIRROR),
						new Pattern(DyeColor.WHITE, PatternType.BORDER),
						new Pattern(DyeColor.YELLOW, PatternType.STRIPE_MIDDLE),
						new Pattern(DyeColor.WHITE, PatternType.STRIPE_BOTTOM)), SoundHelper.ENTITY_CHICKEN_DEATH));
		cards.add(createCard("&7Snowman", 2, 1, 2,
				BannerBuilder.build(DyeColor.WHITE, 
						new Pattern(Helper.getSilverDye(), PatternType.STRIPE_CENTER),
						new Pattern(DyeColor.WHITE, PatternType.BRICKS),
						new Pattern(DyeColor.ORANGE, PatternType.STRIPE_TOP),
						new Pattern(DyeColor.BLUE, PatternType.CURLY_BORDER),
						new Pattern(DyeColor.BLUE, PatternType.BORDER)), SoundHelper.ENTITY_SNOWMAN_DEATH));
		cards.add(createCard("&8Silverfish", 2, 1, 2,
				BannerBuilder.build(DyeColor.LIGHT_BLUE,
						new Pattern(DyeColor.BLACK,PatternType.MOJANG),
						new Pattern(DyeColor.GRAY,PatternType.FLOWER),
						new Pattern(DyeColor.GREEN, PatternType.HALF_HORIZONTAL_MIRROR),
						new Pattern(DyeColor.BROWN, PatternType.STRIPE_BOTTOM)), SoundHelper.ENTITY_SILVERFISH_AMBIENT));
		
		// Creeper and Charged Creeper share the same sound but differ in stats: 3 mana, heal 2,
		// damage 3 here, against 5 mana, heal 2, damage 7 below.
		cards.add(createCard("&aCreeper", 3, 2, 3,
				BannerBuilder.build(DyeColor.LIME, 
						new Pattern(DyeColor.BLACK, PatternType.CREEPER)), SoundHelper.ENTITY_CREEPER_PRIMED));
		
		// getDBName gives "ChargedCreeperPlaced" for this name, because both the color code and
		// the space are removed.
		cards.add(createCard("&3Charged Creeper", 5, 2, 7,
				BannerBuilder.build(DyeColor.WHITE, 
						new Pattern(DyeColor.LIME, PatternType.GRADIENT_UP),
						new Pattern(DyeColor.LIME, PatternType.GRADIENT),
						new Pattern(DyeColor.CYAN, PatternType.SQUARE_BOTTOM_LEFT),
						new Pattern(DyeColor.CYAN, PatternType.SQUARE_TOP_LEFT),
						new Pattern(DyeColor.CYAN, PatternType.SQUARE_TOP_RIGHT),
						new Pattern(DyeColor.CYAN, PatternType.SQUARE_BOTTOM_RIGHT),
						new Pattern(DyeColor.LIGHT_BLUE, PatternType.STRIPE_LEFT),
						new Pattern(DyeColor.LIGHT_BLUE, PatternType.STRIPE_RIGHT),
						new Pattern(DyeColor.BLACK, PatternType.CREEPER),
						new Pattern(DyeColor.CYAN, PatternType.TRIANGLES_TOP),
						new Pattern(DyeColor.CYAN, PatternType.TRIANGLES_BOTTOM)), SoundHelper.ENTITY_CREEPER_PRIMED));
		cards.add(createCard("&2Zombie Villager", 4, 2, 4,
				BannerBuilder.build(DyeColor.WHITE, 
						new Pattern(DyeColor.RED, PatternType.RHOMBUS_MIDDLE),
						new Pattern(DyeColor.GREEN, PatternType.STRIPE_BOTTOM),
						new Pattern(DyeColor.LIME, PatternType.STRIPE_CENTER),
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_MIDDLE),
						new Pattern(DyeColor.GREEN, PatternType.BORDER),
						new Pattern(DyeColor.GREEN, PatternType.HALF_HORIZONTAL)), SoundHelper.ENTITY_ZOMBIE_AMBIENT));
		cards.add(createCard("&7Skeleton", 4, 2, 4,
				BannerBuilder.build(DyeColor.BLACK, 
						new Pattern(DyeColor.WHITE, PatternType.HALF_HORIZONTAL_MIRROR),
						new Pattern(DyeColor.BLACK, PatternType.HALF_HORIZONTAL),
						new Pattern(DyeColor.BLACK, PatternType.CROSS),
						new Pattern(DyeColor.WHITE, PatternType.SKULL),
						new Pattern(DyeColor.BLACK, PatternType.TRIANGLES_BOTTOM),
						new Pattern(DyeColor.BLACK, PatternType.BORDER)), SoundHelper.ENTITY_SKELETON_HURT));
		cards.add(createCard("&4Spider", 5, 1, 5,
				BannerBuilder.build(DyeColor.RED, 
						new Pattern(DyeColor.BLACK, PatternType.FLOWER),
						new Pattern(DyeColor.BLACK, PatternType.BORDER),
						new Pattern(DyeColor.BLACK, PatternType.STRAIGHT_CROSS),
						new Pattern(DyeColor.BLACK, PatternType.HALF_HORIZONTAL_MIRROR),
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_TOP),
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_MIDDLE)), SoundHelper.ENTITY_SPIDER_AMBIENT));
		cards.add(createCard("&3Guardian", 5, 3, 4,
				BannerBuilder.build(DyeColor.CYAN, 
						new Pattern(DyeColor.WHITE, PatternType.FLOWER),
						new Pattern(DyeColor.RED, PatternType.CIRCLE_MIDDLE),
						new Pattern(DyeColor.BROWN, PatternType.HALF_HORIZONTAL),
						new Pattern(DyeColor.CYAN, PatternType.STRIPE_TOP),
						new Pattern(DyeColor.ORANGE, PatternType.TRIANGLES_TOP),
						new Pattern(DyeColor.ORANGE, PatternType.TRIANGLES_BOTTOM)), SoundHelper.ENTITY_GUARDIAN_AMBIENT_LAND));
		cards.add(createCard("&dEnderman", 6, 5, 5,
				BannerBuilder.build(DyeColor.MAGENTA, 
						new Pattern(DyeColor.PURPLE, PatternType.STRIPE_SMALL),
						new Pattern(DyeColor.BLACK, PatternType.HALF_HORIZONTAL_MIRROR),
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_TOP),
						new Pattern(DyeColor.BLACK, PatternType.STRAIGHT_CROSS),
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_MIDDLE)), SoundHelper.ENTITY_ENDERMEN_SCREAM));
		cards.add(createCard("&fIron Golem", 6, 4, 7,
				BannerBuilder.build(DyeColor.BLACK, 
						new Pattern(DyeColor.RED, PatternType.RHOMBUS_MIDDLE),
						new Pattern(DyeColor.WHITE, PatternType.STRIPE_BOTTOM),
						new Pattern(DyeColor.GRAY, PatternType.STRIPE_CENTER),
						new Pattern(DyeColor.WHITE, PatternType.BORDER),
						new Pattern(DyeColor.GRAY, PatternType.STRIPE_MIDDLE),
						new Pattern(DyeColor.WHITE, PatternType.HALF_HORIZONTAL)), SoundHelper.ENTITY_IRONGOLEM_DEATH));
		cards.add(createCard("&5Shulker", 5, 5, 6,
				BannerBuilder.build(DyeColor.BLACK, 
						new Pattern(DyeColor.WHITE, PatternType.SKULL),
						new Pattern(DyeColor.PURPLE, PatternType.HALF_HORIZONTAL_MIRROR),
						new Pattern(DyeColor.PURPLE, PatternType.STRIPE_TOP),
						new Pattern(DyeColor.BLACK, PatternType.BORDER),
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_BOTTOM)), SoundHelper.ENTITY_SHULKER_AMBIENT));
		cards.add(createCard("&4Lava Slime", 4, 5, 3,
				BannerBuilder.build(DyeColor.RED,
						new Pattern(DyeColor.YELLOW, PatternType.STRIPE_MIDDLE),
						new Pattern(DyeColor.RED, PatternType.BORDER),
						new Pattern(DyeColor.RED, PatternType.STRIPE_CENTER)), SoundHelper.ENTITY_MAGMACUBE_JUMP));
		cards.add(createCard("&2Slime", 4, 3, 3,
				BannerBuilder.build(DyeColor.LIME,
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_MIDDLE),
						new Pattern(DyeColor.LIME, PatternType.STRIPE_CENTER),
						new Pattern(DyeColor.BLACK, PatternType.SQUARE_BOTTOM_RIGHT),
						new Pattern(DyeColor.LIME, PatternType.BORDER)), SoundHelper.ENTITY_SLIME_JUMP));
		// The color codes split the word. After stripping, getDBName yields "PandaPlaced" and
		// getRawName yields "panda".
		cards.add(createCard("&fPa&0nd&fa", 5, 5, 4,
				BannerBuilder.build(DyeColor.WHITE, 
						new Pattern(DyeColor.BLACK, PatternType.FLOWER),
						new Pattern(DyeColor.WHITE, PatternType.HALF_HORIZONTAL_MIRROR),
						new Pattern(DyeColor.BLACK, PatternType.TRIANGLES_TOP),
						new Pattern(DyeColor.WHITE, PatternType.STRIPE_CENTER),
						new Pattern(DyeColor.BLACK, PatternType.CREEPER),
						new Pattern(DyeColor.WHITE, PatternType.STRIPE_BOTTOM)), SoundHelper.ENTITY_ENDERDRAGON_GROWL));
		// The RED GRADIENT_UP pattern is passed twice in a row, so BannerBuilder receives it
		// twice.
		cards.add(createCard("&6Blaze", 5, 3, 5,
				BannerBuilder.build(DyeColor.ORANGE,
						new Pattern(DyeColor.RED, PatternType.GRADIENT_UP),
						new Pattern(DyeColor.RED, PatternType.GRADIENT_UP),
						new Pattern(DyeColor.YELLOW, PatternType.CREEPER),
						new Pattern(DyeColor.ORANGE, PatternType.FLOWER),
						new Pattern(DyeColor.RED, PatternType.RHOMBUS_MIDDLE),
						new Pattern(DyeColor.ORANGE, PatternType.SKULL)), SoundHelper.ENTITY_BLAZE_AMBIENT));
		cards.add(createCard("&7Ghast", 5, 1, 6,
				BannerBuilder.build(DyeColor.BLACK, 
						new Pattern(DyeColor.WHITE, PatternType.STRIPE_DOWNLEFT),
						new Pattern(DyeColor.WHITE, PatternType.STRIPE_DOWNRIGHT),
						new Pattern(DyeColor.WHITE, PatternType.TRIANGLE_TOP),
						new Pattern(DyeColor.WHITE, PatternType.STRIPE_TOP),
						new Pattern(DyeColor.WHITE, PatternType.CREEPER),
						new Pattern(DyeColor.WHITE, PatternType.CURLY_BORDER)), SoundHelper.ENTITY_GHAST_WARN));
		
		// "&4&l&o" stacks a color, bold and italic code, and all three are stripped, so getDBName
		// yields "WitherBossPlaced". The stats are 9 mana, heal 8, damage 9.
		cards.add(createCard("&4&l&oWither Boss", 9, 8, 9,
				BannerBuilder.build(DyeColor.WHITE, 
						new Pattern(DyeColor.LIGHT_BLUE, PatternType.GRADIENT),
						new Pattern(DyeColor.BLACK, PatternType.SKULL),
						new Pattern(DyeColor.BLACK, PatternType.CREEPER),
						new Pattern(DyeColor.GREEN, PatternType.STRIPE_BOTTOM),
						new Pattern(DyeColor.BROWN, PatternType.TRIANGLES_BOTTOM)), SoundHelper.ENTITY_WITHER_AMBIENT));
		// Ender Dragon has the highest values in the list: 10 mana, heal 10, damage 10.
		cards.add(createCard("&5&l&oEnder Dragon", 10, 10, 10,
				BannerBuilder.build(DyeColor.MAGENTA, 
						new Pattern(DyeColor.PURPLE, PatternType.HALF_HORIZONTAL),
						new Pattern(DyeColor.BLACK, PatternType.BORDER),
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_TOP),
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_BOTTOM),
						new Pattern(DyeColor.BLACK, PatternType.TRIANGLE_TOP),
						new Pattern(DyeColor.BLACK, PatternType.STRIPE_MIDDLE)), SoundHelper.ENTITY_ENDERDRAGON_AMBIENT));
		
		// Each silver-dye pattern is immediately followed by a gray pattern of the same type, and
		// they are passed to BannerBuilder in that order.
		cards.add(createCard("&8&l&oWithereper", 7, 4, 7,
				BannerBuilder.build(DyeColor.PURPLE,
						new Pattern(DyeColor.GRAY,PatternType.GRADIENT_UP),
						new Pattern(Helper.getSilverDye(),PatternType.TRIANGLES_BOTTOM),
						new Pattern(DyeColor.GRAY,PatternType.TRIANGLES_BOTTOM),
						new Pattern(Helper.getSilverDye(),PatternType.TRIANGLES_TOP),
						new Pattern(DyeColor.GRAY,PatternType.TRIANGLES_TOP),
						new Pattern(Helper.getSilverDye(),PatternType.CREEPER),
						new Pattern(DyeColor.GRAY,PatternType.CREEPER),
						new Pattern(Helper.getSilverDye(),PatternType.FLOWER),
						new Pattern(DyeColor.GRAY,PatternType.FLOWER),
						new Pattern(Helper.getSilverDye(),PatternType.SKULL),
						new Pattern(DyeColor.GRAY,PatternType.SKULL)), SoundHelper.ENTITY_WITHER_BREAK_BLOCK));
		// The month is read only once, when the constructor runs. An instance built while
		// Helper.getMonth() returns 10 keeps the extra card after the month changes, and an
		// instance built at any other time never gains it.
		if (Helper.getMonth() == 10) {
			// This card has heal 0, the only such card in the list, and it reuses the Chicken
			// sound. When present it is appended last, at index 22.
			cards.add(createCard("&5Thanks Giving Turkey", 1, 0, 1,
					BannerBuilder.build(DyeColor.BROWN, 
							new Pattern(DyeColor.RED, PatternType.TRIANGLE_TOP),
							new Pattern(DyeColor.WHITE, PatternType.CREEPER),
							new Pattern(DyeColor.BLACK, PatternType.FLOWER),
							new Pattern(DyeColor.BROWN, PatternType.CROSS),
							new Pattern(DyeColor.BROWN, PatternType.HALF_HORIZONTAL_MIRROR),
							new Pattern(DyeColor.LIGHT_BLUE, PatternType.TRIANGLE_BOTTOM),
							new Pattern(DyeColor.ORANGE, PatternType.RHOMBUS_MIDDLE),
							new Pattern(DyeColor.BLACK, PatternType.CIRCLE_MIDDLE)), SoundHelper.ENTITY_CHICKEN_DEATH));
		}
	} 
	
	/**
	 * Wraps the arguments in an anonymous subclass whose getters return them unchanged. Nothing is
	 * validated, so null names or items and negative numbers pass through as given. The name is
	 * kept with its '&' codes, so getName returns the raw colored form.
	 */
	public HearthStoneCard createCard(String name, int mana, int heal, int damage, ItemStack item, SoundHelper sound) {
		return new HearthStoneCard() {
			public String getName() {
				return name;
			}
			public int getMana() {
				return mana;
			}
			public int getHeal() {
				return heal;
			}
			public int getDamage() {
				return damage;
			}
			// Returns the same captured ItemStack reference on every call, so a caller that
			// modifies it changes this card's item for all later callers.
			public ItemStack getCard() {
				return item;
			}
			public SoundHelper getSound() {
				return sound;
			}
			// Computes the same value as the inherited HearthStoneCard.dbName; both pass the raw
			// colored name to getDBName.
			public String dbName() {
				return HearthStoneCards.getDBName(getName());
			}
		};
	}
	
	/**
	 * Translates '&' codes, strips all color codes, removes spaces and appends "Placed". Case is
	 * kept, unlike getRawName. Example: "&2Zombie Villager" becomes "ZombieVillagerPlaced". Only
	 * the space character is removed, so tabs or other whitespace would remain in the key.
	 */
	public static String getDBName(String s) {
		return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', s)).replace(" ", "")+"Placed";
	}
}
