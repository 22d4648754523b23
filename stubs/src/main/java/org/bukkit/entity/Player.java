// Stand-in for Bukkit's org.bukkit.entity.Player: the members AStory calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, CommandSender {
    String getDisplayName();

    void setFoodLevel(int value);

    int getFoodLevel();

    void setLevel(int level);

    int getLevel();

    void setWalkSpeed(float value);

    float getWalkSpeed();

    void setHealthScaled(boolean scale);

    boolean isHealthScaled();

    void setScoreboard(Scoreboard scoreboard);

    Scoreboard getScoreboard();
}
