/*
 * Static helpers for combat rolls, floating text, player stats and config-file loading, all
 * reading shared state from the static maps in data, PlayerParty and the AStory plugin instance.
 * Attack uses RandomATK to roll attack within the configured DmgRandom spread before subtracting
 * defence, while hit and mhit roll accuracy and avoid the same way and compare a derived hit rate
 * with a 0–100 roll. MP changes keep the food bar at 20*MP/MaxMP, so RegenMP and CostMP both
 * depend on the matching PlayerMaxMP entry existing.
 */
package ars.AStory.api;

import ars.AStory.AStory;
import ars.AStory.PlayerParty;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.gmail.filoghost.holographicdisplays.api.VisibilityManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class rd {

	
	
	/**
	 * Rolls in [atk*(1-dr), atk*(1+dr)+1); with atk 100 and DmgRandom 0.1 that is [90, 111). If
	 * the range is empty, nextDouble throws and 0 is returned.
	 */
	public static double RandomATK(double atk) {
		FileConfiguration c = AStory.getPlugin().getConfig();
		double dr = c.getDouble("DmgRandom");
		//dr 在 min max 之間
		double min = atk*(1-dr);
		double max = atk*(1+dr);
		//產生真正ATK
		try {
			 // The +1 widens the range so a zero spread still gives a non-empty range.
			 return ThreadLocalRandom.current().nextDouble(min, (max + 1));
		} catch (Exception e) {
		}
		return 0;
	}
	/**
	 * Both stats are rolled within their configured spreads; a roll left at 0 after a failed draw
	 * counts as 0. AR = 100 + sqrt(ac*accReduce) - sqrt(ad) - (blvl - alvl). Example: ac*accReduce
	 * 400, ad 100, defender five levels higher gives 100+20-10-5 = 105, above every p. A negative
	 * argument to sqrt makes AR NaN, which never beats p, so the result is a miss.
	 */
	public static boolean hit(double ACC,double AVD,int alvl,int blvl) {
		FileConfiguration c = AStory.getPlugin().getConfig();
		double ac=0;//真正ACC
		double ad=0;//真正AVD
		double dc =c.getDouble("AccRandom");
		double dv = c.getDouble("AvdRandom");
		double minc = ACC*(1-dc);
		double maxc = ACC*(1+dc);
		try {
			 ac = ThreadLocalRandom.current().nextDouble(minc, (maxc + 1));
		} catch (Exception e) {
		}
		//AVD
		double mind = AVD*(1-dv);
		double maxd = AVD*(1+dv);
		try {
			 ad = ThreadLocalRandom.current().nextDouble(mind, (maxd + 1));
		} catch (Exception e) {
		}
		//AR
		double AR = 100+Math.sqrt(ac*AStory.accReduce)-Math.sqrt(ad)-(blvl-alvl);
		// p lies in [0, 101), so an AR above 101 always hits and one at or below 0 never does.
		double p = ThreadLocalRandom.current().nextDouble(0,101);
		if(AR>p) {
			return true;
		}
		return false;
	}
	/**
	 * Same roll as hit but with no level-difference term.
	 */
	public static boolean mhit(double ACC,double AVD) {
		FileConfiguration c = AStory.getPlugin().getConfig();
		double ac=0;//真正ACC
		double ad=0;//真正AVD
		double dc =c.getDouble("AccRandom");
		double dv = c.getDouble("AvdRandom");
		double minc = ACC*(1-dc);
		double maxc = ACC*(1+dc);
		try {
			 ac = ThreadLocalRandom.current().nextDouble(minc, (maxc + 1));
		} catch (Exception e) {
		}
		//AVD
		double mind = AVD*(1-dv);
		double maxd = AVD*(1+dv);
		try {
			 ad = ThreadLocalRandom.current().nextDouble(mind, (maxd + 1));
		} catch (Exception e) {
		}
		//AR
		double AR = 100+Math.sqrt(ac*AStory.accReduce)-Math.sqrt(ad);
		double p = ThreadLocalRandom.current().nextDouble(0,101);
		if(AR>p) {
			return true;
		}
		return false;
	}

	
	/**
	 * Shows text rising by distance over time ticks, using HolographicDisplays when enabled and an
	 * invisible named armor stand otherwise. Location.add changes from itself, so the caller's
	 * Location ends up moved.
	 */
	public static void spawnText(String text,long time,Location from,double distance) {
		
        if (!Bukkit.getServer().getPluginManager().isPluginEnabled("HolographicDisplays")){
        	
        	final ArmorStand armorStand = (ArmorStand) from.getWorld().spawnEntity(from, EntityType.ARMOR_STAND);
        	// Tracked in AStory.armorstand so other code can find stands that are still alive.
        	AStory.armorstand.add(armorStand);
        	
    		armorStand.setCustomName(text);
            armorStand.setCustomNameVisible(true);
            armorStand.setGravity(false);
            armorStand.setVisible(false);
            

            // Runs at tick 0 and then every time+10 ticks, each run moving distance/time up and
            // removing the stand once the total reaches distance.
            new BukkitRunnable() {
                private double d = 0;
                @Override
                public void run() {

                    from.add(0,distance/time,0);
                    armorStand.teleport(from);
                    
                    d += distance/time;
                    if (d >= distance) {
                        this.cancel();
                        armorStand.remove();
                        AStory.armorstand.remove(armorStand);
                    }
                }
            }.runTaskTimer(AStory.getPlugin(), 0, (time+10));

            // Removes the stand after time+10 ticks whatever the timer reached.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AStory.getPlugin(), new Runnable() {
                @Override
                public void run() {
                    armorStand.remove();
                    AStory.armorstand.remove(armorStand);
                }
            },(time+10));
            return;
        }
        
        final Hologram hologram = HologramsAPI.createHologram(AStory.getPlugin(), from);
        AStory.holo.add(hologram);
        
        hologram.appendTextLine(text);
        VisibilityManager visiblityManager = hologram.getVisibilityManager();
                
        visiblityManager.setVisibleByDefault(true);
        

        // Runs every tick; with distance 1.5 and time 15 it rises 0.1 per tick and stops after 15
        // ticks.
        new BukkitRunnable() {
            private double d = 0;
            @Override
            public void run() {

                from.add(0,distance/time,0);

                hologram.teleport(from);

                d += distance/time;
                if (d >= distance) {
                    this.cancel();
                }
            }
        }.runTaskTimer(AStory.getPlugin(), 0, 1L);

        // Deletes the hologram 15 ticks after the motion period and untracks it.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AStory.getPlugin(), new Runnable() {
            @Override
            public void run() {
                hologram.delete();
                AStory.holo.remove(hologram);
            }
        },(time+15));

	}
	
	/**
	 * 0.2 is Bukkit's default walk speed, so 100 gives 0.2 and 150 gives 0.3; values past 500
	 * exceed the range setWalkSpeed accepts and it throws.
	 */
	public static void setspeed(Player player,int SpeedPercentage) {

		
		player.setWalkSpeed((float) (0.2f*0.01*SpeedPercentage));
		
	}
	
    /**
     * Files are keyed by player name, not UUID.
     */
    public static File getPlayerFile(Player player) {
		
		return new File(AStory.getPlugin().getDataFolder() + File.separator + "players" + File.separator + player.getName()  + ".yml");
		
	}
    /**
     * True only when both players have a party and it is the same object.
     */
    public static boolean isParty(Player a,Player b) {
    	if(PlayerParty.getPlayerParty(a)==null||PlayerParty.getPlayerParty(b)==null) {
    		return false;
    	}
    	if(PlayerParty.getPlayerParty(a)==PlayerParty.getPlayerParty(b)) {
			return true;
		}
		return false;
    }
    /**
     * A NullPointerException from the lookup is treated as having no party.
     */
    public static boolean hasparty(Player player) {
    	try {
			if(PlayerParty.getPlayerParty(player)==null) {
				return false;
			}else {
				return true;
			}
		} catch (NullPointerException e) {
		}
    	return false;
    	
    }
    /**
     * Sums levels from data.PlayerLVL; an empty set gives 0, and a player missing from the map
     * fails on unboxing.
     */
    public static int TotalLVL(HashSet<Player> hashSet) {
    	int x=0;
    	for(Player p:hashSet) {
    		x+=data.PlayerLVL.get(p.getUniqueId());
    	}
    	return x;
    }
    public static int PlayerLVL(Player Player1) {
		return data.PlayerLVL.get(Player1.getUniqueId());
    }
    /**
     * Rereads lvl.yml on each call and looks up the player's level as the key; a missing key
     * yields 0.
     */
    public static double getLVLEXP(Player Player1) {
    	String pl = data.PlayerLVL.get(Player1.getUniqueId()).toString();
	    File lvl = new File(AStory.getPlugin().getDataFolder() + File.separator + "lvl" +".yml");
	    YamlConfiguration l = YamlConfiguration.loadConfiguration(lvl);
	    return l.getDouble(pl);
    }
    
    /**
     * Caps MP at PlayerMaxMP, saves it, then sets food to 20*MP/MaxMP, e.g. 30 of 60 MP gives food
     * 10.
     */
    public static void RegenMP(Player Player1,double amount) {
    	
		double e = data.PlayerMP.get(Player1.getUniqueId());
		if((e+amount)<data.PlayerMaxMP.get(Player1.getUniqueId())){
			data.putplayerMP(Player1,(e+amount));
		}else {
			data.putplayerMP(Player1,data.PlayerMaxMP.get(Player1.getUniqueId()));
		}
		data.savemp(Player1);
		Player1.setFoodLevel((int) (20*data.PlayerMP.get(Player1.getUniqueId())/data.PlayerMaxMP.get(Player1.getUniqueId())));
    }
    /**
     * Caps health at PlayerMaxHP; any exception, such as setHealth refusing a value, is swallowed
     * and health stays unchanged.
     */
    public static void RegenHP(Player Player1,double amount) {
    	try {
			if((Player1.getHealth()+amount)<data.PlayerMaxHP.get(Player1.getUniqueId())) {
				
				Player1.setHealth(Player1.getHealth()+amount);
			}
			else {
				Player1.setHealth(data.PlayerMaxHP.get(Player1.getUniqueId()));
			}
		} catch (Exception e) {
		}
    }
    /**
     * Damage = (ATK*(1-IgnoreDMG%) - DEF*(1-IgnoreDEF%)) * (1+Extra%) [* (1+Boss%)], floored at 1
     * when negative. Example: ATK rolled 100, DEF 40, IgnoreDEF 50, Extra 25, boss 10 gives
     * (100-20)*1.25*1.1 = 110.
     */
    public static double Attack(boolean isBoss,double IgnorePercentageDMG,double IgnorePercentageDEF,double AVGATK,double DEF,double ExtraPercentageDMG,double ExtraPercentageDmgToBOSS) {
    	if(AVGATK<=0) {
    		return 1;
    	}
    	double bdmgp = 1+0.01*ExtraPercentageDmgToBOSS;
    	double dmgp = 1+0.01*ExtraPercentageDMG;
    	double idef = 1 - 0.01*IgnorePercentageDEF;
    	double iatk = 1 - 0.01*IgnorePercentageDMG;
    	double ATK = RandomATK(AVGATK);
    	
    	// The "#" pattern rounds to a whole number before parsing back.
    	DecimalFormat dff = new DecimalFormat("#");
    	
    	if(0>(ATK*iatk-DEF*idef)) {
    		return 1;
    	}
    	
    	
    	if(isBoss) {
    		double Attack = (ATK*iatk-DEF*idef)*(dmgp)*(bdmgp);
    		return Double.parseDouble(dff.format(Attack));
    	}
    	
    	double Attack = (ATK*iatk-DEF*idef)*(dmgp);
    	
    	
		return Double.parseDouble(dff.format(Attack));
    }
    /**
     * d is 0–99, so 30 gives a 30% chance, 100 or more always crits and 0 or less never does.
     */
    public static boolean isCRIT(int CritPercentage) {
    	int d = ThreadLocalRandom.current().nextInt(0, 100);
    	if(CritPercentage>d) {
    		return true;
    	}
    	return false;
    }
    /**
     * Without force, insufficient MP leaves it untouched and returns false; with force, MP drops
     * to 0 and the cost counts as paid.
     */
    public static boolean CostMP(Player Player1,double amount,boolean force) {
		double e = data.PlayerMP.get(Player1.getUniqueId());
		if((e-amount)<0) {
			if(force) {
				data.PlayerMP.put(Player1.getUniqueId(),0.0);
				Player1.setFoodLevel((int) (20*data.PlayerMP.get(Player1.getUniqueId())/data.PlayerMaxMP.get(Player1.getUniqueId())));
				return true;
			}
			
			return false;
		}
		data.PlayerMP.put(Player1.getUniqueId(),(e-amount));
		Player1.setFoodLevel((int) (20*data.PlayerMP.get(Player1.getUniqueId())/data.PlayerMaxMP.get(Player1.getUniqueId())));
		return true;
    }
    /**
     * Damage goes through Player.damage; with force, a cost above current health is still applied
     * and can kill.
     */
    public static boolean CostHP(Player Player1,double amount,boolean force) {
		
		// Health exactly equal to the cost passes this check.
		if(((Player1.getHealth()-amount))<0) {
			if(force) {
				Player1.damage(amount);
				return true;
			}
			return false;
		}
		Player1.damage(amount);
		
		return true;
    }
    
    /**
     * These loaders reread their file on every call; a missing file gives an empty configuration.
     */
    public static YamlConfiguration mobsyml() {
    	File mobs = new File(AStory.getPlugin().getDataFolder() + File.separator + "mobs.yml");
    	return YamlConfiguration.loadConfiguration(mobs);
    }
    public static YamlConfiguration lvlyml() {
    	File f = new File(AStory.getPlugin().getDataFolder() + File.separator + "lvl.yml");
    	return YamlConfiguration.loadConfiguration(f);
    }
    public static YamlConfiguration itemidyml() {
    	File f = new File(AStory.getPlugin().getDataFolder() + File.separator + "itemid.yml");
    	return YamlConfiguration.loadConfiguration(f);
    }
    public static YamlConfiguration foodyml() {
    	File f = new File(AStory.getPlugin().getDataFolder() + File.separator + "food.yml");
    	return YamlConfiguration.loadConfiguration(f);
    }
}
