// Stand-in for HolographicDisplays' HologramsAPI: creates text holograms and keeps the live ones.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class HologramsAPI {
    private static final List<Hologram> LIVE = new ArrayList<>();

    public static Hologram createHologram(Plugin plugin, Location source) {
        Hologram h = new SimpleHologram(source.clone());
        LIVE.add(h);
        return h;
    }

    /**
     * Ignores the plugin and returns every live hologram; HolographicDisplays returns only those
     * the given plugin created.
     */
    public static Collection<Hologram> getHolograms(Plugin plugin) {
        return new ArrayList<>(LIVE);
    }

    /** Forgets every hologram (a fresh stand-in server starts with none). */
    public static void clear() {
        LIVE.clear();
    }

    private static final class SimpleHologram implements Hologram, VisibilityManager {
        private Location location;
        private final List<String> lines = new ArrayList<>();
        /**
         * Starts false; in HolographicDisplays a new hologram is visible by default.
         */
        private boolean visible;
        private boolean deleted;

        SimpleHologram(Location location) {
            this.location = location;
        }

        @Override
        public TextLine appendTextLine(String text) {
            lines.add(text);
            return () -> text;
        }

        @Override
        public VisibilityManager getVisibilityManager() {
            return this;
        }

        @Override
        public void teleport(Location to) {
            location = to.clone();
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public void delete() {
            deleted = true;
            LIVE.remove(this);
        }

        @Override
        public boolean isDeleted() {
            return deleted;
        }

        @Override
        public void setVisibleByDefault(boolean visibleByDefault) {
            visible = visibleByDefault;
        }

        @Override
        public boolean isVisibleByDefault() {
            return visible;
        }

        @Override
        public String toString() {
            return lines + " at " + location;
        }
    }
}
