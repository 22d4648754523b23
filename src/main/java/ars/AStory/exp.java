/*
 * Replaces vanilla experience with a per-player level system, kept both in cached player YAML and
 * in the data maps. Mob kills feed addExp, which settles at most one level per call. It uses
 * per-level requirements from the plugin's level file and per-class gains, then fires LvLUpEvent,
 * and the handler here refills HP and MP on that event. A death costs a share of the current
 * level's requirement. Vanilla orb, furnace and mob-drop experience are all set to zero.
 */
package ars.AStory;

import ars.AStory.api.data;
import ars.AStory.api.rd;

import java.io.File;
import java.util.HashSet;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.FurnaceExtractEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;

/**
 * The handlers below run only once an instance is registered as a listener. addExp and mobName are
 * static and can be called without an instance.
 */
public class exp implements Listener{
	
	/**
	 * Example: with a requirement of 100, stored EXP 90, Exp 30 and a next requirement of 150, the
	 * player gains a level and keeps 20 EXP. With Exp 500, the leftover 490 is over 150, so EXP is
	 * set to 149. Per-class HP, MP, AP and SP gains go to both the YAML and the data maps.
	 */
	public static void addExp(Player player,long Exp)
	{
		
		// Zero or negative amounts change nothing and skip the refresh at the end.
		if(Exp<1)return;
		
		UUID uuid=player.getUniqueId();
		YamlConfiguration customplayer;
		// Both caches must hold this UUID. If either one is missing, the file is loaded from disk
		// again and both entries are replaced.
		if(!(data.playerFile.containsKey(uuid)&&data.playerYaml.containsKey(uuid)))
		{
			File playerf=rd.getPlayerFile(player);
			customplayer= YamlConfiguration.loadConfiguration(playerf);
			data.playerFile.put(uuid,playerf);
			data.playerYaml.put(uuid,customplayer);
		}
		else {
			customplayer=data.playerYaml.get(uuid);
		}
		// EXP and LVL come from the YAML, while the requirement key, base HP and base MP come from
		// the data maps. Those maps must already hold this UUID, or unboxing a null value throws.
		long EXP=customplayer.getLong("EXP");
		int LVL=customplayer.getInt("LVL");
		
		YamlConfiguration levelyaml=data.pluginfile.get("lvl");
		YamlConfiguration classesyaml=Classes.getYaml(data.PlayerClass.get(uuid));
		int MaxLevel=classesyaml.getInt("MaxLevel");
		// Requirements are keyed by the level number as a string, so level 5 reads key "5". A
		// missing key reads as 0.
		long NeedEXP=levelyaml.getLong(data.PlayerLVL.get(uuid).toString());
		double BaseHP=data.PlayerBaseHP.get(uuid);
		double BaseMP=data.PlayerBaseMP.get(uuid);
		String NextLv=String.valueOf(data.PlayerLVL.get(uuid)+1);
		
		long NextNeedEXP=levelyaml.getLong(NextLv);
		// At or above MaxLevel the amount is dropped, but refreshplayer below still runs.
		if(LVL<MaxLevel)
		{
			if(NeedEXP<=EXP+Exp)
			{
				// leftover experience carries over unless it would exceed the next level's requirement
				if((EXP+Exp-NeedEXP)<=NextNeedEXP)
				{
					customplayer.set("EXP",EXP+Exp-NeedEXP);
					customplayer.set("LVL",LVL+1);
					customplayer.set("BaseAttributes.HP",BaseHP+classesyaml.getDouble("HPPerLvL"));
					customplayer.set("BaseAttributes.MP",BaseMP+classesyaml.getDouble("MPPerLvL"));
					customplayer.set("AP",(data.PlayerAP.get(uuid))+classesyaml.getInt("APPerLvL"));
					// SP is stored per class under SP.<class>, so each class keeps its own points.
					customplayer.set("SP."+data.PlayerClass.get(uuid),customplayer.getInt("SP."+data.PlayerClass.get(uuid))+classesyaml.getInt("SPPerLvL"));
					data.PlayerLVL.put(uuid,LVL+1);
					data.PlayerEXP.put(uuid,EXP+Exp-NeedEXP);
					data.PlayerBaseHP.put(uuid,BaseHP+classesyaml.getDouble("HPPerLvL"));
					data.PlayerBaseMP.put(uuid,BaseMP+classesyaml.getDouble("MPPerLvL"));
					data.PlayerAP.put(uuid,(data.PlayerAP.get(uuid))+classesyaml.getInt("APPerLvL"));
					// The vanilla level number shown to the player is set to match the plugin
					// level.
					player.setLevel(LVL+1);
				}
				else
				{
					// Setting EXP one below the next requirement means any later call with at
					// least 1 exp triggers the next level-up.
					customplayer.set("EXP",NextNeedEXP-1);
					customplayer.set("LVL",LVL+1);
					customplayer.set("BaseAttributes.HP",BaseHP+classesyaml.getDouble("HPPerLvL"));
					customplayer.set("BaseAttributes.MP",BaseMP+classesyaml.getDouble("MPPerLvL"));
					customplayer.set("AP",(data.PlayerAP.get(uuid))+classesyaml.getInt("APPerLvL"));
					customplayer.set("SP."+data.PlayerClass.get(uuid),customplayer.getInt("SP."+data.PlayerClass.get(uuid))+classesyaml.getInt("SPPerLvL"));
					data.PlayerLVL.put(uuid,LVL+1);
					data.PlayerEXP.put(uuid,NextNeedEXP-1);
					data.PlayerBaseHP.put(uuid,BaseHP+classesyaml.getDouble("HPPerLvL"));
					data.PlayerBaseMP.put(uuid,BaseMP+classesyaml.getDouble("MPPerLvL"));
					data.PlayerAP.put(uuid,(data.PlayerAP.get(uuid))+classesyaml.getInt("APPerLvL"));
					player.setLevel(LVL+1);
				}
				// The event fires after the maps are updated but before refreshplayer at the end
				// of this method.
				LvLUpEvent event=new LvLUpEvent(player,LVL,LVL+1);
				Bukkit.getPluginManager().callEvent(event);
			}
			else
			{
				// Below the requirement the amount is simply added and no level is gained.
				data.PlayerEXP.put(uuid,EXP+Exp);
				customplayer.set("EXP",EXP+Exp);
			}
		}
		data.refreshplayer(player);
	}
	
	
	@EventHandler
	public void onEntityDeath(EntityDeathEvent event)
	{
		Entity entity=event.getEntity();
		// The vanilla drop is zeroed for every death, players included, before any other check.
		event.setDroppedExp(0);
		if(entity instanceof Player)return;
		// Only deaths whose last damage came from an entity give experience. Other causes, such as
		// falls, give none.
		if(entity.getLastDamageCause()instanceof EntityDamageByEntityEvent)
		{

			EntityDamageByEntityEvent entityevent=(EntityDamageByEntityEvent)entity.getLastDamageCause();

			// A projectile counts for its shooter, so only arrows and other projectiles shot by
			// players earn experience.
			if(entityevent.getDamager() instanceof Projectile)
			{
				Projectile arrow=(Projectile)entityevent.getDamager();
				if(!(arrow.getShooter() instanceof Player))return;
				Player player=(Player)arrow.getShooter();
				UUID uuid=player.getUniqueId();
				long exp=data.mobexp(entity);
				if(!rd.hasparty(player))
				{
					// Solo bonuses stack. as.exp.bonus.100 adds another full amount and
					// as.exp.bonus.50 another half, so a player with both gets 2.5 times the base.
					// Each is a separate addExp call, so one kill can settle up to three levels.
					if(player.hasPermission("as.exp.bonus.100"))
					{
						addExp(player,exp);
					}
					if(player.hasPermission("as.exp.bonus.50"))
					{
						addExp(player,(long)(exp*0.5));
					}
					addExp(player,exp);
					return;
				}
				HashSet<Player> pl=PlayerParty.getPlayerParty(player).getMembers();
				if(AStory.partylimit)
				{
					// The loop iterates over a copy so that members in other worlds can be removed
					// from pl while it runs.
					for(Player pa:new HashSet<Player>(pl))
					{
						if(!pa.getWorld().equals(player.getWorld()))
						{
							pl.remove(pa);
						}
					}
				}
				int TotalLvL=rd.TotalLVL(pl);

				// 40% of the experience is shared among the party by level
				double partyexp=exp*0.4;
				for(Player pa:pl)
				{
					// The killer's share is in SelfExp below.
					if(pa==player) continue;
					UUID puuid=pa.getUniqueId();
					// Each other member gets the 40% pool scaled by their level over the total.
					// Example: with exp 100 and two members at level 30 (total 60), the other
					// member gets 40*30/60 = 20.
					long pexp=(long)(partyexp*(data.PlayerLVL.get(puuid))/TotalLvL);
					// In a party the bonuses do not stack: 100 doubles the share and 50 multiplies
					// it by 1.5, checked in that order.
					if(pa.hasPermission("as.exp.bonus.100"))
					{
						addExp(pa,2*pexp);
						continue;
					}
					if(pa.hasPermission("as.exp.bonus.50"))
					{
						addExp(pa,(long)(pexp* 1.5));
						continue;
					}
					addExp(pa,pexp);

				}

				// The killer keeps 60% outright plus their level's cut of the 40% pool. In the
				// example above that is 100*(0.6+0.4*30/60) = 80.
				long SelfExp=(long)(exp*(0.6+0.4*(data.PlayerLVL.get(uuid))/TotalLvL));
				if(player.hasPermission("as.exp.bonus.100"))
				{
					addExp(player,2*SelfExp);
					return;
				}
				if(player.hasPermission("as.exp.bonus.50"))
				{
					addExp(player,(long)(SelfExp* 1.5));
					return;
				}

				addExp(player,SelfExp);
				return;
			}

			// Direct melee kills follow the same rules as projectile kills, with the attacking
			// player as the killer. Any other kind of damager gives nothing.
			if(entityevent.getDamager() instanceof Player)
			{
				Player player=(Player)entityevent.getDamager();
				UUID uuid=player.getUniqueId();
				long exp=data.mobexp(entity);
				if(!rd.hasparty(player))
				{
					if(player.hasPermission("as.exp.bonus.100"))
					{
						addExp(player,exp);
					}
					if(player.hasPermission("as.exp.bonus.50"))
					{
						addExp(player,(long)(exp*0.5));
					}
					addExp(player,exp);
					return;
				}
				HashSet<Player> pl=PlayerParty.getPlayerParty(player).getMembers();
				if(AStory.partylimit)
				{
					for(Player pa:new HashSet<Player>(pl))
					{
						if(!pa.getWorld().equals(player.getWorld()))
						{
							pl.remove(pa);
						}
					}
				}
				int TotalLvL=rd.TotalLVL(pl);

				// 40% of the experience is shared among the party by level
				double partyexp=exp*0.4;
				for(Player pa:pl)
				{
					// The killer's share is in SelfExp below.
					if(pa==player) continue;
					UUID puuid=pa.getUniqueId();
					long pexp=(long)(partyexp*(data.PlayerLVL.get(puuid))/TotalLvL);
					if(pa.hasPermission("as.exp.bonus.100"))
					{
						addExp(pa,2*pexp);
						continue;
					}
					if(pa.hasPermission("as.exp.bonus.50"))
					{
						addExp(pa,(long)(pexp* 1.5));
						continue;
					}
					addExp(pa,pexp);

				}

				long SelfExp=(long)(exp*(0.6+0.4*(data.PlayerLVL.get(uuid))/TotalLvL));
				if(player.hasPermission("as.exp.bonus.100"))
				{
					addExp(player,2*SelfExp);
					return;
				}
				if(player.hasPermission("as.exp.bonus.50"))
				{
					addExp(player,(long)(SelfExp* 1.5));
					return;
				}

				addExp(player,SelfExp);
				return;
			}
			else return;
		}
	}
	
