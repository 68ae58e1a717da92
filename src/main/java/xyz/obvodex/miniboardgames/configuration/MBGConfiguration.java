/*
 * Holds a flat snapshot of a Bukkit configuration, with every deep key path mapped to its value.
 * Reads use a checked cast: an absent key gives null and a wrong type throws ClassCastException.
 */
package xyz.obvodex.miniboardgames.configuration;

import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;

public class MBGConfiguration {

    private HashMap<String,Object> nodes = new HashMap<String,Object>();

    public MBGConfiguration(FileConfiguration config) {
        setNodes(config);
    }

    public void setNodes(FileConfiguration config) {
        nodes.clear();
        for(String s : config.getKeys(true)) {
            nodes.put(s,config.get(s));
        }
    }

    public void setNode(String key, Object value) {
        nodes.put(key,value);
    }

	public <E> E getNode(String node, Class<E> type) {
		return nodes.containsKey(node) ? type.cast(nodes.get(node)) : null;
	}
}
