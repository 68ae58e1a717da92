package org.bukkit.configuration.serialization;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Bukkit 1.12 server API: turns ConfigurationSerializable objects into maps with
 * a "==" class key and back.
 */
public class ConfigurationSerialization {

    public static final String SERIALIZED_TYPE_KEY = "==";

    private ConfigurationSerialization() {
    }

    /** The object's map, with its class name under "==" first. */
    public static Map<String, Object> serializeObject(ConfigurationSerializable object) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(SERIALIZED_TYPE_KEY, object.getClass().getName());
        map.putAll(object.serialize());
        return map;
    }

    /** The object a map with a "==" class key stands for; null if the class can't read it. */
    public static ConfigurationSerializable deserializeObject(Map<String, ?> args) {
        try {
            Class<?> clazz = Class.forName(String.valueOf(args.get(SERIALIZED_TYPE_KEY)));
            Method m = clazz.getMethod("deserialize", Map.class);
            return (ConfigurationSerializable) m.invoke(null, args);
        } catch (ReflectiveOperationException | ClassCastException e) {
            // A missing or unknown class gives null here, while Bukkit throws
            // IllegalArgumentException.
            return null;
        }
    }
}
