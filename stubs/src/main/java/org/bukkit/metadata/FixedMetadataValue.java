// Stand-in for Bukkit's org.bukkit.metadata.FixedMetadataValue: a value owned by a plugin.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin owner;
    private final Object value;

    /**
     * Accepts a null plugin, which Bukkit rejects.
     */
    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.owner = owningPlugin;
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }

    @Override
    public int asInt() {
        // Non-Number values give 0; Bukkit also parses numeric strings.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public long asLong() {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    @Override
    public double asDouble() {
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    @Override
    public boolean asBoolean() {
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    @Override
    public String asString() {
        return value == null ? "" : value.toString();
    }

    @Override
    public Plugin getOwningPlugin() {
        return owner;
    }
}
