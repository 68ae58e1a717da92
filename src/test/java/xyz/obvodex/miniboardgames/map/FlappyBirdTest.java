/*
 * Drives Flappy Bird for one player and changes its game objects directly, first to set up a tube
 * that passes the bird and then one that hits it. Each test then lets ticks run until no map game
 * remains, and checks the sounds, points and stats the game produced.
 */
package xyz.obvodex.miniboardgames.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.games.map.GameObject;
import xyz.obvodex.miniboardgames.games.map.defaultgames.flappybird.FlappyBird;
import xyz.obvodex.miniboardgames.games.map.defaultgames.flappybird.Tube;

class FlappyBirdTest extends MapServerTest {

    @Test
    void aTubePassedScoresAndAfterAJumpTheBirdFallsToTheFloorAndTheEnd() {
        run("join alex", "op alex", "alex /mbg play FlappyBird", "wait 1");
        FlappyBird fb = (FlappyBird) game();
        GameObject bird = get(fb, "bird");

        // A pair of tubes just ahead of the waiting bird, with the bird in their gap.
        fb.generateTube(bird.y + 5);
        // Every Tube in the list is moved to the same x, three units ahead of the bird, so that
        // within the five ticks waited the pair passes the bird together.
        for (GameObject g : fb.gameObject)
            if (g instanceof Tube)
                g.x = bird.x + 3;
        String out = run("wait 5");
        assertTrue(out.contains("[alex] sound: BLOCK_NOTE_PLING"), out);
        assertEquals(1, fb.points);
        // Removes the tubes so that nothing more can score or kill the bird, which leaves the
        // floor as the only end.
        fb.gameObject.removeIf(g -> g instanceof Tube);

        // The step up is read as a jump, which gives Jumps: 1. untilTheEnd then lets the bird fall
        // for up to 100 ticks, checking every five ticks whether the game has ended.
        out = run("move alex 0 1 0") + untilTheEnd(100) + run("alex /mbg stats FlappyBird");
        assertTrue(out.contains("[alex] sound: ENTITY_PLAYER_SPLASH"), out);
        assertTrue(out.contains("[alex] sound: BLOCK_ANVIL_LAND"), out);
        assertTrue(out.contains("alex win 1 points in FlappyBird"), out);
        assertTrue(MBG.getInstance().mapGames.isEmpty());
        assertTrue(out.contains("Times Played: 1"), out);
        assertTrue(out.contains("Points: 1"), out);
        assertTrue(out.contains("Jumps: 1"), out);
    }

    @Test
    void aTubeHitKillsTheBirdWhichTakesNoMoreJumpsNorPoints() {
        run("join alex", "op alex", "alex /mbg play FlappyBird", "wait 1", "move alex 0 1 0", "wait 2");
        FlappyBird fb = (FlappyBird) game();
        GameObject bird = get(fb, "bird");
        // A lower tube, which scores when it passes a living bird.
        fb.createInstance(bird.x + 1, bird.y, new Tube(false));

        // The step taken after the tube hit must not count: the stats still show only the first
        // jump and no points.
        String out = run("wait 2", "move alex 0 1 0") + untilTheEnd(100) + run("alex /mbg stats FlappyBird");
        // interact is false once the bird has died.
        assertFalse((boolean) get(bird, "interact"));
        assertTrue(out.contains("[alex] sound: BLOCK_ANVIL_LAND"), out);
        assertFalse(out.contains("ENTITY_PLAYER_SPLASH"), out);
        assertTrue(MBG.getInstance().mapGames.isEmpty());
        assertTrue(out.contains("Points: 0"), out);
        assertTrue(out.contains("Jumps: 1"), out);
    }
}
