/*
 * Plays FabulousFred alone through scripted clicks and waits. The test reads the generated song
 * from the game, so each note can be answered by clicking its colour's quadrant or missed on
 * purpose. One test plays rounds mode with a one-note song. The other plays endless mode, which
 * ends at the first wrong note. Both check the title, the closed inventory and the stored stats.
 */
package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.api.MBGApi;
import xyz.obvodex.miniboardgames.games.defaultgames.FabulousFred;
import xyz.obvodex.miniboardgames.utils.Helper;

class FabulousFredTest extends ServerTest {

    /** A slot of each colour's quadrant. */
    private static final Map<String, Integer> QUADRANT = Map.of("RED", 0, "YELLOW", 5, "GREEN", 27, "BLUE", 32);

    /** The song, read from the game once it is generated. */
    private List<?> song() throws Exception {
        // The game's own list is returned, so a later size check sees the note added after a
        // round.
        Field f = FabulousFred.class.getDeclaredField("color");
        f.setAccessible(true);
        return (List<?>) f.get(MBG.getInstance().games.get(0));
    }

    private static String right(Object note) {
        return "click alex " + QUADRANT.get(note.toString());
    }

    private static String wrong(Object note) {
        // Every note gets a miss with RED, except RED itself, which is missed with BLUE.
        return "click alex " + QUADRANT.get(note.toString().equals("RED") ? "BLUE" : "RED");
    }

    private String stat(String column) throws Exception {
        UUID alex = Bukkit.getPlayer("alex").getUniqueId();
        return MBGApi.getDBStat(Helper.findGameFromDisplay("FabulousFred"), alex, column);
    }

    @Test
    void roundsModeSongOfOneNote() throws Exception {
        // rounds mode, the spinner from 5 down to 1, play
        String out = run("join alex", "alex /mbg play FabulousFred", "click alex 33",
                "click alex 37", "click alex 38", "click alex 37", "click alex 37", "show alex");
        // The two banners show the song length as digits, 0 then 1.
        assertTrue(out.contains("28 BANNER:15 x1 0"), out);
        assertTrue(out.contains("29 BANNER:15 x1 1"), out);
        run("click alex 32");
        List<?> song = song();
        // The song length follows the spinner, which was left at 1.
        assertEquals(1, song.size());
        // the note is played after 2 s; a wrong click replays it
        run("wait 45", wrong(song.get(0)), "wait 45");
        out = run(right(song.get(0)), "show alex");
        assertTrue(out.contains("[alex] title: Congratulations! / You end the song!"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        // One completed song, one fail from the wrong click, and one count for the note's colour.
        assertEquals("1", stat("songs"));
        assertEquals("1", stat("fails"));
        assertEquals("1", stat(song.get(0).toString().toLowerCase()));
    }

    @Test
    void endlessModeEndsAtTheFirstWrongNote() throws Exception {
        // Slot 29 picks endless mode, and its song starts with five notes.
        run("join alex", "alex /mbg play FabulousFred", "click alex 29");
        List<?> song = song();
        assertEquals(5, song.size());
        run("wait 45", right(song.get(0)));
        // one note more each round
        assertEquals(6, song.size());
        String out = run("wait 65", wrong(song.get(0)), "show alex");
        // One round was cleared before the miss, so the game ends in round 1.
        assertTrue(out.contains("[alex] title: Congratulations! / You lose in round 1"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertEquals("1", stat("goodNotes"));
        assertEquals("1", stat("lose"));
        // No song is finished in endless mode, so its songs stat is never stored.
        assertNull(stat("songs"));
    }
}
