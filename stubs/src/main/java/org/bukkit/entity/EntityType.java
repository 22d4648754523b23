// Stand-in for Bukkit's org.bukkit.entity.EntityType: the types AStory, its data files and the
// stand-in server use (COW is a farm animal).
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND, ARROW, COW, DROPPED_ITEM, PLAYER, PRIMED_TNT, SKELETON, ZOMBIE
}
