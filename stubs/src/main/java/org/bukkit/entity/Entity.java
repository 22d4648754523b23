// Stand-in for Bukkit's org.bukkit.entity.Entity: the members AStory calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable {
    UUID getUniqueId();

    int getEntityId();

    String getName();

    EntityType getType();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    void setVelocity(Vector velocity);

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    void remove();

    boolean isDead();

    void setLastDamageCause(EntityDamageEvent event);

    EntityDamageEvent getLastDamageCause();
}
