package com.huskehhh.mysql.sqlite;

import com.huskehhh.mysql.Database;

/**
 * Stand-in for the helper library's SQLite database: a file opened through sqlite-jdbc.
 */
public class SQLite extends Database {

    private final String path;

    public SQLite(String path) {
        this.path = path;
    }

    @Override
    protected String getUrl() {
        return "jdbc:sqlite:" + path;
    }
}
