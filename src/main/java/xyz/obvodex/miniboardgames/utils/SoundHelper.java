/*
 * Wraps Bukkit sounds whose names differ between server versions. Each constant resolves, once at
 * enum initialisation, the first of its candidate names that the running server's Sound enum
 * knows. Every play goes through the static playSound, which skips constants left unresolved, so
 * callers get silence rather than an exception where no name matches.
 */
package xyz.obvodex.miniboardgames.utils;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public enum SoundHelper {
    // BLOCKS
    BLOCK_ANVIL_HIT("BLOCK_ANVIL_HIT"),
    BLOCK_ANVIL_LAND("BLOCK_ANVIL_LAND"),
    /**
     * Example of the fallback: on a server that only has BLOCK_WOOL_BREAK,
     * Sound.valueOf("BLOCK_CLOTH_BREAK") throws, the catch swallows it, and the second name is
     * resolved.
     */
    BLOCK_CLOTH_BREAK("BLOCK_CLOTH_BREAK", "BLOCK_WOOL_BREAK"),
    BLOCK_CLOTH_PLACE("BLOCK_CLOTH_PLACE", "BLOCK_WOOL_PLACE"),
    BLOCK_DISPENSER_DISPENSE("BLOCK_DISPENSER_DISPENSE"),
    BLOCK_NOTE_PLING("BLOCK_NOTE_PLING", "BLOCK_NOTE_BLOCK_PLING"),
    BLOCK_PISTON_CONTRACT("BLOCK_PISTON_CONTRACT"),
    BLOCK_PISTON_EXTEND("BLOCK_PISTON_EXTEND"),
    BLOCK_STONE_BREAK("BLOCK_STONE_BREAK"),
    BLOCK_WOODEN_DOOR_CLOSE("BLOCK_WOODEN_DOOR_CLOSE"),

    // ENTITIES
    ENTITY_ARROW_HIT("ENTITY_ARROW_HIT"),
    ENTITY_ARROW_HIT_PLAYER("ENTITY_ARROW_HIT_PLAYER"),
    ENTITY_BLAZE_AMBIENT("ENTITY_BLAZE_AMBIENT"),
    ENTITY_CHICKEN_DEATH("ENTITY_CHICKEN_DEATH"),
    ENTITY_CREEPER_PRIMED("ENTITY_CREEPER_PRIMED"),
    ENTITY_ENDERDRAGON_AMBIENT("ENTITY_ENDERDRAGON_AMBIENT", "ENTITY_ENDER_DRAGON_AMBIENT"),
    ENTITY_ENDERDRAGON_GROWL("ENTITY_ENDERDRAGON_GROWL", "ENTITY_ENDER_DRAGON_GROWL"),
    ENTITY_ENDERMEN_SCREAM("ENTITY_ENDERMEN_SCREAM", "ENTITY_ENDERMAN_SCREAM"),
    ENTITY_GENERIC_EXPLODE("ENTITY_GENERIC_EXPLODE"),
    ENTITY_GENERIC_SPLASH("ENTITY_GENERIC_SPLASH"),
    ENTITY_GHAST_WARN("ENTITY_GHAST_WARN"),
    ENTITY_GUARDIAN_AMBIENT_LAND("ENTITY_GUARDIAN_AMBIENT_LAND"),
    ENTITY_IRONGOLEM_DEATH("ENTITY_IRONGOLEM_DEATH", "ENTITY_IRON_GOLEM_DEATH"),
    ENTITY_ITEM_BREAK("ENTITY_ITEM_BREAK"),
    ENTITY_LIGHTNING_IMPACT("ENTITY_LIGHTNING_IMPACT", "ENTITY_LIGHTNING_BOLT_IMPACT"),
    ENTITY_LIGHTNING_THUNDER("ENTITY_LIGHTNING_THUNDER", "ENTITY_LIGHTNING_BOLT_THUNDER"),
    ENTITY_MAGMACUBE_JUMP("ENTITY_MAGMACUBE_JUMP", "ENTITY_MAGMA_CUBE_JUMP"),
    ENTITY_PLAYER_LEVELUP("ENTITY_PLAYER_LEVELUP"),
    ENTITY_PLAYER_SPLASH("ENTITY_PLAYER_SPLASH"),
    ENTITY_SHEEP_SHEAR("ENTITY_SHEEP_SHEAR"),
    ENTITY_SHULKER_AMBIENT("ENTITY_SHULKER_AMBIENT"),
    ENTITY_SILVERFISH_AMBIENT("ENTITY_SILVERFISH_AMBIENT"),
    ENTITY_SKELETON_HURT("ENTITY_SKELETON_HURT"),
    ENTITY_SLIME_JUMP("ENTITY_SLIME_JUMP"),
    ENTITY_SNOWMAN_DEATH("ENTITY_SNOWMAN_DEATH", "ENTITY_SNOW_GOLEM_DEATH"),
    ENTITY_SPIDER_AMBIENT("ENTITY_SPIDER_AMBIENT"),
    ENTITY_VILLAGER_AMBIENT("ENTITY_VILLAGER_AMBIENT"),
    ENTITY_VILLAGER_NO("ENTITY_VILLAGER_NO"),
    ENTITY_VILLAGER_YES("ENTITY_VILLAGER_YES"),
    ENTITY_WITHER_AMBIENT("ENTITY_WITHER_AMBIENT"),
    ENTITY_WITHER_BREAK_BLOCK("ENTITY_WITHER_BREAK_BLOCK"),
    ENTITY_ZOMBIE_AMBIENT("ENTITY_ZOMBIE_AMBIENT"),

    // UI
    UI_BUTTON_CLICK("UI_BUTTON_CLICK")

    ;
    /**
     * Written only by the constructor; each constant is one shared instance, so the lookup is paid
     * once per constant rather than on every play.
     */
    private Sound sound;

    /**
     * Names are tried in order (1.9-1.12 name first, newer name after) and the first that exists
     * in this server's Sound table wins. If none exists, sound stays null and nothing is played.
     */
    SoundHelper(String... sounds) {
        for (String s : sounds) {
            try {
                sound = Sound.valueOf(s);
                // The break sits after the assignment inside the try, so a later candidate never
                // overwrites an earlier match.
                break;
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Plays the sound to the player alone, at the player's location.
     */
    public void play(Player player, float volume, float pitch) {
        // Delegates to the static overload with the player's current location, so the null check
        // there covers this path too.
        playSound(player, player.getLocation(), this, volume, pitch);
    }

    public static void playSound(Player player, SoundHelper sound, float volume, float pitch) {
        sound.play(player, volume, pitch);
    }

    /**
     * Player#playSound is heard by this player only, at the given location, which need not be
     * where the player stands.
     */
    public static void playSound(Player player, Location location, SoundHelper sound, float volume, float pitch) {
        // An unresolved constant has a null sound; skipping here keeps it from reaching Bukkit.
        if (sound.sound != null)
            player.playSound(location, sound.sound, volume, pitch);
    }
}
