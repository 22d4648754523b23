// Stand-in for Citizens' net.citizensnpcs.api.npc.NPC: the members AStory calls.
package net.citizensnpcs.api.npc;

import java.util.UUID;

import net.citizensnpcs.api.ai.Navigator;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public interface NPC {
    UUID getUniqueId();

    String getName();

    void setName(String name);

    MetadataStore data();

    Entity getEntity();

    boolean isSpawned();

    boolean spawn(Location location);

    boolean despawn();

    void teleport(Location location, TeleportCause cause);

    Navigator getNavigator();

    boolean isProtected();

    void setProtected(boolean isProtected);

    boolean isFlyable();

    void setFlyable(boolean flyable);
}
