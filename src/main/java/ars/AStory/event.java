/*
 * Gives mobs stat metadata from the mobs config and replaces vanilla combat damage with stat-based
 * hit, crit and damage rolls. When a creature spawns, its stats are read from mobs.yml under its
 * custom name or type name and stored as entity metadata. setWorldMobStats then sweeps the same
 * world for any entity not yet flagged "AStory", including MythicMobs, which are keyed by internal
 * name. Damage runs at normal priority and rewrites or cancels each entity-on-entity hit using
 * data's player maps, data's mob accessors and rd's formulas. showDamageText runs later at HIGHEST
 * on that result, shows MISS or a damage number, and with customAttack applies the damage to
 * health itself; the shared firedEvents set marks the CUSTOM events it dispatches so neither
 * handler processes them again.
 */
package ars.AStory;

import ars.AStory.api.SkillAPI;
import ars.AStory.api.data;
import ars.AStory.api.rd;

import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;

import io.lumine.xikage.mythicmobs.MythicMobs;

import java.io.File;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

public class event implements Listener{
	/**
	 * Holds the synthetic CUSTOM damage events only while showDamageText is dispatching them: each
	 * is added just before callEvent and removed right after. Both damage handlers return at once
	 * for an event in this set, so those events are neither recomputed by Damage nor cancelled and
	 * fired again by showDamageText. Between hits the set is normally empty; 500 is only its
	 * starting capacity.
	 */
	public static HashSet<EntityDamageByEntityEvent> firedEvents = new LinkedHashSet<>(500);

