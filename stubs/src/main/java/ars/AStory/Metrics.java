// Stand-in for the bStats telemetry client that AStory.onEnable starts. The telemetry service
// cannot be reached here, so this only lets onEnable run and sends nothing.
package ars.AStory;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
    public Metrics(JavaPlugin plugin) {
    }
}
