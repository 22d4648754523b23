// Stand-in for Bukkit's org.bukkit.attribute.Attribute: the attribute AStory reads.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MAX_HEALTH
}
