// Stand-in for Citizens' net.citizensnpcs.api.ai.Navigator.
package net.citizensnpcs.api.ai;

import org.bukkit.entity.Entity;

public interface Navigator {
    void setTarget(Entity target, boolean aggressive);

    /**
     * Citizens returns an EntityTarget.
     */
    Entity getEntityTarget();

    void setPaused(boolean paused);

    boolean isPaused();
}
