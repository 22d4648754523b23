// Stand-in for MythicMobs' MythicMobSpawnEvent.
package io.lumine.xikage.mythicmobs.api.bukkit.events;

import io.lumine.xikage.mythicmobs.mobs.ActiveMob;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Unlike MythicMobs' event, this stub is not Cancellable.
 */
public class MythicMobSpawnEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final ActiveMob mob;

    public MythicMobSpawnEvent(ActiveMob mob) {
        this.mob = mob;
    }

    public Entity getEntity() {
        return mob.getEntity();
    }

    public MythicMob getMobType() {
        return mob.getType();
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
