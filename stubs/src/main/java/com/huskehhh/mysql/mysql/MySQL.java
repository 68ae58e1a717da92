/*
 * Opens its server through a jdbc:mariadb URL built from host, port and database.
 */
package com.huskehhh.mysql.mysql;

import com.huskehhh.mysql.Database;

/**
 * Stand-in for the helper library's MySQL database: a server reached through MariaDB's driver.
 */
public class MySQL extends Database {

    private final String host, port, database, user, password;

    public MySQL(String host, String port, String database, String user, String password) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
    }

    @Override
    protected String getUrl() {
        return "jdbc:mariadb://" + host + ":" + port + "/" + database;
    }

    @Override
    protected String getUser() {
        return user;
    }

    @Override
    protected String getPassword() {
        return password;
    }
}
