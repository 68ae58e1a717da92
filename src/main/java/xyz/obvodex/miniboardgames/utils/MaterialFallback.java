/*
 * Resolves item types whose names differ across server versions. Each constant lists a newer name
 * followed by a legacy one, and the constructor keeps the first name that the running server's
 * Material table knows. The lookup runs once, when the enum class initialises, so material and
 * durability stay fixed afterwards. createItem builds stacks from the resolved pair through
 * Helper.createItem, and compare checks whether an existing stack is that item.
 */
package xyz.obvodex.miniboardgames.utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public enum MaterialFallback {
    // COMMON
    CLOCK("CLOCK", "WATCH"),
    CLAY_BALL("CLAY_BALL", "CLAY_BALL"),
    DIAMOND("DIAMOND", "DIAMOND"),
    EMERALD("EMERALD", "EMERALD"),
    EXPERIENCE_BOTTLE("EXPERIENCE_BOTTLE", "EXP_BOTTLE"),
    NETHER_STAR("NETHER_STAR", "NETHER_STAR"),
    WRITABLE_BOOK("WRITABLE_BOOK", "BOOK_AND_QUILL"),

    // DYE
    INK_SAC("INK_SAC", "INK_SACK:0"),
    /**
     * On a server without ROSE_RED this resolves to INK_SACK with durability 1; where ROSE_RED
     * exists it matches first and durability stays -1.
     */
    ROSE_RED("ROSE_RED", "INK_SACK:1"),
    CACTUS_GREEN("CACTUS_GREEN", "INK_SACK:2"),
    COCOA_BEANS("COCOA_BEANS", "INK_SACK:3"),
    LAPIS_LAZULI("LAPIS_LAZULI", "INK_SACK:4"),
    PURPLE_DYE("PURPLE_DYE", "INK_SACK:5"),
    CYAN_DYE("CYAN_DYE", "INK_SACK:6"),
    LIGHT_GRAY_DYE("LIGHT_GRAY_DYE", "INK_SACK:7"),
    GRAY_DYE("GRAY_DYE", "INK_SACK:8"),
    PINK_DYE("PINK_DYE", "INK_SACK:9"),
    LIME_DYE("LIME_DYE", "INK_SACK:10"),
    DANDELION_YELLOW("DANDELION_YELLOW", "INK_SACK:11"),
    LIGHT_BLUE_DYE("LIGHT_BLUE_DYE", "INK_SACK:12"),
    MAGENTA_DYE("MAGENTA_DYE", "INK_SACK:13"),
    ORANGE_DYE("ORANGE_DYE", "INK_SACK:14"),
    BONE_MEAL("BONE_MEAL", "INK_SACK:15"),

    // OTHERS
    MUSIC_DISC_CAT("MUSIC_DISC_CAT", "GREEN_RECORD"),
    OAK_BOAT("OAK_BOAT", "BOAT"),

    // HEADS
    SKELETON_SKULL("SKELETON_SKULL", "SKULL_ITEM:0"),
    WITHER_SKELETON_SKULL("WITHER_SKELETON_SKULL", "SKULL_ITEM:1"),
    ZOMBIE_HEAD("ZOMBIE_HEAD", "SKULL_ITEM:2"),
    PLAYER_HEAD("PLAYER_HEAD", "SKULL_ITEM:3"),
    CREEPER_HEAD("CREEPER_HEAD", "SKULL_ITEM:4"),
    OAK_SLAB("OAK_SLAB", "WOOD_STEP:0"),
    NETHER_WART("NETHER_WART", "NETHER_STALK"),
    MAP("MAP", "EMPTY_MAP"),
    FILLED_MAP("FILLED_MAP", "MAP"),
    WOODEN_SWORD("WOODEN_SWORD", "WOOD_SWORD"),
    SNOWBALL("SNOWBALL", "SNOW_BALL"),
    WHITE_WOOL("WHITE_WOOL", "WOOL:0"),
    OAK_STAIRS("OAK_STAIRS", "WOOD_STAIRS"),
    WHITE_STAINED_GLASS_PANE("WHITE_STAINED_GLASS_PANE", "STAINED_GLASS_PANE:0"),
    LIGHT_BLUE_STAINED_GLASS_PANE("LIGHT_BLUE_STAINED_GLASS_PANE", "STAINED_GLASS_PANE:3"),
    YELLOW_STAINED_GLASS_PANE("YELLOW_STAINED_GLASS_PANE", "STAINED_GLASS_PANE:4"),
    LIME_STAINED_GLASS_PANE("LIME_STAINED_GLASS_PANE", "STAINED_GLASS_PANE:5"),
    GRAY_STAINED_GLASS_PANE("GRAY_STAINED_GLASS_PANE", "STAINED_GLASS_PANE:7"),
    LIGHT_GRAY_STAINED_GLASS_PANE("LIGHT_GRAY_STAINED_GLASS_PANE", "STAINED_GLASS_PANE:8"),
    BROWN_STAINED_GLASS_PANE("BROWN_STAINED_GLASS_PANE", "STAINED_GLASS_PANE:12"),
    RED_STAINED_GLASS_PANE("RED_STAINED_GLASS_PANE", "STAINED_GLASS_PANE:14"),
    BLACK_STAINED_GLASS_PANE("BLACK_STAINED_GLASS_PANE", "STAINED_GLASS_PANE:15")

    ;
    private Material material;
    /**
     * -1 means no ':n' suffix was used; 0 and above come from a suffix, e.g. 'WOOL:0' gives 0.
     */
    private int durability = -1;
    /**
     * Names are tried in order and the first that exists in this server's Material table wins; a
     * ":n" suffix sets durability, otherwise it stays -1. If none exists, material stays null.
     */
    MaterialFallback(String... materials) {
        for (String s : materials) {
            String[] split = s.split(":");
            // split[0] is the name without its suffix. A name whose lookup fails skips the
            // durability parse, so a suffix on an unresolved name never changes durability.
            material = Material.getMaterial(split[0]);
            if (material == null) continue;
            if (split.length > 1)
                durability = Integer.parseInt(split[1]);
            break;
        }
    }

    /**
     * E.g. INK_SAC resolved from 'INK_SACK:0' has durability 0, so the amount argument is passed
     * on, while ROSE_RED resolved from 'INK_SACK:1' passes 1.
     */
    public ItemStack createItem(int amount, int level, String name) {
        // When a durability above 0 is set it is passed in the amount position, so the amount
        // argument is ignored for those entries.
        return Helper.createItem(material, durability <= 0 ? amount : durability, level, name);
    }

    /**
     * Without a ":n" suffix any damage value matches; otherwise it must equal exactly.
     */
    public boolean compare(ItemStack item) {
        // The type must equal the resolved material. 'STAINED_GLASS_PANE:14' then only matches
        // panes with damage 14, while an entry resolved without a suffix matches any damage value.
        if (item.getType() == material) {
            if (durability != -1)
                return item.getDurability() == durability;
            return true;
        }
        return false;
    }

    /**
     * Null when none of the constant's names exist on this server.
     */
    public Material material() {
        return material;
    }
}
