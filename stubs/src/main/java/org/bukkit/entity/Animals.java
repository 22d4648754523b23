// Stand-in for Bukkit's org.bukkit.entity.Animals: farm animals such as a cow.
package org.bukkit.entity;

public interface Animals extends LivingEntity {
}
