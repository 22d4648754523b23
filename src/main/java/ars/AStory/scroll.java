/*
 * Runs a custom inventory titled "Scrolls System" where slot 4 holds a scroll and slot 13 holds
 * the item to upgrade. Clicking the marked Upgrade button reads the scroll's success and damage
 * rates and rolls two random numbers. The roll either upgrades the item, returns it with one fewer
 * upgrade left, or keeps it. The scroll then loses one from its stack and the inventory closes, so
 * the close handler hands back whatever is left in slots 4 and 13 through additem.
 */
package ars.AStory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class scroll implements Listener {
	@EventHandler
	public void onInventoryclose(InventoryCloseEvent event) {
	    Inventory i = event.getInventory();
	    // The GUI is recognised by its title alone.
	    if (i.getName().equals("Scrolls System")) {
	    	HumanEntity p = event.getPlayer();
	    	// Handing both slots back on close means leaving without upgrading costs the player
	    	// nothing; clearing each slot afterwards stops it being handed out twice.
	    	ItemStack scroll = i.getItem(4);
	    	ItemStack item = i.getItem(13);
	    	if (scroll != null) {
	        	additem((Player) p, scroll);
	        	i.setItem(4, null);
	    	}
	    	if (item != null) {
	        	additem((Player) p, item);
	    		i.setItem(13, null);
	    	}	
	    }
	}
	
	public static void additem(Player p, ItemStack item) {
		// firstEmpty gives -1 when no slot is free, and the item is then dropped at the player's
		// location.
		if (p.getInventory().firstEmpty() != -1) {
			p.getInventory().addItem(item);
		}
		else {
			p.getWorld().dropItem(p.getLocation(), item);
		}
	}
	
	
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		try {
			Player p = (Player) e.getWhoClicked();
			Inventory i = e.getInventory();
			if (!i.getName().equals("Scrolls System")) return;
			// Clicks that are neither left nor right, such as number-key or middle clicks, are
			// blocked outright.
			if (!e.isRightClick() && !e.isLeftClick()) {
				e.setCancelled(true);
				return;
			}
			
			//Block clicks on barrier items
			try {
				// Clicking an empty slot makes getCurrentItem null; the resulting exception is
				// swallowed so the click goes through.
				if (e.getCurrentItem().getType() == Material.BARRIER) {
					e.setCancelled(true);
				} 
			} catch (NullPointerException npe) {
				
			}
			
			// Any click other than on the button returns uncancelled, which lets the player place
			// items into slots 4 and 13.
			if (e.getCurrentItem().getItemMeta().getDisplayName().equals(ChatColor.DARK_AQUA + "Upgrade")) {
				if (!e.getCurrentItem().getItemMeta().getLore().contains(ChatColor.DARK_AQUA + "Click Here to Upgrade")) {
					return;
				}
			} else {
				return;
			}
			
			e.setCancelled(true);
			if (i.getItem(4) == null) return;
			if (i.getItem(13) == null) return;
			int scrollSlot = 4;
			int itemSlot = 13;
			ItemStack scroll = i.getItem(scrollSlot);
			// The percentage number only identifies a valid scroll; the rates used below come from
			// base.getItemSR and base.getItemDR.
			for (int a = 1;a <= 100;a++) {
				if (scroll.getItemMeta().getLore().contains(ChatColor.AQUA + "Success Rate: "+a+"%")) {
					ItemStack item = i.getItem(itemSlot);
					// The config list "ScrollType.<scroll type>" must contain the item's type, or
					// nothing happens.
					if (AStory.getPlugin().getConfig().getList("ScrollType."+base.Type(scroll)).contains(ATT.Type(item))) {
						ItemMeta i2 = item.getItemMeta();
						if (!i.getItem(itemSlot).hasItemMeta()) {
							p.sendMessage(this.toColorMessage("message.processfailed", true));
							ItemStack r = i.getItem(itemSlot);
							i.setItem(itemSlot, null);
							additem(p, r);
							return;
						}
						double sRate = 0.0;
						double dpRate = 0.0;
						// The item's remaining upgrade count must be positive; otherwise it goes
						// back to the player with the failure message.
						if (base.getItemUT(i.getItem(itemSlot)) <= 0) {
							p.sendMessage(this.toColorMessage("message.processfailed", true));
							ItemStack r = i.getItem(itemSlot);
							i.setItem(itemSlot, null);
							additem(p, r);
							return;
						}
						int num = base.getItemUT(i.getItem(itemSlot));
						Map<Enchantment, Integer> enchantments = new HashMap<>();
						sRate = base.getItemSR(scroll);
						dpRate = base.getItemDR(scroll);
						
						// nextInt(1, 100) yields 1 to 99, so a success rate of 30 succeeds on
						// rolls 1 to 29.
						int success = ThreadLocalRandom.current().nextInt(1, 100);
						int dp = ThreadLocalRandom.current().nextInt(1, 100);
						if (num >= 1) {
						    if (sRate > success) {
						        for (Enchantment en : Enchantment.values()) {
						            // Levels add up, so Sharpness 2 on the item plus 1 on the
						            // scroll gives 3, applied unsafely at 137 so vanilla caps
						            // don't apply.
						            int lv = (i.getItem(itemSlot)).getEnchantmentLevel(en) + i.getItem(scrollSlot).getEnchantmentLevel(en);
						            if (lv != 0)
						                enchantments.put(en, lv);
						        }
						        ItemStack item2 = base.itemUpgrade(item, scroll);
						        List<String> newlore = item2.getItemMeta().getLore();
						        ItemMeta im = item2.getItemMeta();
						        int re = (im.getLore()).size();
						        try {
						            // Drops the old count line so that only the line appended at
						            // 134 remains.
						            for (int r = 0; r <= re; r++) {
						                if ((item2.getItemMeta().getLore().get(r)).startsWith(ChatColor.WHITE + "Numbers of upgrade available: ")) {
						                    newlore.remove(r);
						                    break;
						                } 
						            } 
						        } catch (Exception exception) {}
						        
						        newlore.add(ChatColor.WHITE + "Numbers of upgrade available: " + (num - 1));
						        im.setLore(newlore);
						        item2.setItemMeta(im);
						        item2.addUnsafeEnchantments(enchantments);
						        additem(p, item2);
						        p.sendMessage(toColorMessage("message.success", true));
						    }
						    else if (dpRate < dp) {
						        List<String> newlore = item.getItemMeta().getLore();
						        int re = (item.getItemMeta().getLore()).size();
						        for (int r = 0; r <= re; r++) {
						            if ((item.getItemMeta().getLore().get(r)).startsWith(ChatColor.WHITE + "Numbers of upgrade available: ")) {
						                newlore.remove(r);
						                break;
						            } 
						        } 
						        newlore.add(ChatColor.WHITE + "Numbers of upgrade available: " + (num - 1));
						        i2.setLore(newlore);
						        item.setItemMeta(i2);
						        additem(p, item);
						        p.sendMessage(toColorMessage("message.fail", true));
						    }
						    else {
						        p.sendMessage(toColorMessage("message.damage", true));
						    } 
						} else {continue;}
						scroll.setAmount(scroll.getAmount() - 1);
						i.setItem(scrollSlot, scroll);
						i.setItem(itemSlot, null);
						// Closing fires onInventoryclose, which hands the remaining scrolls back
						// to the player.
						p.closeInventory();
						return;
					}
				}
			}		
		} catch(Exception ex) {
			return;
		}

	}
	
	private String toColorMessage(String message, boolean getConfig) {
		// With getConfig true, message is a config key.
		if(getConfig) { message = AStory.getPlugin().getConfig().getString(message); }
		// An "&" is turned into "§" only when a colour or format code character follows it.
		message = message.replaceAll("&(?=[a-fkmolnr]|[0-9])", "§");
		String prefix = AStory.getPlugin().getConfig().getString("message.prefix"); 
		prefix = prefix.replaceAll("&(?=[a-fkmolnr]|[0-9])", "§"); 
		message = message.replaceAll("%prefix%", prefix);
		
		return message;
	}
}
