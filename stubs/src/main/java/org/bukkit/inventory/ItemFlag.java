// Stand-in for Bukkit's org.bukkit.inventory.ItemFlag: the flags AStory sets.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ATTRIBUTES, HIDE_UNBREAKABLE
}
