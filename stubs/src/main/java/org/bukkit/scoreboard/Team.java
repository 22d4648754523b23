// Stand-in for Bukkit's org.bukkit.scoreboard.Team.
package org.bukkit.scoreboard;

public interface Team {
    String getName();

    String getPrefix();

    void setPrefix(String prefix);

    void addEntry(String entry);
}