	/**
	 * Tags each newly spawned entity that is neither a human nor an armour stand with stats. A
	 * custom-named entity is looked up by its name in mobs.yml, read fresh from the plugin's data
	 * folder; an unnamed one is looked up by its type name in the cached data.pluginfile "mobs"
	 * configuration. Missing keys come back as 0, 0.0 or false from the YAML getters, so an
	 * unlisted mob still gets every stat key, all zeroed, plus the "AStory" flag.
	 */
	@EventHandler
	public void onCreatureSpawn(CreatureSpawnEvent event){
		Entity e = event.getEntity();
		if(e instanceof HumanEntity){
			return;
		}
		if (e.getType() == EntityType.ARMOR_STAND)
		  {
		    return;
		  }
		// Setting the maximum no-damage ticks to 0 removes the short invulnerability window after
		// each hit, so rapid consecutive hits all register instead of being absorbed.
		if(e instanceof LivingEntity){
			((LivingEntity)e).setMaximumNoDamageTicks(0);
		}
		if(e.getCustomName() != null){
			// Turns each section-sign colour or format code back into an & code so the name
			// matches keys written with & in mobs.yml: a custom name "§cGoblin" is looked up as
			// "&cGoblin". The lookahead replaces only the sign and keeps the code character.
			String name = e.getCustomName().replaceAll("§(?=[a-fkmolnr]|[0-9])", "&");
			File mobsfile = new File(AStory.getPlugin().getDataFolder() + File.separator + "mobs" + ".yml");
			YamlConfiguration mobs = YamlConfiguration.loadConfiguration(mobsfile);
			// Health changes only when an hp key exists. The max-health base is raised first
			// because Bukkit rejects a current health above max health; with hp 50 on a mob whose
			// max is 20, setting health before the attribute would fail. The Attributable and
			// Damageable casts require a living entity.
			if(mobs.getString(name + ".hp") != null){
				AttributeInstance hp = ((Attributable) e).getAttribute(Attribute.GENERIC_MAX_HEALTH);
				 
				hp.setBaseValue(mobs.getDouble(name + ".hp"));
				((Damageable) e).setHealth(mobs.getDouble(name + ".hp"));
			}
			e.setMetadata("lvl", new FixedMetadataValue(AStory.getPlugin(), mobs.getInt(name + ".lvl")));
			e.setMetadata("exp", new FixedMetadataValue(AStory.getPlugin(),  mobs.getDouble(name + ".exp")));
			e.setMetadata("watk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".watk")));
			e.setMetadata("matk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".matk")));
			e.setMetadata("def", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".def")));
			e.setMetadata("mdef", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".mdef")));
			e.setMetadata("wavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".wavd")));
			e.setMetadata("mavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".mavd")));
			e.setMetadata("wacc", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".wacc")));
			e.setMetadata("macc", new FixedMetadataValue(AStory.getPlugin(),  mobs.getDouble(name + ".macc")));
			e.setMetadata("idef", new FixedMetadataValue(AStory.getPlugin(),  mobs.getInt(name + ".idef")));
			e.setMetadata("iatk", new FixedMetadataValue(AStory.getPlugin(),  mobs.getInt(name+ ".iatk")));
			e.setMetadata("boss", new FixedMetadataValue(AStory.getPlugin(),  mobs.getBoolean(name + ".boss")));
			// setWorldMobStats checks this flag, so the sweep that follows skips this entity.
			e.setMetadata("AStory", new FixedMetadataValue(AStory.getPlugin(), true));
		}else{
			// Unnamed entities are keyed by the EntityType constant name, for example ZOMBIE.hp or
			// SKELETON.watk.
			String name = e.getType().toString();
			YamlConfiguration mobs = data.pluginfile.get("mobs");
			if(mobs.getString(name + ".hp") != null){
				AttributeInstance hp = ((Attributable) e).getAttribute(Attribute.GENERIC_MAX_HEALTH);
				 
				hp.setBaseValue(mobs.getDouble(name + ".hp"));
				((Damageable) e).setHealth(mobs.getDouble(name + ".hp"));
			}
			e.setMetadata("lvl", new FixedMetadataValue(AStory.getPlugin(), mobs.getInt(name + ".lvl")));
			e.setMetadata("exp", new FixedMetadataValue(AStory.getPlugin(),  mobs.getDouble(name + ".exp")));
			e.setMetadata("watk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".watk")));
			e.setMetadata("matk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".matk")));
			e.setMetadata("def", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".def")));
			e.setMetadata("mdef", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".mdef")));
			e.setMetadata("wavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".wavd")));
			e.setMetadata("mavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".mavd")));
			e.setMetadata("wacc", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".wacc")));
			e.setMetadata("macc", new FixedMetadataValue(AStory.getPlugin(),  mobs.getDouble(name + ".macc")));
			e.setMetadata("idef", new FixedMetadataValue(AStory.getPlugin(),  mobs.getInt(name + ".idef")));
			e.setMetadata("iatk", new FixedMetadataValue(AStory.getPlugin(),  mobs.getInt(name+ ".iatk")));
			e.setMetadata("boss", new FixedMetadataValue(AStory.getPlugin(),  mobs.getBoolean(name + ".boss")));
			e.setMetadata("AStory", new FixedMetadataValue(AStory.getPlugin(), true));
		}
		// Runs the world sweep after this entity has been flagged, so the sweep only changes other
		// entities in the same world that still lack stats.
		setWorldMobStats(e);
	}
	/**
	 * Gives stats to every entity in e's world that lacks the "AStory" flag; other worlds are not
	 * visited. Each call walks the world's whole entity list, so its cost grows with entity count,
	 * and an entity is tagged at most once while its flag lasts. MythicMobs are handled first,
	 * keyed by internal type name in the cached config; the rest follow the same name-or-type
	 * lookup as onCreatureSpawn.
	 */
	public static void setWorldMobStats(Entity e){
		World w = e.getWorld();
		List<Entity> el = w.getEntities();
		for(Entity entity : el){
			if(entity.hasMetadata("AStory")) {
				continue;
			}
			// The plugin-enabled check comes first and && short-circuits, so the MythicMobs API is
			// only called when that plugin is enabled.
			if (Bukkit.getServer().getPluginManager().isPluginEnabled("MythicMobs")&&
					MythicMobs.inst().getAPIHelper().isMythicMob(entity)){
				// The mob type's internal name, not its display name, is the config key for
				// MythicMobs entries.
				String name = MythicMobs.inst()
						.getAPIHelper().getMythicMobInstance(entity).getType().getInternalName();
				YamlConfiguration mobs = data.pluginfile.get("mobs");
				entity.setMetadata("lvl", new FixedMetadataValue(AStory.getPlugin(), mobs.getInt(name + ".lvl")));
				entity.setMetadata("exp", new FixedMetadataValue(AStory.getPlugin(),  mobs.getDouble(name + ".exp")));
				entity.setMetadata("watk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".watk")));
				entity.setMetadata("matk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".matk")));
				entity.setMetadata("def", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".def")));
				entity.setMetadata("mdef", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".mdef")));
				entity.setMetadata("wavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".wavd")));
				entity.setMetadata("mavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".mavd")));
				entity.setMetadata("wacc", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".wacc")));
				entity.setMetadata("macc", new FixedMetadataValue(AStory.getPlugin(),  mobs.getDouble(name + ".macc")));
				entity.setMetadata("idef", new FixedMetadataValue(AStory.getPlugin(),  mobs.getInt(name + ".idef")));
				entity.setMetadata("iatk", new FixedMetadataValue(AStory.getPlugin(),  mobs.getInt(name+ ".iatk")));
				entity.setMetadata("boss", new FixedMetadataValue(AStory.getPlugin(),  mobs.getBoolean(name + ".boss")));
				if(entity instanceof LivingEntity){
					((LivingEntity)entity).setMaximumNoDamageTicks(0);
				}
				entity.setMetadata("AStory", new FixedMetadataValue(AStory.getPlugin(), true));
				if(mobs.getString(name + ".hp") != null){
					AttributeInstance hp = ((Attributable) entity).getAttribute(Attribute.GENERIC_MAX_HEALTH);

					hp.setBaseValue(mobs.getDouble(name + ".hp"));
					((LivingEntity)entity).setHealth(mobs.getDouble(name + ".hp"));
				}
				// Skips the custom-name and type lookups below so a MythicMob's stats from its
				// internal name are not overwritten.
				continue;
			}
			// Players and armour stands are skipped.
			if(entity instanceof HumanEntity){
				continue;
			}
			if (entity.getType() == EntityType.ARMOR_STAND) {
				continue;
			}
			if(entity instanceof LivingEntity){
				((LivingEntity)entity).setMaximumNoDamageTicks(0);
			}
			// Same split as onCreatureSpawn: a custom name re-reads mobs.yml from disk for each
			// matching entity, while unnamed entities use the cached config.
			if(entity.getCustomName() != null){
				String names = entity.getCustomName().replaceAll("§(?=[a-fkmolnr]|[0-9])", "&");
				File mobsfile = new File(AStory.getPlugin().getDataFolder() + File.separator + "mobs" + ".yml");
				YamlConfiguration mobs = YamlConfiguration.loadConfiguration(mobsfile);
				if(mobs.getString(names + ".hp") != null){
					AttributeInstance hp = ((Attributable) entity).getAttribute(Attribute.GENERIC_MAX_HEALTH);
					 
					hp.setBaseValue(mobs.getDouble(names + ".hp"));
					((Damageable) entity).setHealth(mobs.getDouble(names + ".hp"));
				}
				entity.setMetadata("lvl", new FixedMetadataValue(AStory.getPlugin(), mobs.getInt(names + ".lvl")));
				entity.setMetadata("exp", new FixedMetadataValue(AStory.getPlugin(),  mobs.getDouble(names + ".exp")));
				entity.setMetadata("watk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(names + ".watk")));
				entity.setMetadata("matk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(names + ".matk")));
				entity.setMetadata("def", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(names + ".def")));
				entity.setMetadata("mdef", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(names + ".mdef")));
				entity.setMetadata("wavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(names + ".wavd")));
				entity.setMetadata("mavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(names + ".mavd")));
				entity.setMetadata("wacc", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(names + ".wacc")));
				entity.setMetadata("macc", new FixedMetadataValue(AStory.getPlugin(),  mobs.getDouble(names + ".macc")));
				entity.setMetadata("idef", new FixedMetadataValue(AStory.getPlugin(),  mobs.getInt(names + ".idef")));
				entity.setMetadata("iatk", new FixedMetadataValue(AStory.getPlugin(),  mobs.getInt(names+ ".iatk")));
				entity.setMetadata("boss", new FixedMetadataValue(AStory.getPlugin(),  mobs.getBoolean(names + ".boss")));
				entity.setMetadata("AStory", new FixedMetadataValue(AStory.getPlugin(), true));
			}else{
				String name = entity.getType().toString();
				YamlConfiguration mobs = data.pluginfile.get("mobs");
				if(mobs.getString(name + ".hp") != null){
					AttributeInstance hp = ((Attributable) entity).getAttribute(Attribute.GENERIC_MAX_HEALTH);
					 
					hp.setBaseValue(mobs.getDouble(name + ".hp"));
					((Damageable) entity).setHealth(mobs.getDouble(name + ".hp"));
				}
				entity.setMetadata("lvl", new FixedMetadataValue(AStory.getPlugin(), mobs.getInt(name + ".lvl")));
				entity.setMetadata("exp", new FixedMetadataValue(AStory.getPlugin(),  mobs.getDouble(name + ".exp")));
				entity.setMetadata("watk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".watk")));
				entity.setMetadata("matk", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".matk")));
				entity.setMetadata("def", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".def")));
				entity.setMetadata("mdef", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".mdef")));
				entity.setMetadata("wavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".wavd")));
				entity.setMetadata("mavd", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".mavd")));
				entity.setMetadata("wacc", new FixedMetadataValue(AStory.getPlugin(), mobs.getDouble(name + ".wacc")));
				entity.setMetadata("macc", new FixedMetadataValue(AStory.getPlugin(),  mobs.getDouble(name + ".macc")));
				entity.setMetadata("idef", new FixedMetadataValue(AStory.getPlugin(),  mobs.getInt(name + ".idef")));
				entity.setMetadata("iatk", new FixedMetadataValue(AStory.getPlugin(),  mobs.getInt(name+ ".iatk")));
				entity.setMetadata("boss", new FixedMetadataValue(AStory.getPlugin(),  mobs.getBoolean(name + ".boss")));
				entity.setMetadata("AStory", new FixedMetadataValue(AStory.getPlugin(), true));
			}
			}
	}
	/**
	 * Runs at HIGHEST, after Damage at normal priority, so d is the stat-computed damage and a
	 * cancelled event means the roll missed or another rule blocked the hit. It still receives
	 * cancelled events because ignoreCancelled is left false. Only hits where both sides are
	 * living entities pass the first checks, so arrow, other projectile and TNT damage is never
	 * shown or applied here and keeps whatever amount Damage set on the event.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void showDamageText(EntityDamageByEntityEvent damage){
		if(firedEvents.contains(damage))return;
		if(!(damage.getEntity() instanceof LivingEntity)){
			return;
		}
		
		if(!(damage.getDamager() instanceof LivingEntity)){
			return;
		}
		double d = damage.getDamage();
		
		// Any cancellation shows as a miss, whether it came from a failed accuracy roll, a party
		// check, an NPC or a sweep attack; the text is drawn two blocks above the target's feet.
		if(damage.isCancelled() == true){
			if(!AStory.showDamageAmount){
				return;
			}
			rd.spawnText(ChatColor.YELLOW + "MISS", 2, ((LivingEntity)damage.getEntity()).getLocation().add(0, 2, 0), 1);	
		}else{
			LivingEntity e = (LivingEntity)damage.getEntity();
			LivingEntity a = (LivingEntity)damage.getDamager();
			// With customAttack on, the vanilla hit is cancelled and health is set directly. A
			// separate CUSTOM event is fired so that other listeners still see the hit and the
			// entity's last damage cause points at the attacker.
			if(AStory.customAttack){
				// Remaining health decides the branch. With h 20 and d 5, l is 15 and the target
				// is set to 15 health; with d 25, l is -5 and the lethal branch sets health to 0.
				double h = e.getHealth();
				double l = (h - d);
				// Cancelling stops the server from subtracting d again on top of the direct
				// setHealth below.
				damage.setCancelled(true);
				if(l > 0){
					// The CUSTOM event carries d as its BASE modifier with a constant function, so
					// listeners reading getDamage see the same amount that is taken from health.
					EntityDamageByEntityEvent customEvent = new EntityDamageByEntityEvent(a, e, EntityDamageEvent.DamageCause.CUSTOM,new EnumMap<>(ImmutableMap.of(EntityDamageEvent.DamageModifier.BASE, d)),new EnumMap<>(ImmutableMap.of(EntityDamageEvent.DamageModifier.BASE, Functions.constant(d))));
					e.setLastDamageCause(customEvent);
					// Adding before callEvent and removing after matters: during dispatch this
					// same listener receives customEvent, and the membership test makes both
					// handlers return instead of cancelling it and firing yet another event.
					firedEvents.add(customEvent);
					Bukkit.getPluginManager().callEvent(customEvent);
					firedEvents.remove(customEvent);
					// The clamp only matters when d is negative: with fh 20, h 20 and d -3, l is
					// 23 and health is set to 20, because setting 23 would be rejected.
					double fh = e.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
					if(l > fh){
						e.setHealth(fh);
					}else{
						e.setHealth(l);
					}
					// knock the target back unless a skill caused the damage
					if(!SkillAPI.SkilldamageEvent(damage)){
						try{
							// Pushes the target straight away from the attacker on the horizontal
							// plane. With the attacker at x 0, z 0 and the target at x 3, z 4, the
							// magnitude is 5 and the velocity becomes (0.27, 0.2, 0.36). Any
							// exception in this block is ignored, so a failed knockback never
							// undoes the hit.
							Location eloc = e.getLocation();
							Location aloc = a.getLocation();
							double xDir = eloc.getX() - aloc.getX();
							double zDir = eloc.getZ() - aloc.getZ();
							double magnitude = Math.sqrt(xDir * xDir + zDir * zDir);
							xDir = xDir / magnitude * 0.45;
							zDir = zDir / magnitude * 0.45;
							e.setVelocity(new Vector(xDir, 0.2, zDir));
						}catch(Exception exception){
						}
					}
				}
				else{
					// Lethal hit: the CUSTOM event is dispatched first and then recorded as the
					// last damage cause, so death handling that reads the cause sees the attacker
					// once health is set to 0.
					EntityDamageByEntityEvent customEvent = new EntityDamageByEntityEvent(a, e, EntityDamageEvent.DamageCause.CUSTOM,new EnumMap<>(ImmutableMap.of(EntityDamageEvent.DamageModifier.BASE, d)),new EnumMap<>(ImmutableMap.of(EntityDamageEvent.DamageModifier.BASE, Functions.constant(d))));
					firedEvents.add(customEvent);
					Bukkit.getPluginManager().callEvent(customEvent);
					firedEvents.remove(customEvent);
					e.setLastDamageCause(customEvent);
					e.setHealth(0);
				}
			}
		}
		// Reached for uncancelled hits, and for every hit when customAttack is off; with
		// showDamageAmount off nothing is drawn.
		if(!AStory.showDamageAmount){
			return;
		}
		// A number is shown only for events that SkillAPI.isDamageEvent accepts. d is rounded to a
		// whole number, so 12.6 shows as 13, one block above the target's eyes.
		if(SkillAPI.isDamageEvent(damage)){
			rd.spawnText(ChatColor.RED + Long.toString(Math.round(d)), 2, ((LivingEntity)damage.getEntity()).getEyeLocation().add(0, 1, 0), 11);
		}else{
			return;
		}
	}
	
	/**
	 * Rewrites or cancels each damage event between entities using the RPG stats. Events in
	 * firedEvents, non-living targets, NPCs (either side carrying "NPC" metadata), sweep attacks,
	 * skill damage and already-cancelled events are handled first. After that, one branch is
	 * picked by damager kind: primed TNT, projectile or direct hit. Each branch rolls to hit,
	 * cancels on a miss, doubles on a crit where players attack, and sets the damage from
	 * rd.Attack; any combination no branch matches keeps vanilla damage.
	 */
	@EventHandler
	public void Damage(EntityDamageByEntityEvent damage) throws Exception
	{
		if(firedEvents.contains(damage))return;

		// Only living targets are handled, and each one, players included, loses its no-damage
		// window on every hit.
		if(!(damage.getEntity() instanceof LivingEntity)){
			return;
		}
		((LivingEntity)damage.getEntity()).setMaximumNoDamageTicks(0);
		if((damage.getDamager().hasMetadata("NPC")) || damage.getEntity().hasMetadata("NPC")){
			damage.setCancelled(true);
			return;
		}
		
		if(damage.getCause() == EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK){
			damage.setCancelled(true);
			return;
		}
		
		// Damage that SkillAPI flags keeps the amount it already has; this return comes after the
		// NPC and sweep checks, so those still cancel skill hits.
		if(SkillAPI.SkilldamageEvent(damage)){return;}
		if(damage.isCancelled()){
			return;
		}
		// ori is the damage before this handler changes it. Player attacks add the attacker's WATK
		// to it, while mob attacks ignore it and use mob WATK alone.
		double ori = damage.getDamage();
		
		//炸藥傷害
		if(damage.getDamager() instanceof TNTPrimed){
			// TNT counts only when a player lit it; TNT with any other source deals nothing.
			// Against players it uses PvP math and against mobs PvE math, with the attack input
			// scaled by tntDamageMod.
			TNTPrimed tnt = (TNTPrimed)damage.getDamager();
			if(tnt.getSource() instanceof Player){
				Player player = (Player)tnt.getSource();
				UUID pid = player.getUniqueId();
				if(damage.getEntity() instanceof Player){
					Player b = (Player)damage.getEntity();
					// Party members never damage each other, and this is checked before any roll.
					if(rd.isParty(player,b)){
						damage.setCancelled(true);
						return;
					}
					UUID bid = b.getUniqueId();
					double acc = data.PlayerWACC.get(pid);
					double avd = data.PlayerWAVD.get(bid);
					if(rd.mhit(acc, avd) == false){
						damage.setCancelled(true);
						return;
					}
					if(rd.isCRIT(data.PlayerCRITP.get(pid))){
						// PvP damage gets the nerfplayer factor and passes false and 0 where PvE
						// passes the mob's boss flag and the attacker's BDMGP. Every call passes
						// the target's IATKP before the attacker's IDEFP. Example: if rd.Attack
						// returns 40 and nerfplayer is 0.5, a crit sets 2 * 0.5 * 40 = 40 and a
						// normal hit 20.
						double atk = 2 * AStory.nerfplayer * rd.Attack(false, data.PlayerIATKP.get(bid), data.PlayerIDEFP.get(pid), (ori + data.PlayerWATK.get(pid)) * AStory.tntDamageMod, data.PlayerDEF.get(bid), data.PlayerDMGP.get(pid), 0);
						damage.setDamage(atk);
						return;
					}
					damage.setDamage(AStory.nerfplayer * rd.Attack(false, data.PlayerIATKP.get(bid), data.PlayerIDEFP.get(pid), (ori + data.PlayerWATK.get(pid)) * AStory.tntDamageMod, data.PlayerDEF.get(bid), data.PlayerDMGP.get(pid), 0));
					return;
				}else{
					LivingEntity e = (LivingEntity)damage.getEntity();
					double acc = data.PlayerWACC.get(pid);
					int alvl = data.PlayerLVL.get(pid);
					int blvl = data.moblvl(e);
					double avd = data.mobwavd(e);
					// Against mobs the hit roll uses rd.hit, which also takes both levels; PvP and
					// mob attacks use rd.mhit with accuracy and avoidance only.
					if(rd.hit(acc,avd,alvl,blvl) == false){
						damage.setCancelled(true);
						return;
					}
					if(rd.isCRIT(data.PlayerCRITP.get(pid))){
						double atk = 2 * rd.Attack(data.mobboss(e),  data.mobiatk(e), data.PlayerIDEFP.get(pid), (ori + data.PlayerWATK.get(pid)) * AStory.tntDamageMod, data.mobdef(e), data.PlayerDMGP.get(pid), data.PlayerBDMGP.get(pid));
						damage.setDamage(atk);
						return;
					}
					damage.setDamage(rd.Attack(data.mobboss(e),  data.mobiatk(e), data.PlayerIDEFP.get(pid), (ori + data.PlayerWATK.get(pid)) * AStory.tntDamageMod, data.mobdef(e), data.PlayerDMGP.get(pid), data.PlayerBDMGP.get(pid)));
					return;
				}
			}else{
				damage.setCancelled(true);
				return;
			}
		}
		// Unless nullWeaponAttack is set, a player, or a player's projectile, with no weapon type
		// cannot deal damage and gets the nullattack message.
		if(((damage.getDamager() instanceof Projectile && ((Projectile)damage.getDamager()).getShooter() instanceof Player) || (damage.getDamager() instanceof Player)) && !AStory.nullWeaponAttack){
			if(damage.getDamager() instanceof Player && ClassManager.WeaponType((Player)damage.getDamager())==null){
				((Player)damage.getDamager()).sendMessage(toColorMessage("message.nullattack",true));
				damage.setCancelled(true);
				return;
			}
			if(damage.getDamager() instanceof Projectile && ((Projectile)damage.getDamager()).getShooter() instanceof Player && ClassManager.WeaponType((Player)((Projectile)damage.getDamager()).getShooter())==null){
				((Player)((Projectile)damage.getDamager()).getShooter()).sendMessage(toColorMessage("message.nullattack",true));
				damage.setCancelled(true);
				return;
			}
		}
		// Projectiles whose shooter is not a living entity match none of the branches below and
		// keep vanilla damage.
		if(damage.getDamager() instanceof Projectile){
			Projectile arrow = (Projectile)damage.getDamager();
			// Removal happens before any roll, so the projectile is gone even when the hit misses
			// or is cancelled later.
			arrow.remove();
			if(arrow.getShooter() instanceof Player && !(damage.getEntity() instanceof Player)){
				// Player projectiles other than arrows keep vanilla damage, though they have
				// already been removed.
				if(!(arrow instanceof Arrow)){
					return;
				}
				Player player = (Player)arrow.getShooter();
				UUID pid = player.getUniqueId();
				LivingEntity e = (LivingEntity)damage.getEntity();
				double acc = data.PlayerWACC.get(pid);
				int alvl = data.PlayerLVL.get(pid);
				int blvl = data.moblvl(e);
				double avd = data.mobwavd(e);
				if(rd.hit(acc,avd,alvl,blvl) == false){
					damage.setCancelled(true);
					return;
				}
				// An arrow from a Melee-range player has its attack input scaled by AStory.melee,
				// while a Range player's arrow is unscaled; direct hits below do the opposite,
				// scaling Range by AStory.range. Example: ori 6, WATK 10 and melee 0.5 give an
				// input of (6 + 10) * 0.5 = 8. A range value other than Melee or Range matches
				// neither branch and leaves vanilla damage.
				if(data.PlayerATKRange.get(pid).equals("Melee")){
					if(rd.isCRIT(data.PlayerCRITP.get(pid))){
						double atk = 2 * rd.Attack(data.mobboss(e),  data.mobiatk(e), data.PlayerIDEFP.get(pid),  (ori + data.PlayerWATK.get(pid)) * AStory.melee, data.mobdef(e), data.PlayerDMGP.get(pid), data.PlayerBDMGP.get(pid));
						damage.setDamage(atk);
						return;
					}
					double atk = rd.Attack(data.mobboss(e),  data.mobiatk(e), data.PlayerIDEFP.get(pid), (ori + data.PlayerWATK.get(pid)) * AStory.melee, data.mobdef(e), data.PlayerDMGP.get(pid), data.PlayerBDMGP.get(pid));
					damage.setDamage(atk);
					return;
				}else if(data.PlayerATKRange.get(pid).equals("Range")){
					if(rd.isCRIT(data.PlayerCRITP.get(pid))){
						double atk = 2 * rd.Attack(data.mobboss(e),  data.mobiatk(e), data.PlayerIDEFP.get(pid), ori + data.PlayerWATK.get(pid), data.mobdef(e), data.PlayerDMGP.get(pid), data.PlayerBDMGP.get(pid));
						damage.setDamage(atk);
						return;
					}
					double atk = rd.Attack(data.mobboss(e),  data.mobiatk(e), data.PlayerIDEFP.get(pid), ori + data.PlayerWATK.get(pid), data.mobdef(e), data.PlayerDMGP.get(pid), data.PlayerBDMGP.get(pid));
					damage.setDamage(atk);
					return;
				}
			}else if(arrow.getShooter() instanceof Player && damage.getEntity() instanceof Player){
				if(!(arrow instanceof Arrow)){
					return;
				}
				Player player = (Player)arrow.getShooter();
				UUID pid = player.getUniqueId();
				Player b = (Player)damage.getEntity();
				UUID bid = b.getUniqueId();
				if(rd.isParty(player,b)){
					damage.setCancelled(true);
					return;
				}
				double acc = data.PlayerWACC.get(pid);
				double avd = data.PlayerWAVD.get(bid);
				if(rd.mhit(acc, avd) == false){
					damage.setCancelled(true);
					return;
				}
				if(data.PlayerATKRange.get(pid).equals("Melee")){
					if(rd.isCRIT(data.PlayerCRITP.get(pid))){
						double atk = 2 * AStory.nerfplayer * rd.Attack(false, data.PlayerIATKP.get(bid), data.PlayerIDEFP.get(pid), (ori + data.PlayerWATK.get(pid)) * AStory.melee, data.PlayerDEF.get(bid), data.PlayerDMGP.get(pid), 0);
						damage.setDamage(atk);
						return;
					}
					double atk = AStory.nerfplayer * rd.Attack(false, data.PlayerIATKP.get(bid), data.PlayerIDEFP.get(pid), (ori + data.PlayerWATK.get(pid)) * AStory.melee, data.PlayerDEF.get(bid), data.PlayerDMGP.get(pid), 0);
					damage.setDamage(atk);
					return;
				}else if(data.PlayerATKRange.get(pid).equals("Range")){
					if(rd.isCRIT(data.PlayerCRITP.get(pid))){
						double atk = AStory.nerfplayer * 2 * rd.Attack(false,  data.PlayerIATKP.get(bid), data.PlayerIDEFP.get(pid), ori + data.PlayerWATK.get(pid), data.PlayerDEF.get(bid), data.PlayerDMGP.get(pid), 0);
						damage.setDamage(atk);
						return;
					}
					double atk = AStory.nerfplayer * rd.Attack(false,  data.PlayerIATKP.get(bid), data.PlayerIDEFP.get(pid), ori + data.PlayerWATK.get(pid), data.PlayerDEF.get(bid), data.PlayerDMGP.get(pid), 0);
					damage.setDamage(atk);
					return;
				}
			}else if(!(arrow.getShooter() instanceof Player) && (arrow.getShooter() instanceof LivingEntity) && !(damage.getEntity() instanceof Player) && damage.getEntity() instanceof LivingEntity){
				// When mobsAttackMobs is off, mobs cannot damage other mobs, whether by projectile or by
				// direct hit.
				if(AStory.mobsAttackMobs == false){
					damage.setCancelled(true);
					return;
				}
				
				// Mob-on-mob damage uses only metadata stats, the shooter's WATK and IDEF against
				// the target's DEF and IATK, and has no crit roll.
				LivingEntity e = (LivingEntity)arrow.getShooter();
				LivingEntity b = (LivingEntity)damage.getEntity();
				double acc = data.mobwacc(e);
				double wavd = data.mobwavd(b);
				if(rd.mhit(acc, wavd)){
					double atk = rd.Attack(false,  data.mobiatk(b), data.mobidef(e), data.mobwatk(e), data.mobdef(b), 0, 0);
					damage.setDamage(atk);
					return;
				}else{
					damage.setCancelled(true);
					return;
				}
			}else if(!(arrow.getShooter() instanceof Player) && (arrow.getShooter() instanceof LivingEntity) && (damage.getEntity() instanceof Player)){
				LivingEntity e = (LivingEntity)arrow.getShooter();
				Player b = (Player)damage.getEntity();
				UUID bid = b.getUniqueId();
				double acc = data.mobwacc(e);
				double wavd = data.PlayerWAVD.get(bid);
				if(rd.mhit(acc, wavd)){
					double atk = rd.Attack(false,  data.PlayerIATKP.get(bid), data.mobidef(e), data.mobwatk(e), data.PlayerDEF.get(bid), 0, 0);
					damage.setDamage(atk);
					return;
				}else{
					damage.setCancelled(true);
					return;
				}
			}
		}else{
			// Direct hits from a player on a mob; here Range players have their input scaled by
			// AStory.range and Melee players are unscaled.
			if(damage.getDamager() instanceof Player && !(damage.getEntity() instanceof Player)){
				Player player = (Player)damage.getDamager();
				UUID pid = player.getUniqueId();
				LivingEntity e = (LivingEntity)damage.getEntity();
				double acc = data.PlayerWACC.get(pid);
				int alvl = data.PlayerLVL.get(pid);
				int blvl = data.moblvl(e);
				double avd = data.mobwavd(e);
				if(rd.hit(acc,avd,alvl,blvl) == false){
					damage.setCancelled(true);
					return;
				}
				if(data.PlayerATKRange.get(pid).equals("Melee")){
					if(rd.isCRIT(data.PlayerCRITP.get(pid))){
						double atk = 2 * rd.Attack(data.mobboss(e),  data.mobiatk(e), data.PlayerIDEFP.get(pid), ori + data.PlayerWATK.get(pid), data.mobdef(e), data.PlayerDMGP.get(pid), data.PlayerBDMGP.get(pid));
						damage.setDamage(atk);
						return;
					}
					double atk = rd.Attack(data.mobboss(e),  data.mobiatk(e), data.PlayerIDEFP.get(pid), ori + data.PlayerWATK.get(pid), data.mobdef(e), data.PlayerDMGP.get(pid), data.PlayerBDMGP.get(pid));
					damage.setDamage(atk);
					return;
				}else if(data.PlayerATKRange.get(pid).equals("Range")){
					if(rd.isCRIT(data.PlayerCRITP.get(pid))){
						double atk = 2 * rd.Attack(data.mobboss(e),  data.mobiatk(e), data.PlayerIDEFP.get(pid), AStory.range * (ori + data.PlayerWATK.get(pid)), data.mobdef(e), data.PlayerDMGP.get(pid), data.PlayerBDMGP.get(pid));
						damage.setDamage(atk);
						return;
					}
					double atk = rd.Attack(data.mobboss(e),  data.mobiatk(e), data.PlayerIDEFP.get(pid), AStory.range * (ori + data.PlayerWATK.get(pid)), data.mobdef(e), data.PlayerDMGP.get(pid), data.PlayerBDMGP.get(pid));
					damage.setDamage(atk);
					return;
				}
			}else if(damage.getDamager() instanceof Player && damage.getEntity() instanceof Player){
				Player player = (Player)damage.getDamager();
				Player b = (Player)damage.getEntity();
				if(rd.isParty(player,b)){
					damage.setCancelled(true);
					return;
				}
				UUID pid = player.getUniqueId();
				UUID bid = b.getUniqueId();
				double acc = data.PlayerWACC.get(pid);
				double avd = data.PlayerWAVD.get(bid);
				if(rd.mhit(acc, avd) == false){
					damage.setCancelled(true);
					return;
				}
				if(data.PlayerATKRange.get(pid).equals("Melee")){
					if(rd.isCRIT(data.PlayerCRITP.get(pid))){
						double atk = 2 * AStory.nerfplayer * rd.Attack(false, data.PlayerIATKP.get(bid), data.PlayerIDEFP.get(pid), ori + data.PlayerWATK.get(pid), data.PlayerDEF.get(bid), data.PlayerDMGP.get(pid), 0);
						damage.setDamage(atk);
						return;
					}
					double atk = AStory.nerfplayer * rd.Attack(false, data.PlayerIATKP.get(bid), data.PlayerIDEFP.get(pid), ori + data.PlayerWATK.get(pid), data.PlayerDEF.get(bid), data.PlayerDMGP.get(pid), 0);
					damage.setDamage(atk);
					return;
				}else if(data.PlayerATKRange.get(pid).equals("Range")){
					if(rd.isCRIT(data.PlayerCRITP.get(pid))){
						double atk = AStory.nerfplayer * 2 * rd.Attack(false,  data.PlayerIATKP.get(bid), data.PlayerIDEFP.get(pid), AStory.range * (ori + data.PlayerWATK.get(pid)), data.PlayerDEF.get(bid), data.PlayerDMGP.get(pid), 0);
						damage.setDamage(atk);
						return;
					}
					double atk = AStory.nerfplayer * rd.Attack(false,  data.PlayerIATKP.get(bid), data.PlayerIDEFP.get(pid), AStory.range * (ori + data.PlayerWATK.get(pid)), data.PlayerDEF.get(bid), data.PlayerDMGP.get(pid), 0);
					damage.setDamage(atk);
					return;
				}
			}else if(!(damage.getDamager() instanceof Player) && !(damage.getEntity() instanceof Player) && (damage.getEntity() instanceof LivingEntity) && (damage.getDamager() instanceof LivingEntity)){
				if(AStory.mobsAttackMobs == false){
					damage.setCancelled(true);
					return;
				}
				
				LivingEntity e = (LivingEntity)damage.getDamager();
				LivingEntity b = (LivingEntity)damage.getEntity();
				double acc = data.mobwacc(e);
				double wavd = data.mobwavd(b);
				if(rd.mhit(acc, wavd)){
					double atk = rd.Attack(false,  data.mobiatk(b), data.mobidef(e), data.mobwatk(e), data.mobdef(b), 0, 0);
					damage.setDamage(atk);
					return;
				}else{
					damage.setCancelled(true);
					return;
				}
			}else if(!(damage.getDamager() instanceof Player) && (damage.getEntity() instanceof Player)){
				Entity e = damage.getDamager();
				Player b = (Player)damage.getEntity();
				UUID bid = b.getUniqueId();
				double acc = data.mobwacc(e);
				double wavd = data.PlayerWAVD.get(bid);
				if(rd.mhit(acc, wavd)){
					double atk = rd.Attack(false,  data.PlayerIATKP.get(bid), data.mobidef(e), data.mobwatk(e), data.PlayerDEF.get(bid), 0, 0);
					damage.setDamage(atk);
					return;
				}else{
					damage.setCancelled(true);
					return;
				}
			}
		}
	}
	// only weapons in the bow list may shoot arrows; otherwise the arrow is given back
	@EventHandler
    public void onEntityShootBow(EntityShootBowEvent shoot) {
        // With nonBowShoot set, anyone may shoot. Otherwise only a Player firing an Arrow is
        // checked; other shooters and projectiles are left alone.
        if(AStory.nonBowShoot){
        	return;
        }
        if(shoot.getEntity() instanceof Player && shoot.getProjectile() instanceof Arrow){
        	Player player = (Player)shoot.getEntity();
        	// Shooting is allowed only when the player's weapon type appears in AStory.bowList.
        	if(AStory.bowList.contains(ClassManager.WeaponType(player))){
        		return;
        	}
        	// Cancelling stops the shot; one arrow is then added back through ClassManager.additem
        	// and the nonbow message is sent.
        	shoot.setCancelled(true);
        	ClassManager.additem(player, new ItemStack(Material.ARROW,1));
        	player.sendMessage(toColorMessage("message.nonbow",true));
        }else{
        	return;
        }
        
    }
	/**
	 * Builds a chat string. With getConfig true, message is a config path and is replaced by that
	 * path's value; then & codes become section-sign codes and %prefix% is replaced by
	 * message.prefix with the same conversion. Example: a value "%prefix%&aHi" with prefix "&7[AS]
	 * " gives "§7[AS] §aHi". The prefix is passed to replaceAll as a replacement string, where $
	 * and backslash have special meaning.
	 */
	private static String toColorMessage(String message,boolean getConfig){
		if(getConfig){
			message = AStory.getPlugin().getConfig().getString(message);
		}
		String result =  message.replaceAll( "&(?=[a-fkmolnr]|[0-9])", "§");
		result = result.replaceAll("%prefix%", AStory.getPlugin().getConfig().getString("message.prefix").replaceAll( "&(?=[a-fkmolnr]|[0-9])", "§"));
		return result;
	}
}
