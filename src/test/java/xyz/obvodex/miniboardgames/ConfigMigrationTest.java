/*
 * Starts the server with old per-game sections appended to config.yml. It checks that a backup is
 * written, that the sections leave config.yml and land in per-game files, and that the menu and
 * the game then use the moved values.
 */
package xyz.obvodex.miniboardgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Old minigames.<game> sections of config.yml move to games/<game>_config.yml at start. */
class ConfigMigrationTest extends ServerTest {

    private static final String OLD = "minigames:\n  coinflip:\n    cost: 7\n    heads: '&6Kopf'\n  uno:\n    displayName: Uno Deluxe\n";

    @Override
    protected String config() {
        // The backup must equal this whole text, defaults plus OLD.
        return super.config() + OLD;
    }

    @Test
    void oldSectionsAreBackedUpMovedAndRemoved() throws Exception {
        assertEquals(config(), Files.readString(new File(folder, "config-split-backup.yml").toPath()));
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(folder, "config.yml"));
        assertFalse(config.contains("minigames"));
        assertFalse(config.getBoolean("mbg.updatechecker"));

        YamlConfiguration coinFlip = YamlConfiguration.loadConfiguration(new File(folder, "games/coinflip_config.yml"));
        // The moved cost 7 is read back as the double 7.0.
        assertEquals(7.0, coinFlip.get("cost"));
        assertEquals("&6Kopf", coinFlip.getString("heads"));
        // tails was not in OLD, so the per-game default fills in beside the moved keys.
        assertEquals("&4Tails", coinFlip.getString("tails"));

        String out = run("join alex", "join bob", "alex /mbg play", "show alex", "/mbg force CoinFlip alex bob", "show bob");
        // Uno's moved displayName and CoinFlip's cost both appear in the play menu.
        assertTrue(out.contains(" x1 Uno Deluxe | For 2-4 players"), out);
        assertTrue(out.contains(" x1 CoinFlip | For 2 players | Cost: 7.0$"), out);
        assertTrue(out.contains("10 GOLD_NUGGET:0 x1 Kopf"), out);
    }
}
