// Stand-in for MythicMobs' BukkitAPIHelper: which entities are mythic mobs, and of what type.
package io.lumine.xikage.mythicmobs.api.bukkit;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.lumine.xikage.mythicmobs.mobs.ActiveMob;

import org.bukkit.entity.Entity;

public class BukkitAPIHelper {
    private final Map<UUID, ActiveMob> active = new HashMap<>();

    public boolean isMythicMob(Entity entity) {
        return entity != null && active.containsKey(entity.getUniqueId());
    }

    public ActiveMob getMythicMobInstance(Entity entity) {
        return entity == null ? null : active.get(entity.getUniqueId());
    }

    /** Records a spawned mythic mob (the stand-in server's spawn calls this). */
    public void register(ActiveMob mob) {
        active.put(mob.getEntity().getUniqueId(), mob);
    }

    public void clear() {
        active.clear();
    }
}
