/*
 * Checks a default start: 25 games are loaded and written to the games folder while the register
 * holds 20, miniboardgames.db is created, and an op's /mbg help shows the version, the play usage
 * and reload.
 */
package xyz.obvodex.miniboardgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.api.MBGApi;

class StartTest extends ServerTest {

    @Test
    void enablesWithItsGamesAndCommand() {
        assertEquals(25, MBGApi.getLoadedGames().size());
        assertEquals(20, MBG.getInstance().getGameRegister().getGames().size());
        assertEquals(25, new File(folder, "games").list().length);
        assertTrue(new File(folder, "miniboardgames.db").isFile());

        String out = run("join alex", "op alex", "alex /mbg");
        assertTrue(out.contains("Version 1.0"), out);
        assertTrue(out.contains("/mbg play [game] [rounds]"), out);
        assertTrue(out.contains("/mbg reload"), out);
    }
}
