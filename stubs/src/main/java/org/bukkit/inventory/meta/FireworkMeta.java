package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.FireworkEffect;

/**
 * Stand-in for the Bukkit 1.12 server API: the meta of a FIREWORK (its bursts and flight power).
 */
public class FireworkMeta extends ItemMeta {

    /**
     * Unlike Bukkit's FireworkMeta, this stub has no getters, so effects and power can be set but
     * never read back.
     */
    private List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }

    public void setPower(int power) {
        if (power < 0 || power > 128)
            throw new IllegalArgumentException("Power must be 0 to 128");
        this.power = power;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && effects.isEmpty() && power == 0;
    }

    @Override
    public FireworkMeta clone() {
        FireworkMeta m = (FireworkMeta) super.clone();
        m.effects = new ArrayList<>(effects);
        return m;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && power == ((FireworkMeta) o).power && effects.equals(((FireworkMeta) o).effects);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), effects, power);
    }
}
