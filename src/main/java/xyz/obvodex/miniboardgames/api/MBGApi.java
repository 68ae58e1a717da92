package xyz.obvodex.miniboardgames.api;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.games.MBGGame;

/**
 * Entry points for other plug-ins: the loaded games and their stored statistics.
 */
public class MBGApi {

    /**
     * Every loaded game, map games first, then inventory games.
     */
    public static List<MBGGame> getLoadedGames() {
        return MBG.getInstance().getAllGames();
    }

    /**
     * The value of the column in the player's row of the game's table, as text; null when the
     * player has no row.
     */
    public static String getDBStat(MBGGame game, UUID player, String column) throws SQLException {
        // The table name is joined into the SQL text from game.getDBName(). Only the player UUID
        // is bound as a parameter. The try closes the ResultSet on both returns.
        try (ResultSet rs = MBG.getDataBaseManager().preparedQuery("SELECT * FROM `" + game.getDBName() + "` WHERE `player` = ?",
                Collections.singletonList(player.toString()))) {
            if (!rs.next())
                return null;
            // Only the first matching row is read. A column name that is not in the table makes
            // getString throw SQLException.
            return rs.getString(column);
        }
    }
}
