// Stand-in server: Citizens' NPC registry, present when the server is started with "Citizens".
// A spawned NPC is a player-like entity in the world carrying "NPC" metadata.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.citizensnpcs.api.ai.Navigator;
import net.citizensnpcs.api.npc.MetadataStore;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.metadata.FixedMetadataValue;

public final class Citizens implements NPCRegistry {
    private final StandInServer server;
    private final Map<UUID, Npc> npcs = new LinkedHashMap<>();

    Citizens(StandInServer server) {
        this.server = server;
    }

    @Override
    public NPC createNPC(EntityType type, String name) {
        // The type is ignored; spawn always makes a player-like entity, where Citizens would spawn
        // the requested type.
        Npc npc = new Npc(name);
        npcs.put(npc.uuid, npc);
        return npc;
    }

    @Override
    public NPC getByUniqueId(UUID uuid) {
        return npcs.get(uuid);
    }

    @Override
    public Iterator<NPC> iterator() {
        return new ArrayList<NPC>(npcs.values()).iterator();
    }

    final class Npc implements NPC, Navigator, MetadataStore {
        private final UUID uuid = UUID.randomUUID();
        private final Map<String, Object> data = new HashMap<>();
        private String name;
        private StandInPlayer entity;
        private Entity target;
        private boolean paused;
        private boolean isProtected = true;
        private boolean flyable;

        Npc(String name) {
            this.name = name;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setName(String value) {
            name = value;
            if (entity != null) {
                Location at = entity.getLocation();
                despawn();
                spawn(at);
            }
        }

        @Override
        public MetadataStore data() {
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T get(String key) {
            return (T) data.get(key);
        }

        @Override
        public void set(String key, Object value) {
            data.put(key, value);
        }

        @Override
        public Entity getEntity() {
            return entity;
        }

        @Override
        public boolean isSpawned() {
            return entity != null;
        }

        @Override
        public boolean spawn(Location at) {
            if (entity != null) {
                return false;
            }
            entity = new StandInPlayer(server, name, at, null);
            entity.setMetadata("NPC", new FixedMetadataValue(null, true));
            server.getWorld().add(entity);
            return true;
        }

        @Override
        public boolean despawn() {
            if (entity == null) {
                return false;
            }
            entity.remove();
            entity = null;
            return true;
        }

        @Override
        public void teleport(Location to, TeleportCause cause) {
            if (entity != null) {
                entity.teleport(to);
            }
        }

        @Override
        public Navigator getNavigator() {
            return this;
        }

        @Override
        public void setTarget(Entity value, boolean aggressive) {
            // Only stores the target; Citizens' navigator also starts moving the NPC toward it.
            target = value;
        }

        @Override
        public Entity getEntityTarget() {
            return target;
        }

        @Override
        public void setPaused(boolean value) {
            paused = value;
        }

        @Override
        public boolean isPaused() {
            return paused;
        }

        @Override
        public boolean isProtected() {
            return isProtected;
        }

        @Override
        public void setProtected(boolean value) {
            isProtected = value;
        }

        @Override
        public boolean isFlyable() {
            return flyable;
        }

        @Override
        public void setFlyable(boolean value) {
            flyable = value;
        }

        @Override
        public String toString() {
            return name + " " + uuid + (entity == null ? " despawned" : " at " + entity.getLocation() + " #" + entity.getEntityId())
                    + " skin=" + data.get("player-skin-name") + " protected=" + isProtected + " flyable=" + flyable
                    + " target=" + (target == null ? "-" : target.getName()) + (paused ? " paused" : "");
        }
    }
}
