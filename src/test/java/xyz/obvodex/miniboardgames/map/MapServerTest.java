package xyz.obvodex.miniboardgames.map;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.ServerTest;
import xyz.obvodex.miniboardgames.games.map.MapGame;

/**
 * Map game tests: the running map game, and waiting for its end.
 */
abstract class MapServerTest extends ServerTest {

    /** The map game running now (the only one). */
    protected MapGame game() {
        return MBG.getInstance().mapGames.get(0);
    }

    /** Runs ticks, five at a time, until no map game runs (at most the ticks given). */
    protected String untilTheEnd(int ticks) {
        StringBuilder out = new StringBuilder();
        // Steps of five round a limit up: 98 gives 100 ticks.
        for (int i = 0; i < ticks && !MBG.getInstance().mapGames.isEmpty(); i += 5)
            out.append(run("wait 5"));
        return out.toString();
    }
}
