package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;

/**
 * Stand-in for the Bukkit 1.12 server API: the meta of a BANNER (its patterns, in order; the base
 * colour is the item's durability on 1.12).
 */
public class BannerMeta extends ItemMeta {

    private List<Pattern> patterns = new ArrayList<>();

    public List<Pattern> getPatterns() {
        return new ArrayList<>(patterns);
    }

    public void addPattern(Pattern pattern) {
        patterns.add(pattern);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && patterns.isEmpty();
    }

    @Override
    public BannerMeta clone() {
        BannerMeta m = (BannerMeta) super.clone();
        m.patterns = new ArrayList<>(patterns);
        return m;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && patterns.equals(((BannerMeta) o).patterns);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), patterns);
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (!patterns.isEmpty()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Pattern p : patterns) {
                Map<String, Object> pm = new LinkedHashMap<>();
                pm.put("color", p.getColor().name());
                // Writes the PatternType constant name, where Bukkit's Pattern serializes the
                // pattern's short identifier, so maps written here need not match real banner
                // data.
                pm.put("pattern", p.getPattern().name());
                list.add(pm);
            }
            map.put("patterns", list);
        }
        return map;
    }

    @Override
    public void deserialize(Map<String, Object> map) {
        super.deserialize(map);
        if (map.get("patterns") instanceof List)
            for (Object o : (List<?>) map.get("patterns")) {
                Map<?, ?> pm = (Map<?, ?>) o;
                patterns.add(new Pattern(DyeColor.valueOf(pm.get("color").toString()),
                        PatternType.valueOf(pm.get("pattern").toString())));
            }
    }
}
