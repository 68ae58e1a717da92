package xyz.obvodex.miniboardgames.games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;

class MathGameTest extends ServerTest {

    @Override
    protected void configure() throws IOException {
        // Three rounds, so the game ends after the third answer.
        write("games/mathgame_config.yml", "rounds: 3\n");
    }

    /** The clicks that type a number on the keyboard: 1..9 at slots 36..44, 0 at 45. */
    private static String type(String digits) {
        StringBuilder s = new StringBuilder();
        for (char c : digits.toCharArray())
            s.append("click alex ").append(c == '0' ? 45 : 35 + (c - '0')).append('\n');
        return s.toString();
    }

    /** The answer to the operation shown on the banners, as the player reads it. */
    private String answer() {
        // Only one-digit operands with + or - are matched; any other shape fails find().
        Matcher m = Pattern.compile("\n10 BANNER:\\d+ x1 (\\d)([+-])(\\d)=__").matcher(run("show alex"));
        assertTrue(m.find());
        int a = Integer.parseInt(m.group(1)), b = Integer.parseInt(m.group(3));
        return String.valueOf(m.group(2).equals("+") ? a + b : a - b);
    }

    @Test
    void threeRoundsEndWithTheTitleBeforeTheGuiCloses() {
        run("join alex", "op alex", "alex /mbg play MathGame");
        String out = run(type(answer()));
        assertTrue(out.contains("[alex] sound: ENTITY_VILLAGER_YES"), out);
        // A first digit equal to a one-digit answer would score at once.
        out = run(type(answer().equals("9") ? "89" : "99"));
        assertTrue(out.contains("[alex] sound: ENTITY_VILLAGER_NO"), out);
        out = run(type(answer()), "show alex", "alex /mbg stats MathGame");
        // Two right and one wrong of three rounds.
        assertTrue(out.contains("[alex] title: GameOver / You complete correct 2 of 3"), out);
        assertTrue(out.contains("[alex] [MiniBoardGames-MathGame] You complete correct 2 of 3"), out);
        assertTrue(out.contains("inventory of alex: (own inventory"), out);
        assertTrue(out.contains("Correct: 2"), out);
        assertTrue(out.contains("Incorrect: 1"), out);
    }

    @Test
    void digitsWaitForASecondOneXClearsAndAWrongAnswerBringsANewQuestion() throws Exception {
        run("join alex", "op alex", "alex /mbg play MathGame");
        Object game = MBG.getInstance().games.get(0);
        Field real = game.getClass().getDeclaredField("realResult");
        real.setAccessible(true);
        // 19 is more than any question's answer, so a new question's answer always differs.
        real.setInt(game, 19);

        // "1" may still become 19: nothing is judged yet; X clears it.
        String out = run(type("1"), "click alex 46", "show alex");
        // No sound and a count of 0/0 show that nothing was judged.
        assertFalse(out.contains("sound:"), out);
        assertTrue(out.contains("inventory of alex: Math: 0/0"), out);

        out = run(type("99"), "show alex");
        assertTrue(out.contains("[alex] sound: ENTITY_VILLAGER_NO"), out);
        // A wrong answer brings a new question: realResult now matches the banners.
        assertEquals(answer(), String.valueOf(real.getInt(game)));
        assertTrue(out.contains("inventory of alex: Math: 0/1"), out);

        out = run(type(answer()), "show alex");
        assertTrue(out.contains("[alex] sound: ENTITY_VILLAGER_YES"), out);
        // The count reads right answers over questions asked: 1 of 2.
        assertTrue(out.contains("inventory of alex: Math: 1/2"), out);

        // A one-digit answer scores at once.
        real.setInt(game, 7);
        out = run(type("7"));
        assertTrue(out.contains("[alex] title: GameOver / You complete correct 2 of 3"), out);
    }
}
