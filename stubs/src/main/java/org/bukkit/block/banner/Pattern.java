package org.bukkit.block.banner;

import java.util.Objects;

import org.bukkit.DyeColor;

/**
 * Stand-in for the Bukkit 1.12 server API: one banner layer, a colour and a pattern.
 */
public class Pattern {

    /**
     * Unlike Bukkit's Pattern, this class is not ConfigurationSerializable.
     */
    private final DyeColor color;
    private final PatternType pattern;

    public Pattern(DyeColor color, PatternType pattern) {
        this.color = color;
        this.pattern = pattern;
    }

    public DyeColor getColor() {
        return color;
    }

    public PatternType getPattern() {
        return pattern;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Pattern && ((Pattern) o).color == color && ((Pattern) o).pattern == pattern;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, pattern);
    }
}
