package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/**
 * Stand-in for the Bukkit 1.12 server API: a configuration kept as YAML (through snakeyaml).
 * Sections are written as maps; ConfigurationSerializable values (ItemStacks) as maps with their
 * class under "==", which are read back as the object.
 */
public class YamlConfiguration extends FileConfiguration {

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(Integer.MAX_VALUE);
        options.setAllowUnicode(true);
        LoaderOptions loader = new LoaderOptions();
        return new Yaml(new SafeConstructor(loader), new Representer(options), options, loader);
    }

    @Override
    public String saveToString() {
        Map<String, Object> values = toPlain(this);
        // No header is written, unlike Bukkit, which puts the options' header comment before the
        // dump.
        if (values.isEmpty())
            return "";
        return yaml().dump(values);
    }

    private static Map<String, Object> toPlain(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : section.getKeys(false))
            out.put(key, toPlain(section.get(key)));
        return out;
    }

    private static Object toPlain(Object value) {
        if (value instanceof ConfigurationSection)
            return toPlain((ConfigurationSection) value);
        if (value instanceof ConfigurationSerializable)
            return toPlain(ConfigurationSerialization.serializeObject((ConfigurationSerializable) value));
        if (value instanceof Map) {
            Map<Object, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                out.put(e.getKey(), toPlain(e.getValue()));
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) value)
                out.add(toPlain(o));
            return out;
        }
        if (value instanceof Short || value instanceof Byte)
            return ((Number) value).intValue();
        if (value instanceof Float)
            return ((Float) value).doubleValue();
        return value;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (loaded != null && !(loaded instanceof Map))
            throw new InvalidConfigurationException("Top level is not a Map.");
        map.clear();
        // Leading comments are dropped, unlike Bukkit, which reads them into the options' header.
        if (loaded != null)
            for (Map.Entry<?, ?> e : ((Map<?, ?>) loaded).entrySet())
                put(this, e.getKey().toString(), e.getValue());
    }

    private static void put(ConfigurationSection section, String key, Object value) {
        if (value instanceof Map && !((Map<?, ?>) value).containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
            ConfigurationSection child = section.createSection(key);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                put(child, e.getKey().toString(), e.getValue());
        } else
            section.set(key, fromPlain(value));
    }

    @SuppressWarnings("unchecked")
    private static Object fromPlain(Object value) {
        if (value instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                m.put(e.getKey().toString(), fromPlain(e.getValue()));
            if (m.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                Object o = ConfigurationSerialization.deserializeObject(m);
                return o == null ? m : o;
            }
            return m;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) value)
                out.add(fromPlain(o));
            return out;
        }
        return value;
    }

    /** The file's configuration; empty if it can't be read (problems other than a missing file are printed). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
        } catch (IOException | InvalidConfigurationException ex) {
            // Unlike Bukkit, which logs the failure at SEVERE through the server logger, this
            // prints to standard error.
            System.err.println("Cannot load " + file);
            ex.printStackTrace();
        }
        return config;
    }
}
