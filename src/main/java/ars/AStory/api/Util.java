package ars.AStory.api;

import ars.AStory.AStory;

import java.io.File;

import org.bukkit.plugin.Plugin;

public class Util {

    /**
     * Saves the bundled file of the DefaultClass into classes/ when it is not there, since every
     * new player file is built from that class.
     */
    public static void util() {
        Plugin plugin = AStory.getPlugin();
        String file = "classes/" + plugin.getConfig().getString("DefaultClass").toLowerCase() + ".yml";
        if (!new File(plugin.getDataFolder(), file).exists() && plugin.getResource(file) != null) {
            plugin.saveResource(file, false);
        }
    }
}
