package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * Stand-in for the Bukkit 1.12 server API: an object a configuration writes as a map (with its
 * class under the "==" key) and reads back through the class's static deserialize(Map).
 */
public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
