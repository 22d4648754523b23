package ars.AStory;

import ars.AStory.api.data;
import ars.AStory.api.rd;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Handles hunger, eating and right-click use. The food and skill handlers each keep their own
 * per-player cooldown map, keyed by UUID, holding the time of the last accepted click in
 * milliseconds.
 */
public class ItemUseListener implements Listener {
	public static HashMap<UUID, Long> cooldowns = new HashMap<UUID, Long>();
	public static HashMap<UUID, Long> scooldowns = new HashMap<UUID, Long>();
 
    @EventHandler
    public void onFoodLevelChange(FoodLevelChangeEvent event){
    	if(event.getEntity() instanceof Player) {
    		Player p = Bukkit.getPlayer(event.getEntity().getName());
    		// The hunger change is always cancelled, so vanilla hunger never moves the bar. The
    		// food level is then set from MP below.
    		event.setCancelled(true);
    		rd.CostMP(p, AStory.mpcostrun, true);
    		// The food bar shows the current MP as a fraction of max MP
    		int foodLevel = (int) (20.0 * data.PlayerMP.get(p.getUniqueId()) / data.PlayerMaxMP.get(p.getUniqueId()));
    		// Example: 50 MP of 200 max gives 20.0 * 50 / 200 = 5.0, so level 5. The cast
    		// truncates, so 7 of 200 gives 0.
    		p.setFoodLevel(foodLevel);
    	}
    }
    
    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
    	// Every consume is cancelled. Food items take effect only through the right-click path in
    	// eatFood.
    	event.setCancelled(true);
    }
    
    @EventHandler
    public void food(PlayerInteractEvent event) {
    	// Any exception is swallowed. This includes an unknown material name thrown from eatFood,
    	// after the cooldown has already been stamped.
    	try {
	    	if(!event.getAction().equals(Action.RIGHT_CLICK_AIR) && !event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
	    		return;
	    	}
	    	Player player = event.getPlayer();
	    	long time = System.currentTimeMillis();
	    	if(cooldowns.containsKey(player.getUniqueId())) { //If they have a cooldown
	    		// A click is accepted only if strictly more than foodCooldown ms have passed.
	    		// Rejected clicks keep the old stamp. With foodCooldown 1000 and the last click at
	    		// 5000, a click at 6000 is rejected and one at 6001 passes.
	    		if((time - cooldowns.get(player.getUniqueId())) > AStory.foodCooldown) cooldowns.put(player.getUniqueId(), time); //If the cooldown has passed
	    		else return;
	    	}
	    	else cooldowns.put(player.getUniqueId(), time);
	    	eatFood(player);
    	}catch (Exception e) {
		}
    }
    
    @EventHandler
    public void skill(PlayerInteractEvent event) {
    	try {
	    	if(!event.getAction().equals(Action.RIGHT_CLICK_AIR) && !event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
	    		return;
	    	}
	    	Player player = event.getPlayer();
	    	long time = System.currentTimeMillis();
	    	if(scooldowns.containsKey(player.getUniqueId())) { //If they have a cooldown
	    		if((time - scooldowns.get(player.getUniqueId())) > AStory.skillCooldown) scooldowns.put(player.getUniqueId(), time); //If the cooldown has passed
	    		else return;
	    	}
	    	else scooldowns.put(player.getUniqueId(), time); //If they have not used a spell yet
	    	castHeldSkill(player);
    	} catch (Exception e) {
		}
    }

	public static void castHeldSkill(Player player) {
		ItemStack item = player.getEquipment().getItemInMainHand();
        if (item == null) return;
        // The bound-skill lookup uses only the held material, whatever its name or lore.
        castBoundSkill(player,item.getType());
	}

	public static void eatFood(Player player) {
		ItemStack item = player.getEquipment().getItemInMainHand();
		if(item == null) return;
		else if (!item.hasItemMeta()) return;
		ItemMeta meta = item.getItemMeta();
		if(!meta.hasDisplayName()) return;
		String itemName = meta.getDisplayName();
		YamlConfiguration food = data.pluginfile.get("food");
		YamlConfiguration itemid = data.pluginfile.get("itemid");
		// § colour codes are turned back into & so the display name matches keys in the food file,
		// which are written with &.
		itemName = itemName.replaceAll("§(?=[a-fkmolnr]|[0-9])", "&");
		if (!food.contains(itemName)) return;
		// When a Lore entry is configured, one lore line must equal it exactly after & codes are
		// translated.
		if(food.getString(itemName+".Lore", null) != null) {
			if(!meta.hasLore()) return;
			String lore = ChatColor.translateAlternateColorCodes('&',food.getString(itemName+".Lore"));
			boolean bl = true;
			for (String s : meta.getLore()) {
			    if(s.equals(lore)) {
			    	bl = false;
			    	break;
			    }
			}
			if (bl) return;
		}
		String idName = food.getString(itemName+".Type");
		Material m = null;
    	// Type may be a number looked up in the itemid file, or a material name. Text that is not
    	// a number falls through to the name.
    	try {
		    m=Material.valueOf(itemid.getString(Integer.valueOf(idName).toString()));
		} catch (NumberFormatException ex) {
			m=Material.valueOf(idName);
		}
		// The name and lore match only if the held material is also the configured one.
		if(!(item.getType() == m)) return;
		exp.addExp(player, food.getLong(itemName+".EXP"));
		rd.RegenMP(player, food.getDouble(itemName+".MP"));
		rd.RegenHP(player, food.getDouble(itemName+".HP"));
		item.setAmount(item.getAmount()-1);
		player.getEquipment().setItemInMainHand(item);
	}
	
	public static void castBoundSkill(Player player,Material m) {
		YamlConfiguration pf = data.getYaml(player.getUniqueId());
		// A bound skill is cast only at level 1 or higher. Otherwise the binding is removed, the
		// player is told, and the file is saved.
		if(pf.getString("Bind."+m.toString()) != null) {
			String skillname = pf.getString("Bind."+m.toString());
			if(pf.getInt("Skills."+skillname+".LVL") > 0) {
				Skill.cast(skillname, player);
			}
			else if(pf.getString("Bind."+m.toString()) != null) {
				pf.set("Bind."+m.toString(), null);
				player.sendMessage(toColorMessage("message.bind-null", true));
				data.save(player.getUniqueId());
			}
		}
	}

	/**
	 * When getConfig is true, str is a config path rather than text. &-codes become §, and
	 * %prefix% is replaced by the coloured prefix.
	 */
	private static String toColorMessage(String str,boolean getConfig) {
		if (getConfig) {
			str = AStory.getPlugin().getConfig().getString(str);
		}
		str = str.replaceAll("&(?=[a-fkmolnr]|[0-9])", "§");
		String	prefix = AStory.getPlugin().getConfig().getString("message.prefix")
				.replaceAll("&(?=[a-fkmolnr]|[0-9])", "§");
		str = str.replaceAll("%prefix%", prefix);
		return str;
	}
}
