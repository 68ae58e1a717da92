package org.bukkit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bukkit 1.12 server API: one firework burst (its colours).
 */
public final class FireworkEffect {

    private final List<Color> colors;

    private FireworkEffect(List<Color> colors) {
        this.colors = colors;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<Color> getColors() {
        return new ArrayList<>(colors);
    }

    /** Builds a FireworkEffect; at least one colour is needed. */
    public static final class Builder {

        private final List<Color> colors = new ArrayList<>();

        Builder() {
        }

        public Builder withColor(Color... colors) {
            // Null colours are kept here; Bukkit's builder rejects them with
            // IllegalArgumentException.
            for (Color c : colors)
                this.colors.add(c);
            return this;
        }

        public FireworkEffect build() {
            if (colors.isEmpty())
                throw new IllegalStateException("Cannot make FireworkEffect without any color");
            return new FireworkEffect(new ArrayList<>(colors));
        }
    }
}
