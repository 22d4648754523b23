// Stand-in for MythicMobs' io.lumine.xikage.mythicmobs.mobs.ActiveMob: a living mythic mob.
package io.lumine.xikage.mythicmobs.mobs;

import org.bukkit.entity.Entity;

public class ActiveMob {
    private final Entity entity;
    private final MythicMob type;

    public ActiveMob(Entity entity, MythicMob type) {
        this.entity = entity;
        this.type = type;
    }

    /**
     * Bukkit entity here; MythicMobs returns a wrapper.
     */
    public Entity getEntity() {
        return entity;
    }

    public MythicMob getType() {
        return type;
    }
}
