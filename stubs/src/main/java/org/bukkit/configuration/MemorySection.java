package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the Bukkit 1.12 server API: a configuration section that keeps its values in
 * memory, in insertion order. Setting a ConfigurationSection copies its values into a new section
 * here.
 */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();

    protected MemorySection() {
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof MemorySection)
                for (String k : ((MemorySection) e.getValue()).getKeys(true))
                    keys.add(e.getKey() + "." + k);
        }
        return keys;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String k : getKeys(deep))
            values.put(k, get(k));
        return values;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        // No defaults exist here, so a missing path gives null; Bukkit first falls back to the
        // root's default value.
        return get(path, null);
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty())
            return this;
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object v = map.get(path);
            return v == null ? def : v;
        }
        Object child = map.get(path.substring(0, dot));
        if (child instanceof MemorySection)
            return ((MemorySection) child).get(path.substring(dot + 1), def);
        return def;
    }

    @Override
    public void set(String path, Object value) {
        // Paths always split on '.', while Bukkit takes the separator from the root's options.
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = map.get(key);
            if (!(child instanceof MemorySection)) {
                if (value == null)
                    return;
                child = createSection(key);
            }
            ((MemorySection) child).set(path.substring(dot + 1), value);
            return;
        }
        // A section value becomes a deep copy here, unlike Bukkit, which stores the given section
        // itself, so later changes to that section don't show up here.
        if (value == null)
            map.remove(path);
        else if (value instanceof ConfigurationSection)
            createSection(path, ((ConfigurationSection) value).getValues(false));
        else
            map.put(path, value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = map.get(key);
            if (!(child instanceof MemorySection))
                child = createSection(key);
            return ((MemorySection) child).createSection(path.substring(dot + 1));
        }
        MemorySection section = new MemorySection();
        map.put(path, section);
        return section;
    }

    /** A new section holding the map's entries (nested maps become sections). */
    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> e : values.entrySet()) {
            if (e.getValue() instanceof Map)
                section.createSection(e.getKey().toString(), (Map<?, ?>) e.getValue());
            else
                section.set(e.getKey().toString(), e.getValue());
        }
        return section;
    }

    @Override
    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    @Override
    public int getInt(String path) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    @Override
    public boolean getBoolean(String path) {
        Object v = get(path);
        return v instanceof Boolean && (Boolean) v;
    }

    @Override
    public double getDouble(String path) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    @Override
    public List<?> getList(String path) {
        Object v = get(path);
        return v instanceof List ? (List<?>) v : null;
    }

    /** The list's strings, numbers and booleans as strings; empty if there is no list. */
    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null)
            for (Object o : list)
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character)
                    result.add(o.toString());
        return result;
    }

    @Override
    public ItemStack getItemStack(String path) {
        Object v = get(path);
        return v instanceof ItemStack ? (ItemStack) v : null;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path);
        return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
    }
}