	@EventHandler
	public void PlayerDeath(PlayerDeathEvent event)
	{
		event.setDroppedExp(0);
		Player player=event.getEntity();
		UUID uuid=player.getUniqueId();
		// With as.exp.nodrop the player keeps all their experience; the vanilla drop is already
		// zeroed above.
		if(player.hasPermission("as.exp.nodrop"))return;
		int explose=AStory.deathExpLost;
		YamlConfiguration customplayer;
		
		if(!(data.playerFile.containsKey(uuid)&&data.playerYaml.containsKey(uuid)))
		{
			File playerf=rd.getPlayerFile(player);
			customplayer= YamlConfiguration.loadConfiguration(playerf);
			data.playerFile.put(uuid,playerf);
			data.playerYaml.put(uuid,customplayer);
		}
		else {
			customplayer=data.playerYaml.get(uuid);
		}
		// EXP is read as a double, so the YAML keeps the fractional loss, while the map stores the
		// value truncated to a long.
		double EXP=customplayer.getDouble("EXP");
		double LvLEXP=rd.getLVLEXP(player);
		// The player loses deathExpLost percent of the current level's requirement, floored at zero.
		// Example: deathExpLost 10 with a requirement of 200 takes away 20.
		if((EXP-0.01*explose*LvLEXP)<=0)
		{
			customplayer.set("EXP",0.0);
			data.PlayerEXP.put(uuid,0L);
		}
		else {
			customplayer.set("EXP",EXP-0.01*explose*LvLEXP);
			data.PlayerEXP.put(uuid,(long)(EXP-0.01*explose*LvLEXP));
		}
		// Unlike addExp, this method ends with data.save for this UUID instead of
		// data.refreshplayer.
		data.save(uuid);
	}
	
