// Stand-in for Bukkit's org.bukkit.configuration.MemorySection: nested sections addressed by dotted
// paths. Keys are text; a set ConfigurationSection or Map is stored as a section of its own.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof MemorySection) {
                for (String k : ((MemorySection) e.getValue()).getKeys(true)) {
                    keys.add(e.getKey() + "." + k);
                }
            }
        }
        return keys;
    }

    /** Path parts; empty parts (a trailing dot) are skipped, so "a.b." names section b. */
    private static List<String> parts(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("\\.")) {
            if (!p.isEmpty()) {
                parts.add(p);
            }
        }
        return parts;
    }

    @Override
    public Object get(String path) {
        Object cur = this;
        for (String p : parts(path)) {
            if (!(cur instanceof MemorySection)) {
                return null;
            }
            cur = ((MemorySection) cur).map.get(p);
        }
        return cur;
    }

    @Override
    public void set(String path, Object value) {
        List<String> parts = parts(path);
        MemorySection sec = this;
        for (int i = 0; i < parts.size() - 1; i++) {
            Object next = sec.map.get(parts.get(i));
            if (!(next instanceof MemorySection)) {
                if (value == null) {
                    return;
                }
                next = new MemorySection();
                sec.map.put(parts.get(i), next);
            }
            sec = (MemorySection) next;
        }
        String key = parts.get(parts.size() - 1);
        if (value == null) {
            sec.map.remove(key);
        } else {
            sec.map.put(key, wrap(value));
        }
    }

    /**
     * Copies sections and turns Maps into sections before storing; Bukkit's set stores the given
     * object itself, so there a Map value stays a Map.
     */
    private static Object wrap(Object value) {
        if (value instanceof ConfigurationSection) {
            ConfigurationSection from = (ConfigurationSection) value;
            MemorySection copy = new MemorySection();
            for (String k : from.getKeys(false)) {
                copy.map.put(k, wrap(from.get(k)));
            }
            return copy;
        }
        if (value instanceof Map) {
            MemorySection copy = new MemorySection();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                copy.map.put(String.valueOf(e.getKey()), wrap(e.getValue()));
            }
            return copy;
        }
        return value;
    }

    /** The plain maps and lists a YAML writer takes. */
    protected Map<String, Object> toPlainMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            out.put(e.getKey(), v instanceof MemorySection ? ((MemorySection) v).toPlainMap() : v);
        }
        return out;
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
    public String getString(String path) {
        Object v = get(path);
        return v == null ? null : v.toString();
    }

    @Override
    public String getString(String path, String def) {
        Object v = get(path);
        return v == null ? def : v.toString();
    }

    @Override
    public int getInt(String path) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    @Override
    public long getLong(String path) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    @Override
    public double getDouble(String path) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    @Override
    public boolean getBoolean(String path) {
        Object v = get(path);
        return v instanceof Boolean && (Boolean) v;
    }

    @Override
    public List<?> getList(String path) {
        Object v = get(path);
        return v instanceof List ? (List<?>) v : null;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        Object v = get(path);
        if (v instanceof List) {
            // Adds every element as String.valueOf text, null as "null"; Bukkit keeps only strings
            // and primitive wrappers.
            for (Object o : (List<?>) v) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path);
        return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
    }

    @Override
    public String toString() {
        return toPlainMap().toString();
    }
}
