package com.huskehhh.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in for the MySQL/SQLite connection helper library the plug-in uses: opens a real JDBC
 * connection through the served drivers. Failures are thrown unchecked, as the caller expects.
 */
public abstract class Database {

    protected Connection connection;

    protected abstract String getUrl();

    protected String getUser() {
        return null;
    }

    protected String getPassword() {
        return null;
    }

    public Connection openConnection() {
        try {
            connection = getUser() == null ? DriverManager.getConnection(getUrl())
                    : DriverManager.getConnection(getUrl(), getUser(), getPassword());
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException("Cannot open " + getUrl() + ": " + e.getMessage(), e);
        }
    }
}