	@EventHandler
	public void PlayerLvLUp(LvLUpEvent event)
	{
		Player p=event.getPlayer();
		UUID uuid=p.getUniqueId();
		// Refills HP and MP to the values in PlayerMaxHP and PlayerMaxMP. addExp fires this event
		// before its own refreshplayer call, so these are the maxima as they stand at that point.
		rd.RegenHP(p,data.PlayerMaxHP.get(uuid).doubleValue());
		rd.RegenMP(p,data.PlayerMaxMP.get(uuid).doubleValue());
	}
	
	@EventHandler
	public void onExpChange(PlayerExpChangeEvent event)
	{
		// Vanilla orb pickups add nothing, so vanilla experience does not move the level that
		// addExp sets with setLevel.
		event.setAmount(0);
	}
	
	@EventHandler
	public void onFurnaceExtract(FurnaceExtractEvent event)
	{
		// Taking items out of a furnace gives no vanilla experience either.
		event.setExpToDrop(0);
	}
	
	public static String mobName(Entity entity)
	{
		// Custom names are returned with lowercase § colour codes turned back into &. The
		// lookahead keeps the code character, so "§cZombie" becomes "&cZombie". Without a custom
		// name the entity type constant is returned, such as ZOMBIE.
		if(entity.getCustomName()!=null)
		{
			String customname=entity.getCustomName();
			// turn section-sign color codes back into '&' codes
			 return customname.replaceAll("§(?=[a-fkmolnr]|[0-9])", "&");
		}
		return entity.getType().toString();
	}
}
