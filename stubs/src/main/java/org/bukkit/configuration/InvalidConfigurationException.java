package org.bukkit.configuration;

/**
 * Stand-in for the Bukkit 1.12 server API: a configuration file that is not valid YAML (or not a
 * map).
 */
public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String msg) {
        super(msg);
    }

    public InvalidConfigurationException(Throwable cause) {
        super(cause);
    }
}
