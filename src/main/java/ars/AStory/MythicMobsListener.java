/*
 * Tags each MythicMobs mob, when it spawns, with stats read from the plugin's "mobs" YAML under
 * the mob type's internal name, stored as fixed metadata on the entity. Stat keys missing from the
 * YAML are stored as the getter defaults: 0, 0.0 or false. Besides the stats it sets an "AStory"
 * marker, drops the hit cooldown to zero and, when an hp entry exists, sets both maximum and
 * current health.
 */
package ars.AStory;

import ars.AStory.api.data;

import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMobSpawnEvent;

import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;

public class MythicMobsListener implements Listener {
	
	@EventHandler
	public void onMythicMobSpawn(MythicMobSpawnEvent spawnEvent) {
		Entity entity = spawnEvent.getEntity();
		if(!(entity instanceof LivingEntity)) return;
		String m = spawnEvent.getMobType().getInternalName();
		YamlConfiguration mobs = data.pluginfile.get("mobs");
		// Every path is "<internal name>.<stat>", so a mob type named Goblin reads "Goblin.lvl",
		// "Goblin.exp" and so on.
		entity.setMetadata("lvl", new FixedMetadataValue(AStory.getPlugin(), mobs.getInt(m+".lvl")));
		entity.setMetadata("exp", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(m+".exp")));
		entity.setMetadata("watk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(m+".watk")));
		entity.setMetadata("matk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(m+".matk")));
		entity.setMetadata("def", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(m+".def")));
		entity.setMetadata("mdef", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(m+".mdef")));
		entity.setMetadata("wavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(m+".wavd")));
		entity.setMetadata("mavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(m+".mavd")));
		entity.setMetadata("wacc", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(m+".wacc")));
		entity.setMetadata("macc", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(m+".macc")));
		entity.setMetadata("idef", new FixedMetadataValue(AStory.getPlugin(), mobs.getInt(m+".idef")));
		entity.setMetadata("iatk", new FixedMetadataValue(AStory.getPlugin(), mobs.getInt(m+".iatk")));
		entity.setMetadata("boss", new FixedMetadataValue(AStory.getPlugin(), mobs.getBoolean(m+".boss")));
		entity.setMetadata("AStory", new FixedMetadataValue(AStory.getPlugin(), true));
		// With zero no-damage ticks, each hit registers instead of being ignored during the usual
		// invulnerability window after damage.
		if (entity instanceof LivingEntity) ((LivingEntity) entity).setMaximumNoDamageTicks(0);
		// getString returning non-null serves as the test that an hp entry exists; without one the
		// mob keeps its own health.
		if(mobs.getString(m+".hp") != null) {
			// The max-health base value is raised first because Bukkit's setHealth rejects a value
			// above the current maximum.
			AttributeInstance h = ((Attributable)entity).getAttribute(Attribute.GENERIC_MAX_HEALTH);
			h.setBaseValue(mobs.getDouble(m+".hp"));
			((LivingEntity)entity).setHealth(mobs.getDouble(m+".hp"));
		}
		event.setWorldMobStats(entity);
	}
}
