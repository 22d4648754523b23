// Stand-in for Bukkit's org.bukkit.enchantments.Enchantment: a named enchantment; the list holds
// one, which the scroll upgrade merges.
package org.bukkit.enchantments;

import java.io.ObjectStreamException;
import java.io.Serializable;

public abstract class Enchantment implements Serializable {
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL") {
    };
    /**
     * Only DAMAGE_ALL is listed, so getByName gives null for every other vanilla name that Bukkit
     * knows.
     */
    private static final Enchantment[] ALL = {DAMAGE_ALL};
    private final String name;

    protected Enchantment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static Enchantment getByName(String name) {
        for (Enchantment e : ALL) {
            if (e.name.equals(name)) {
                return e;
            }
        }
        return null;
    }

    public static Enchantment[] values() {
        return ALL.clone();
    }

    protected Object readResolve() throws ObjectStreamException {
        return getByName(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
