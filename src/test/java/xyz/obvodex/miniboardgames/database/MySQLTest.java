/*
 * Reruns every SQLiteTest case against a MariaDB server by overriding the config text, the table
 * name and the connection that the parent uses. Each instance gets a table prefix built from the
 * nanosecond clock in base 36. After each test every table with that prefix is dropped, so runs
 * sharing the mbg database do not see each other's rows.
 */
package xyz.obvodex.miniboardgames.database;

import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * The SQLite test's start, play, stats, top and reset on the MariaDB server named by
 * MBG_TEST_MYSQL_PORT (database, user and password "mbg"), in tables of a prefix of its own that
 * are dropped after.
 */
class MySQLTest extends SQLiteTest {

    /**
     * When the variable is unset, the assumption in needsServer skips the whole class instead of
     * failing it.
     */
    private static final String PORT = System.getenv("MBG_TEST_MYSQL_PORT");
    private final String prefix = "t" + Long.toString(System.nanoTime(), 36) + "_";

    @BeforeAll
    static void needsServer() {
        assumeTrue(PORT != null, "MBG_TEST_MYSQL_PORT is not set");
    }

    @Override
    protected String config() {
        // Appends a database section to the parent's config text. The port is quoted so that YAML
        // reads it as a string.
        return super.config() + "  database:\n    type: mysql\n    tableprefix: " + prefix + "\n    mysql:\n"
                + "      host: 127.0.0.1\n      port: '" + PORT + "'\n      database: mbg\n      username: mbg\n      password: mbg\n";
    }

    @Override
    protected String table() {
        return prefix + "coinflip";
    }

    @Override
    protected Connection connect() throws SQLException {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + PORT + "/mbg", "mbg", "mbg");
    }

    @AfterEach
    void dropTables() throws SQLException {
        try (Connection c = connect()) {
            List<String> tables = new ArrayList<>();
            // The % in the LIKE pattern matches any suffix, so every table created under this
            // instance's prefix is listed and dropped.
            ResultSet rs = c.createStatement().executeQuery("SHOW TABLES LIKE '" + prefix + "%'");
            while (rs.next())
                tables.add(rs.getString(1));
            for (String t : tables)
                c.createStatement().execute("DROP TABLE `" + t + "`");
        }
    }
}
