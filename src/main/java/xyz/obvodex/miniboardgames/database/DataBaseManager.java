/*
 * Opens one JDBC connection to SQLite or MySQL, chosen from config, and keeps it alive with a
 * repeating server task. When constructed, it makes sure each loaded game has a table with a
 * column for every stat the game registers. All reads and writes go through preparedQuery, which
 * is synchronized, reconnects when the connection is closed and binds every parameter as a string.
 * putValues is the upsert entry point: it looks up a player's row and either updates it,
 * optionally adding to the stored counts, or inserts a new row. Callers must close any ResultSet
 * they get back.
 */
package xyz.obvodex.miniboardgames.database;

import com.huskehhh.mysql.Database;
import com.huskehhh.mysql.mysql.MySQL;
import com.huskehhh.mysql.sqlite.SQLite;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

import xyz.obvodex.miniboardgames.MBG;
import xyz.obvodex.miniboardgames.configuration.ConfigurationManager;
import xyz.obvodex.miniboardgames.games.MBGGame;
import xyz.obvodex.miniboardgames.utils.Helper;
import xyz.obvodex.miniboardgames.utils.Messenger;

public class DataBaseManager {
    private MBG pl;
    /**
     * Static, so every instance shares it; -1 means no keep-alive task is recorded, and connect
     * then skips the cancel.
     */
    private static int keepAliveTaskId = -1;
    private DBType type = DBType.SQLITE;
    private Connection connection;
    private Database db;
    /**
     * Maps each raw stat column name to a display name: the first letter is upper-cased, then the
     * name goes through Helper.stringBetterer. The constructor fills it for every game.
     */
    private HashMap<String, String> configNames = new HashMap<>();

    /**
     * Connects, then walks every loaded game, creating its table and adding any stat column the
     * table lacks. Any exception, including a failed connection, is reported to the sender and
     * ends the rest of the setup.
     */
    public DataBaseManager(CommandSender sender) {
        try {
            // The config value is upper-cased so "sqlite" or "MySQL" both match; an unknown or
            // missing name leaves the type as SQLITE and the setup goes on.
            try {
                type = DBType.valueOf(ConfigurationManager.getConfigNode("mbg.database.type", String.class).toUpperCase());
            } catch (IllegalArgumentException | NullPointerException ex) {
                type = DBType.SQLITE;
            }
            this.pl = MBG.getInstance();
            Messenger.sendMessage(sender, "Database type set to " + type);
            Messenger.sendMessage(sender, "Connecting to database...");

            // Start time for the elapsed milliseconds reported at the end.
            long dbconfigTime = System.currentTimeMillis();
            connect();
            Messenger.sendMessage(sender, "Connected to DataBase");
            Messenger.sendMessage(sender, "Checking for new sql columns/tables...");
            // Counts from 1 so progress reads as n/total.
            int index = 0;
            int lastIndex = pl.getAllGames().size();
            for (MBGGame g : pl.getAllGames()) {
                index++;

                LinkedHashMap<String, String> baseColumns = new LinkedHashMap<>();
                List<String> gameColumns = new ArrayList<>();
                baseColumns.put("player", "VARCHAR(50)");
                baseColumns.put("timesPlayed", "INT(11)");

                // The game receives the map with player and timesPlayed already filled in and
                // returns its own stat map; null means it registers no columns.
                HashMap<String, String> statColumns = g.registerDBStats(baseColumns);
                List<String> columns = new ArrayList<>();
                if(statColumns != null) {
                    for (Map.Entry<String, String> entry : statColumns.entrySet()) {
                        // For example, a key "wins" becomes "Wins" before it is passed to
                        // Helper.stringBetterer.
                        String statName = entry.getKey().substring(0, 1).toUpperCase() + entry.getKey().substring(1);
                        statName = Helper.stringBetterer(statName);
                        configNames.put(entry.getKey(), statName);
                        // Each entry becomes a backticked definition such as `wins` INT(11).
                        columns.add("`" + entry.getKey() + "` " + entry.getValue());
                        gameColumns.add(entry.getKey());
                    }
                }

                // Only the stats returned by registerDBStats become columns; the player and
                // timesPlayed entries added to baseColumns appear only if the game copies them
                // into its result.
                query("CREATE TABLE IF NOT EXISTS " + g.getDBName() + " (" + String.join(",", columns) + ");");

                List<String> existingColumns = new ArrayList<>();
                // LIMIT 0,0 returns no rows but still carries the column metadata, so the existing
                // columns are read without loading any data. Names are lower-cased so the check
                // below ignores case.
                ResultSet rs = query("SELECT * FROM " + g.getDBName() +  " LIMIT 0,0");
                for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    existingColumns.add(rs.getMetaData().getColumnName(i).toLowerCase());
                rs.close();

                // Adding only the missing columns lets a game gain new stats without dropping its
                // table; columns no longer registered stay in place.
                for(String column : gameColumns)
                    if(!existingColumns.contains(column.toLowerCase())) {
                        Messenger.sendMessage(sender, "Adding new column &e" + column + "&a to table &e" + g.getDBName());
                        query("ALTER TABLE `" + g.getDBName() + "` ADD COLUMN `" + column + "` " + statColumns.get(column));
                    }
                Messenger.sendMessage(sender, "&c" + g.getName() + "&a db stats checked & fixed &2(" + index + "/" + lastIndex + ")");
            }
            Messenger.sendMessage(sender, "&3DataBase initialize finalized successfully on &a" + (System.currentTimeMillis() -
                    dbconfigTime) + "ms");
        } catch(Exception ex) {
            Messenger.sendMessage(sender, "An error occurred connecting to DB");
            Messenger.sendMessage(sender, "Report it if is needed (Info: %%__USER__%%)");
            ex.printStackTrace();
        }
    }

