// Stand-in server: the entities of its world (mobs, animals, armor stands, arrows, primed TNT,
// dropped items) with health, the max-health attribute, metadata and a last damage cause.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Animals;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public final class Entities {
    private static int nextId = 1;

    private Entities() {
    }

    /** Any entity: identity, place, name, metadata per owning plug-in. */
    public static class Base implements Entity {
        protected final StandInServer server;
        private final int id = nextId++;
        private final UUID uuid;
        private final EntityType type;
        private final Map<String, List<MetadataValue>> metadata = new LinkedHashMap<>();
        private Location location;
        private Vector velocity = new Vector(0, 0, 0);
        private String customName;
        private boolean nameVisible;
        protected boolean removed;
        private EntityDamageEvent lastDamage;

        Base(StandInServer server, EntityType type, Location location, UUID uuid) {
            this.server = server;
            this.type = type;
            this.location = location.clone();
            this.uuid = uuid == null ? UUID.randomUUID() : uuid;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public int getEntityId() {
            return id;
        }

        @Override
        public String getName() {
            return customName != null ? customName : type.name();
        }

        @Override
        public EntityType getType() {
            return type;
        }

        @Override
        public Location getLocation() {
            return location.clone();
        }

        @Override
        public World getWorld() {
            return location.getWorld();
        }

        @Override
        public boolean teleport(Location to) {
            // Always succeeds, even for a removed entity, whereas Bukkit refuses to teleport a
            // dead one.
            location = to.clone();
            return true;
        }

        @Override
        public void setVelocity(Vector v) {
            velocity = v;
        }

        @Override
        public String getCustomName() {
            return customName;
        }

        @Override
        public void setCustomName(String name) {
            customName = name;
        }

        @Override
        public void setCustomNameVisible(boolean flag) {
            nameVisible = flag;
        }

        @Override
        public void remove() {
            removed = true;
            server.getWorld().remove(this);
        }

        @Override
        public boolean isDead() {
            return removed;
        }

        @Override
        public void setLastDamageCause(EntityDamageEvent event) {
            lastDamage = event;
        }

        @Override
        public EntityDamageEvent getLastDamageCause() {
            return lastDamage;
        }

        /** A plug-in's new value under a key replaces its earlier one. */
        @Override
        public void setMetadata(String key, MetadataValue value) {
            List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
            values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
            values.add(value);
        }

        @Override
        public List<MetadataValue> getMetadata(String key) {
            List<MetadataValue> values = metadata.get(key);
            return values == null ? new ArrayList<>() : new ArrayList<>(values);
        }

        @Override
        public boolean hasMetadata(String key) {
            return metadata.containsKey(key) && !metadata.get(key).isEmpty();
        }

        @Override
        public void removeMetadata(String key, Plugin owner) {
            if (metadata.containsKey(key)) {
                metadata.get(key).removeIf(v -> v.getOwningPlugin() == owner);
            }
        }

        /** "key=value" for every metadata entry. */
        public String describeMetadata() {
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, List<MetadataValue>> e : metadata.entrySet()) {
                for (MetadataValue v : e.getValue()) {
                    b.append(' ').append(e.getKey()).append('=').append(v.value());
                }
            }
            return b.toString().trim();
        }
    }

    /** The max-health attribute: a base value and no modifiers. */
    static final class MaxHealth implements AttributeInstance {
        private double base;

        MaxHealth(double base) {
            this.base = base;
        }

        @Override
        public double getBaseValue() {
            return base;
        }

        @Override
        public void setBaseValue(double value) {
            base = value;
        }

        @Override
        public double getValue() {
            // Modifiers play no part here, unlike Bukkit, where the value is the base with every
            // modifier applied.
            return base;
        }
    }

    /** A living entity: health bounded by GENERIC_MAX_HEALTH, dying at 0. */
    public static class Living extends Base implements LivingEntity {
        private final MaxHealth maxHealth;
        private double health;
        private int noDamageTicks = 20;

        Living(StandInServer server, EntityType type, Location location, UUID uuid, double health) {
            super(server, type, location, uuid);
            this.maxHealth = new MaxHealth(health);
            this.health = health;
        }

        @Override
        public AttributeInstance getAttribute(Attribute attribute) {
            // Every attribute but max health gives null, whereas Bukkit also gives living entities
            // others, such as movement speed.
            return attribute == Attribute.GENERIC_MAX_HEALTH ? maxHealth : null;
        }

        @Override
        public double getHealth() {
            return health;
        }

        /** Outside 0..max is refused as Bukkit does; reaching 0 kills. */
        @Override
        public void setHealth(double value) {
            if (value < 0 || value > maxHealth.getValue()) {
                throw new IllegalArgumentException("Health must be between 0 and " + maxHealth.getValue() + "(" + value + ")");
            }
            boolean wasAlive = health > 0;
            health = value;
            if (wasAlive && value == 0) {
                server.die(this);
            }
        }

        /** Damage with no attacker; the health it leaves is never below 0. */
        @Override
        public void damage(double amount) {
            server.applyDamage(this, new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount));
        }

        /** Health set back without the death rules (respawn). */
        void restoreHealth(double value) {
            health = value;
        }

        @Override
        public Location getEyeLocation() {
            // Eyes sit 1.62 above the feet for every living type, whereas Bukkit uses each type's
            // own eye height.
            return getLocation().add(0, 1.62, 0);
        }

        @Override
        public void setMaximumNoDamageTicks(int ticks) {
            // The value is only stored and nothing here reads it, so it has none of its Bukkit
            // effect on damage.
            noDamageTicks = ticks;
        }

        @Override
        public EntityEquipment getEquipment() {
            // Mobs hold and wear nothing and setting their equipment changes nothing, unlike
            // Bukkit, where a mob keeps what it is given.
            return Inventories.NO_EQUIPMENT;
        }
    }

    /** A farm animal such as a cow. */
    public static final class Animal extends Living implements Animals {
        Animal(StandInServer server, EntityType type, Location location) {
            super(server, type, location, null, 10);
        }
    }

    public static final class Stand extends Living implements ArmorStand {
        private boolean gravity = true;
        private boolean visible = true;

        Stand(StandInServer server, Location location) {
            super(server, EntityType.ARMOR_STAND, location, null, 20);
        }

        @Override
        public void setGravity(boolean gravity) {
            this.gravity = gravity;
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

    public static final class ArrowEntity extends Base implements Arrow {
        private ProjectileSource shooter;

        ArrowEntity(StandInServer server, Location location, ProjectileSource shooter) {
            super(server, EntityType.ARROW, location, null);
            this.shooter = shooter;
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }

        @Override
        public void setShooter(ProjectileSource source) {
            shooter = source;
        }
    }

    public static final class Tnt extends Base implements TNTPrimed {
        private final Entity source;

        Tnt(StandInServer server, Location location, Entity source) {
            super(server, EntityType.PRIMED_TNT, location, null);
            this.source = source;
        }

        @Override
        public Entity getSource() {
            return source;
        }
    }

    public static final class Dropped extends Base implements Item {
        private final ItemStack stack;

        Dropped(StandInServer server, Location location, ItemStack stack) {
            super(server, EntityType.DROPPED_ITEM, location, null);
            this.stack = stack.clone();
        }

        @Override
        public ItemStack getItemStack() {
            // Hands back the stored stack itself, so changing it changes the item, whereas Bukkit
            // returns a copy.
            return stack;
        }

        @Override
        public String getName() {
            return stack.toString();
        }
    }

    /** A new entity of the type: living for mobs, the matching kind otherwise. */
    static Base create(StandInServer server, EntityType type, Location location) {
        switch (type) {
            case ARMOR_STAND:
                return new Stand(server, location);
            case COW:
                return new Animal(server, type, location);
            case ARROW:
                return new ArrowEntity(server, location, null);
            case PRIMED_TNT:
                return new Tnt(server, location, null);
            case DROPPED_ITEM:
                return new Dropped(server, location, new ItemStack(Material.AIR));
            case PLAYER:
                throw new IllegalArgumentException("Players join, they are not spawned");
            default:
                // Every other type, non-living ones such as minecarts included, becomes a plain
                // living entity with 20 health.
                return new Living(server, type, location, null, 20);
        }
    }
}
