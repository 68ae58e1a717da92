/*
 * Lists the database back ends the plugin can connect to: SQLite and MySQL.
 */
package xyz.obvodex.miniboardgames.database;

public enum DBType {
    SQLITE,
    MYSQL;
}