    /**
     * Opens a new connection for the configured type, replacing db and connection, then restarts
     * the keep-alive task. SQLite uses the configured file name inside the plugin data folder;
     * MySQL takes host, port, database, user and password from config.
     */
    private void connect() {
        if(type == DBType.SQLITE) {
            db = new SQLite(pl.getDataFolder().getAbsolutePath() + "/" + ConfigurationManager.getConfigNode("mbg.database.sqlite.filename",
                    String.class));
            connection = db.openConnection();
        } else {
            db = new MySQL(ConfigurationManager.getConfigNode("mbg.database.mysql.host", String.class),
                    ConfigurationManager.getConfigNode("mbg.database.mysql.port", String.class),
                    ConfigurationManager.getConfigNode("mbg.database.mysql.database", String.class),
                    ConfigurationManager.getConfigNode("mbg.database.mysql.username", String.class),
                    ConfigurationManager.getConfigNode("mbg.database.mysql.password", String.class));
            connection = db.openConnection();
        }
        // Cancelling the previous task keeps reconnects from stacking timers.
        if(keepAliveTaskId >= 0) Bukkit.getScheduler().cancelTask(keepAliveTaskId);
        // Periodic keep-alive query
        keepAliveTaskId = Bukkit.getScheduler().runTaskTimer(pl, () -> {
            try {
                if(type == DBType.SQLITE) query("select sqlite_version();").close();
                else query("SELECT version()").close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100, 36000).getTaskId();
    }

    public void putValues(String tb, LinkedHashMap<String, Object> values, boolean addInt) {
        try {

            // The player value must be a UUID string, since the update branch parses it. When
            // addInt is set, every other value must be an Integer.
            String uuid = values.get("player").toString();
            ResultSet rs = preparedQuery("SELECT * FROM " + tb + " WHERE `player`=?", Collections.singletonList(uuid));
            if(rs.next()) {
                if(addInt) {
                    for(Map.Entry<String, Object> a : values.entrySet()) {
                        if(!a.getKey().equals("player")) {
                            // Adds the stored value to the new one and writes the sum back into
                            // the caller's map: stored wins 3 plus a passed 2 saves 5. A missing
                            // column or a non-Integer value throws, and the whole write is
                            // skipped.
                            int sum = rs.getInt(a.getKey());
                            sum += (int) a.getValue();
                            values.put(a.getKey(), sum);
                        }
                    }
                }
                updateValues(tb, UUID.fromString(uuid), values);
            } else {
                insertValues(tb, values);
            }
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one placeholder per column, in map order. For example, {player:u, wins:5} gives
     * UPDATE t SET player = ?, wins = ? WHERE `player`=?; with params [u, 5, u].
     */
    public void updateValues(String tb, UUID player, LinkedHashMap<String, Object> columns) {
        try {
            List<String> values = new ArrayList<>();
            List<Object> params = new ArrayList<>();
            for(Map.Entry<String, Object> a : columns.entrySet()) {
                values.add(a.getKey() + " = ?");
                params.add(a.getValue());
            }
            // The player id goes last to fill the WHERE placeholder after all the SET
            // placeholders.
            params.add(player.toString());
            preparedQuery("UPDATE " + tb + " SET " + String.join(", ", values) + " WHERE `player`=?;", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Column names and placeholders follow the map's insertion order. For example, {player:u,
     * wins:1} gives INSERT INTO t (player, wins) VALUES (?, ?); with params [u, 1].
     */
    public void insertValues(String tb, LinkedHashMap<String, Object> columns) {
        try {
            preparedQuery("INSERT INTO " + tb + " (" + String.join(", ", columns.keySet()) + ") VALUES (" + columns.values().stream()
                    .map((o) -> "?").collect(Collectors.joining(", ")) + ");", new ArrayList<>(columns.values()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs SQL with no parameters; it returns what preparedQuery returns.
     */
    public ResultSet query(String query) {
        return preparedQuery(query, Collections.emptyList());
    }

    /**
     * Returns the query's result set. It returns null for a statement with no result set, or on
     * any error, which is only printed.
     */
    public synchronized ResultSet preparedQuery(String query, List<Object> params) {
        // A failed reconnect here is only printed; the second check inside the try makes a further
        // failure return null.
        if(!isConnected()) {
            try {
                connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ResultSet rs = null;
        try {
            if(!isConnected()) connect();
            PreparedStatement st = connection.prepareStatement(query);
            // Closing the returned result set closes its statement too; a statement without one
            // is closed here.
            st.closeOnCompletion();
            // Every parameter is bound with setString through String.valueOf, so numbers are sent
            // as text and a null value becomes the string "null".
            for(int i = 0; i < params.size(); i++) st.setString(i + 1, String.valueOf(params.get(i)));
            if(st.execute()) rs = st.getResultSet();
            else st.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return rs;
    }

    public void queryAsync(String query, Consumer<ResultSet> callback) {
        Bukkit.getScheduler().runTaskAsynchronously(pl, () -> {
            // query holds the same lock as the main thread's queries, so the connection is never
            // used or replaced by two threads at once.
            ResultSet result = query(query);
            // The callback is moved back to the main server thread; it only runs when the
            // statement produced a result set, which is closed once the callback returns.
            if(result != null)
                Bukkit.getScheduler().runTask(pl, () -> {
                    callback.accept(result);
                    try {
                        result.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                });
        });
    }

    /**
     * A null or closed connection counts as disconnected. An error while checking also counts as
     * disconnected and clears the stored keep-alive id.
     */
    private boolean isConnected() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            keepAliveTaskId = -1;
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Prepends the configured prefix: with a prefix of mbg_, "chess" becomes mbg_chess.
     */
    public static String getTableName(String n) {
        return ConfigurationManager.getConfigNode("mbg.database.tableprefix", String.class) + n;
    }

    /**
     * Returns the map itself, not a copy.
     */
    public HashMap<String, String> getConfigurationNames() {
        return configNames;
    }
}
