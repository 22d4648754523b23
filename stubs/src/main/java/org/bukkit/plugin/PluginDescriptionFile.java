// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile: what plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<?, ?> yaml;

    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml().load(stream);
        yaml = loaded instanceof Map ? (Map<?, ?>) loaded : new LinkedHashMap<>();
    }

    public String getName() {
        // A missing key gives the string null; Bukkit rejects a plugin.yml without name, main or
        // version.
        return String.valueOf(yaml.get("name"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    /** The names under commands:. */
    public List<String> getCommandNames() {
        List<String> out = new ArrayList<>();
        if (yaml.get("commands") instanceof Map) {
            for (Object k : ((Map<?, ?>) yaml.get("commands")).keySet()) {
                out.add(String.valueOf(k));
            }
        }
        return out;
    }
}
