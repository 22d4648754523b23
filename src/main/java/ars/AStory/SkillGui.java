/*
 * Builds chest-style menus from a player's RPG data and handles clicks in the skill menu. The
 * skill, stat and equipment views are drawn from a per-player YAML obtained through data, with
 * each value shown as an item's name and lore. In the skill menu, clicking an upgrade item spends
 * one skill point of the skill's class, raises the level, saves the YAML and redraws the same
 * page. The static pages map carries the current skill page from whoever opens the view to the
 * click handler, which uses it for the arrows and the redraw. The equipment views reopen a Base64
 * inventory saved in a per-name file when one exists, and otherwise build a fixed layout of
 * barriers and slot icons.
 */
package ars.AStory;

import ars.AStory.api.data;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Registered as a Bukkit listener for its click handler; all other members are static and are
 * called without an instance.
 */
public class SkillGui implements Listener{
	/**
	 * Holds the current 1-based skill page for each Player object. openSkillGui takes its page as
	 * an argument and never touches this map, while the arrow handlers store the new page after
	 * reopening.
	 */
	public static HashMap<Player, Integer> pages = new HashMap<Player,Integer>();
	 /**
	  * Formats Info values with at most four decimals and no trailing zeros, so 12.5 prints as
	  * 12.5, 10.0 as 10 and 1.23456 as 1.2346.
	  */
	 static DecimalFormat df = new DecimalFormat("#.####");
	/**
	 * Renders page `page` (1-based) of the player's skills, eight per page, in a 3×9 view. Each
	 * skill takes one column: the upgrade item in row 0, the named skill book in row 1 and an info
	 * sign in row 2. Column 8 holds the previous-page arrow, the skill-point summary and the
	 * next-page arrow.
	 */
	public static void openSkillGui(Player player,int page) {
		// Refreshes the player's data before anything is read, so the lore shows the YAML as data
		// currently holds it.
		data.playerymlrefresh(player);
		YamlConfiguration py = data.getYaml(player.getUniqueId());
		// il, ul and sk1 are filled together, one entry per skill in key order, so index i in each
		// list belongs to the same skill; the page loop reads all three lists at the same index.
		List<ItemStack> il = new ArrayList<ItemStack>();
		List<ItemStack> ul = new ArrayList<ItemStack>();
		List<ItemStack> sk1 = new ArrayList<ItemStack>();
		// The click handler recognises this view only by the title "Skills".
		Inventory inv = Bukkit.createInventory(player, 3*9,"Skills");
		// A missing Skills section, or a missing Info section for a skill, raises
		// NullPointerException. The catch ends the whole loop and keeps whatever items were added
		// before the failure.
		try {
			for (String skillname : py.getConfigurationSection("Skills").getKeys(false)) {
				ItemStack s = new ItemStack(Material.ENCHANTED_BOOK);
				ItemMeta sm = s.getItemMeta();
				// Skillname parses this exact name back: the yellow label prefix, then the skill
				// name. Changing the prefix or its color here stops the click handler from finding
				// the skill.
				sm.setDisplayName(ChatColor.YELLOW+"技能: "+ChatColor.LIGHT_PURPLE + skillname);
				List<String> slore = new ArrayList<String>();
				slore.add(ChatColor.WHITE+"技能等級: "+py.getString("Skills."+skillname+".LVL"));
				// MaxLVL reads as 0 when absent, and the level and preview checks below compare
				// against that number.
				slore.add(ChatColor.WHITE+"最大等級: "+py.getInt("Skills."+skillname+".MaxLVL"));
				slore.add(ChatColor.WHITE+"職業: "+py.getString("Skills."+skillname+".Class"));
				sm.setLore(slore);
				s.setItemMeta(sm);
				sk1.add(s);
				// This is the upgrade button. Its column in row 0 is how the click handler finds
				// the matching book in row 1.
				ItemStack u = new ItemStack(Material.BOOK_AND_QUILL);
				ItemMeta um = u.getItemMeta();
				um.setDisplayName(ChatColor.GOLD+"升級" +skillname);
				List<String> ulore = new ArrayList<String>();
				// The info sign collects the current stats and the next-level preview in its lore.
				ItemStack in = new ItemStack(Material.SIGN);
				ItemMeta im = in.getItemMeta();
				im.setDisplayName(ChatColor.WHITE+skillname+ChatColor.GREEN+"資訊");
				List<String> ilore = new ArrayList<String>();
				ulore.add(ChatColor.WHITE+"點此來升級這個技能");
				um.setLore(ulore);
				u.setItemMeta(um);
				ul.add(u);
				// Above level 0, the stored Info values are shown as the current stats.
				if(py.getInt("Skills."+skillname+".LVL") > 0) {
					ilore.add(ChatColor.WHITE+"當前等級: "+py.getString("Skills."+skillname+".LVL"));
					// The trailing dot in the section path follows the same form the click handler
					// uses when it walks the Info keys.
					for(String info : py.getConfigurationSection("Skills."+skillname+".Info.").getKeys(false)) {
						ilore.add(ChatColor.WHITE+info+": "+df.format(py.getDouble("Skills."+skillname+".Info."+info)));	
					}	
				}
				// The next-level preview appears only while LVL is below MaxLVL; a maxed skill
				// shows only its current stats.
				if(py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")) {
					// From level 0, the next level shows Info unchanged, because the click
					// handler's first upgrade raises LVL without adding the Upgrade values.
					if(py.getInt("Skills."+skillname+".LVL") == 0) {
						ilore.add(ChatColor.LIGHT_PURPLE+"下個等級: "+(py.getInt("Skills."+skillname+".LVL")+1));
						for(String info : py.getConfigurationSection("Skills."+skillname+".Info.").getKeys(false)) {
							ilore.add(ChatColor.LIGHT_PURPLE+info+": "+df.format(py.getDouble("Skills."+skillname+".Info."+info)));	
						}	
					}
					else {
						// Above level 0, the preview is Info plus Upgrade for each key. For
						// example, Info 10 and Upgrade 2.5 at LVL 2 show 12.5 for level 3.
						ilore.add(ChatColor.LIGHT_PURPLE+"下個等級: "+(py.getInt("Skills."+skillname+".LVL")+1));
						for(String info : py.getConfigurationSection("Skills."+skillname+".Info.").getKeys(false)) {
							ilore.add(ChatColor.LIGHT_PURPLE+info+": "+
									df.format(py.getDouble("Skills."+skillname+".Info."+info)+py.getDouble("Skills."+skillname+".Upgrade."+info)));	
						}	
					}
				}
				im.setLore(ilore);
				in.setItemMeta(im);
				// The sign is added last, after the Info lookups that may throw, so when an
				// exception stops the loop il can hold one entry fewer than ul and sk1.
				il.add(in);
				}
		}catch(NullPointerException e) {}
	
		// This is the first skill index of the page: page 1 starts at 0 and page 2 starts at 8.
		int index = page*8-8;
		// If the page starts past the last skill, endIndex falls below index and the loop does not
		// run. Otherwise the loop covers eight indices and lets the catch skip the ones past the
		// end. With 10 skills on page 2, indices 8 to 15 run: 8 and 9 fill slots 0 and 1, and 10
		// to 15 throw.
		int endIndex = index>=il.size()? il.size()-1 : index+8;
		for(index=page*8-8;index<endIndex;index++){
			// Each index has its own try, so out-of-range indices on a partly filled page are
			// skipped one at a time without ending the loop.
			try {
				ItemStack up = ul.get(index);
				ItemStack ski = sk1.get(index);
				ItemStack info = il.get(index);
				
				// index minus (index/8)*8 is index modulo 8, the column. Adding 9 and 18 moves to
				// rows 1 and 2 of that same column.
				inv.setItem(index-((index/8)*8), up);
				inv.setItem(index-((index/8)*8)+9, ski);
				inv.setItem(index-((index/8)*8)+18, info);
			}catch(IndexOutOfBoundsException e){}

		   }
			// Skill-point summary with one lore line per SP key, placed in slot 17 between the two
			// arrows.
			ItemStack sp = new ItemStack(Material.END_CRYSTAL);
			ItemMeta isp = sp.getItemMeta();
			isp.setDisplayName(ChatColor.AQUA+"技能點");
			List<String> splore = new ArrayList<String>();
				// A missing SP section throws NullPointerException here, outside any try. The
				// inventory is opened inside this loop, so it appears only when SP has at least
				// one key. Each pass sets the lore with the lines gathered so far and opens the
				// view again.
				for(String st : py.getConfigurationSection("SP").getKeys(false)) {
					splore.add(ChatColor.YELLOW+st+" 技能點: "+ChatColor.RED+py.getInt("SP."+st));
					isp.setLore(splore);
					sp.setItemMeta(isp);
					ItemStack n = new ItemStack(Material.ARROW);
					ItemMeta nep = n.getItemMeta();
					nep.setDisplayName(ChatColor.GREEN+"下一頁");
					n.setItemMeta(nep);
					ItemStack p = new ItemStack(Material.ARROW);
					ItemMeta ip = p.getItemMeta();
					ip.setDisplayName(ChatColor.RED+"上一頁");
					p.setItemMeta(ip);
					// The click handler checks slots 8 and 26 by number, as the previous and next
					// buttons.
					inv.setItem(8,p);
					inv.setItem(17,sp);
					inv.setItem(26, n);
					player.openInventory(inv);
				}
		
	}
	/**
	 * Handles clicks in the Skills view: slots 0-7 upgrade the skill shown below them, slot 8 goes
	 * back a page and slot 26 goes forward. Any exception inside the outer try is swallowed, which
	 * leaves the click cancelled and skips the save.
	 */
	@EventHandler
	public void onSkillsClick(InventoryClickEvent event) {
		// getInventory returns the top inventory of the open view, the one openSkillGui built and
		// titled.
		Inventory inventory = event.getInventory();
		Player player = (Player) event.getWhoClicked();
		int s = event.getSlot();
		
		// The match relies on the exact title passed to createInventory in openSkillGui.
		if(inventory.getName().equals("Skills")) {
			// Cancelling the click stops the player from taking or moving the display items.
			event.setCancelled(true);
			// The page is read from pages, and openSkillGui never writes it. Whoever opens the Skills
			// view must store the page there first.
			int page = pages.get(player);
			// The YAML is read without a refresh. The upgrade writes into this same object, and
			// data.save then persists it.
			YamlConfiguration py = data.getYaml(player.getUniqueId());
			try {
				// Only the eight upgrade slots of row 0 act here. An empty slot there means the
				// page has no skill in that column, and nothing is saved or redrawn.
				if(s==0||(s==1)||(s==2)||(s==3)||(s==4)||(s==5)||(s==6)||(s==7)) {
					if(inventory.getItem(s) != null) {
						if(s==0) {
							// The skill is identified by the book in the slot directly below the
							// clicked button (slot 0 maps to 9), decoded from the book's display
							// name.
							String skillname = Skillname(inventory.getItem(9));
							// Skill points are kept per class under SP, so the cost comes from the
							// entry named by the skill's Class. A missing entry reads as 0 and
							// blocks the upgrade.
							int rsp = py.getInt("SP."+py.getString("Skills."+skillname+".Class"));
							if(rsp>0) {
							// From level 1 upward, one point of the skill's class buys a level,
							// and each Info value grows by its Upgrade value. This matches the
							// "next level" preview built in openSkillGui.
							if(py.getInt("Skills."+skillname+".LVL") >= 1 && py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")) {
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								// The level is raised after SP is charged. The Info update below
								// then applies that level's Upgrade once per key.
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								for(String info : py.getConfigurationSection("Skills."+skillname+".Info.").getKeys(false)) {
									double p = py.getDouble("Skills."+skillname+".Info."+info)+py.getDouble("Skills."+skillname+".Upgrade."+info);
									// Rounds to three decimals: 10 + 0.3333 = 10.3333, times 1000
									// is 10333.3, which rounds to 10333 and divides back to
									// 10.333. Math.round returns a long, which is widened to
									// double so the division is not integer division.
									p = Double.valueOf(Math.round(p*1000))/1000;
									py.set("Skills."+skillname+".Info."+info, p);
									}	
									
							}
							else if(py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")){
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								
							}}
							
						}
						// Slots 1 to 7 repeat slot 0's logic, each reading the skill book nine
						// slots below the clicked button.
						if(s==1) {
							String skillname = Skillname(inventory.getItem(10));
							int rsp = py.getInt("SP."+py.getString("Skills."+skillname+".Class"));
							if(rsp>0) {
							if(py.getInt("Skills."+skillname+".LVL") >= 1 && py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")) {
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								for(String info : py.getConfigurationSection("Skills."+skillname+".Info.").getKeys(false)) {
									double p = py.getDouble("Skills."+skillname+".Info."+info)+py.getDouble("Skills."+skillname+".Upgrade."+info);
									p = Double.valueOf(Math.round(p*1000))/1000;
									py.set("Skills."+skillname+".Info."+info, p);	
									}	
							}
							else if(py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")){
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								
							}}
							
					
						}
						else if(s==2) {
							String skillname = Skillname(inventory.getItem(11));
							int rsp = py.getInt("SP."+py.getString("Skills."+skillname+".Class"));
							if(rsp>0) {
							if(py.getInt("Skills."+skillname+".LVL") >= 1 && py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")) {
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								for(String info : py.getConfigurationSection("Skills."+skillname+".Info.").getKeys(false)) {
									double p = py.getDouble("Skills."+skillname+".Info."+info)+py.getDouble("Skills."+skillname+".Upgrade."+info);
									p = Double.valueOf(Math.round(p*1000))/1000;
									py.set("Skills."+skillname+".Info."+info, p);	
									}	
							}
							else if(py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")){
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								
							}}
							
					
						}
						else if(s==3) {
							String skillname = Skillname(inventory.getItem(12));
							int rsp = py.getInt("SP."+py.getString("Skills."+skillname+".Class"));
							if(rsp>0) {
							if(py.getInt("Skills."+skillname+".LVL") >= 1 && py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")) {
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								for(String info : py.getConfigurationSection("Skills."+skillname+".Info.").getKeys(false)) {
									double p = py.getDouble("Skills."+skillname+".Info."+info)+py.getDouble("Skills."+skillname+".Upgrade."+info);
									p = Double.valueOf(Math.round(p*1000))/1000;
									py.set("Skills."+skillname+".Info."+info, p);	
									}	
							}
							else if(py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")){
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								
							}}
							
						}
						else if(s==4) {
							String skillname = Skillname(inventory.getItem(13));
							int rsp = py.getInt("SP."+py.getString("Skills."+skillname+".Class"));
							if(rsp>0) {
							if(py.getInt("Skills."+skillname+".LVL") >= 1 && py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")) {
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								for(String info : py.getConfigurationSection("Skills."+skillname+".Info.").getKeys(false)) {
									double p = py.getDouble("Skills."+skillname+".Info."+info)+py.getDouble("Skills."+skillname+".Upgrade."+info);
									p = Double.valueOf(Math.round(p*1000))/1000;
									py.set("Skills."+skillname+".Info."+info, p);
									}	
							}
							else if(py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")){
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								
							}}
							
						}
						else if(s==5) {
							String skillname = Skillname(inventory.getItem(14));
							int rsp = py.getInt("SP."+py.getString("Skills."+skillname+".Class"));
							if(rsp>0) {
							if(py.getInt("Skills."+skillname+".LVL") >= 1 && py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")) {
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								for(String info : py.getConfigurationSection("Skills."+skillname+".Info.").getKeys(false)) {
									double p = py.getDouble("Skills."+skillname+".Info."+info)+py.getDouble("Skills."+skillname+".Upgrade."+info);
									p = Double.valueOf(Math.round(p*1000))/1000;
									py.set("Skills."+skillname+".Info."+info, p);
									}	
							}
							else if(py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")){
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								
							}}
							
						}
						else if(s==6) {
							String skillname = Skillname(inventory.getItem(15));
							int rsp = py.getInt("SP."+py.getString("Skills."+skillname+".Class"));
							if(rsp>0) {
							if(py.getInt("Skills."+skillname+".LVL") >= 1 && py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")) {
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								for(String info : py.getConfigurationSection("Skills."+skillname+".Info.").getKeys(false)) {
									double p = py.getDouble("Skills."+skillname+".Info."+info)+py.getDouble("Skills."+skillname+".Upgrade."+info);
									p = Double.valueOf(Math.round(p*1000))/1000;
									py.set("Skills."+skillname+".Info."+info, p);
									}	
							}
							else if(py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")){
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								
							}}
							
						}
						else if(s==7) {
							String skillname = Skillname(inventory.getItem(16));
							int rsp = py.getInt("SP."+py.getString("Skills."+skillname+".Class"));
							if(rsp>0) {
							if(py.getInt("Skills."+skillname+".LVL") >= 1 && py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")) {
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								for(String info : py.getConfigurationSection("Skills."+skillname+".Info.").getKeys(false)) {
									double p = py.getDouble("Skills."+skillname+".Info."+info)+py.getDouble("Skills."+skillname+".Upgrade."+info);
									p = Double.valueOf(Math.round(p*1000))/1000;
									py.set("Skills."+skillname+".Info."+info, p);	
									}	
							}
							else if(py.getInt("Skills."+skillname+".LVL") < py.getInt("Skills."+skillname+".MaxLVL")){
								py.set("SP."+py.getString("Skills."+skillname+".Class"), rsp-1);
								py.set("Skills."+skillname+".LVL", py.getInt("Skills."+skillname+".LVL")+1);
								
							}}
							
						}
						
						
						// Runs after any click on a filled upgrade slot, even when no point was
						// spent. The redraw reads the page from the map, not from the local copy.
						data.save(player.getUniqueId());
						openSkillGui(player,pages.get(player));
					}
				}
				
					try {
				// The back arrow acts only above page 1. The view is reopened first and the map
				// updated afterwards, so later clicks read the new page.
				if(s==8 && pages.get(player)>1) {
					
					openSkillGui(player,page-1);
					pages.put(player,page-1);
					
				}
					}catch(Exception e) {}
				try {
				// Moves forward only while there are more skills than the pages so far hold. With
				// 10 skills, page 1 passes (10 > 8) and page 2 stops (10 > 16 is false).
				if(s==26 && py.getConfigurationSection("Skills").getKeys(false).size()>page*8) {
		
					openSkillGui(player,page+1);
					pages.put(player,page+1);
	
				}
				}catch(Exception e) {}
			}catch (Exception e) {}
			
		}
		
	}
	/**
	 * Returns the bare skill name from a skill book built by openSkillGui. It returns null for a
	 * null item, for a missing meta or display name, or for a name without the yellow skill
	 * prefix.
	 */
	private static String Skillname(ItemStack item) {

		String NT = null;
		try {
			if(item == null) {
				return NT;
			}else {
			// getDisplayName may yield null when no name is set; the startsWith call then throws,
			// and the catch returns null.
			String line = item.getItemMeta().getDisplayName();
			// The prefix check includes the yellow color code, so only books named the way
			// openSkillGui names them pass.
			if (!line.startsWith(ChatColor.YELLOW+"技能: ")) {
					return NT;
			}
			// Removes the label text. ChatColor.stripColor then drops the color codes around it,
			// leaving the skill name as it appears in the YAML key.
			String T = line.replace("技能: ","");
			NT = ChatColor.stripColor(T);
			return NT;
			}
			
		}catch(NullPointerException e) {
			// Reached when the item has no meta or no name; it returns null like the other
			// rejections.
			return NT;
		}
	
	}
	/**
	 * Builds a 6×9 view titled "Player Stats". Each row pairs a base attribute with subtract and
	 * add buttons in columns 0-2. Column 3 shows remaining points, confirm and cancel; column 5
	 * shows totals; columns 6-8 show derived details. The attribute rows are, from top to bottom,
	 * HP, MP, STR, DEX, INT and LUK.
	 */
	public static void openStatsGui(Player player) {
		// Refreshes the player first so the base, total and Details values read below are current.
		data.refreshplayer(player);
	    // The lvl file is looked up with the player's LVL string as key, and supplies the
	    // denominator of the EXP line.
	    YamlConfiguration lvl = data.pluginfile.get("lvl");
		YamlConfiguration py = data.getYaml(player.getUniqueId());
			// The byte argument is the item data value. Each attribute's wool and its add glass
			// use the same value.
			ItemStack STR = new ItemStack(Material.WOOL,1, (byte)1);
			ItemStack DEX = new ItemStack(Material.WOOL,1, (byte)5);
			ItemStack INT = new ItemStack(Material.WOOL,1, (byte)9);
			ItemStack LUK = new ItemStack(Material.WOOL,1, (byte)4);
			ItemStack HP = new ItemStack(Material.WOOL,1, (byte)14);
			ItemStack MP = new ItemStack(Material.WOOL,1, (byte)10);
			ItemStack ADDSTR = new ItemStack(Material.STAINED_GLASS,1, (byte)1);
			ItemStack ADDDEX = new ItemStack(Material.STAINED_GLASS,1, (byte)5);
			ItemStack ADDINT = new ItemStack(Material.STAINED_GLASS,1, (byte)9);
			ItemStack ADDLUK = new ItemStack(Material.STAINED_GLASS,1, (byte)4);
			ItemStack ADDHP = new ItemStack(Material.STAINED_GLASS,1, (byte)14);
			ItemStack ADDMP = new ItemStack(Material.STAINED_GLASS,1, (byte)10);
			ItemStack SUBSTR = new ItemStack(Material.PAPER);
			ItemStack SUBDEX = new ItemStack(Material.PAPER);
			ItemStack SUBINT = new ItemStack(Material.PAPER);
			ItemStack SUBLUK = new ItemStack(Material.PAPER);
			ItemStack SUBMP = new ItemStack(Material.PAPER);
			ItemStack SUBHP = new ItemStack(Material.PAPER);
			ItemStack APLEFT = new ItemStack(Material.END_CRYSTAL);
			ItemStack Cancel = new ItemStack(Material.TNT);
			ItemStack Apply = new ItemStack(Material.EMERALD_BLOCK);
			ItemStack TSTR = new ItemStack(Material.ORANGE_GLAZED_TERRACOTTA);
			ItemStack TDEX = new ItemStack(Material.GREEN_GLAZED_TERRACOTTA);
			ItemStack TINT = new ItemStack(Material.CYAN_GLAZED_TERRACOTTA);
			ItemStack TLUK = new ItemStack(Material.YELLOW_GLAZED_TERRACOTTA);
			ItemStack THP = new ItemStack(Material.RED_GLAZED_TERRACOTTA);
			ItemStack TMP = new ItemStack(Material.PURPLE_GLAZED_TERRACOTTA);
			ItemStack Info = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
			ItemStack ATK = new ItemStack(Material.IRON_SWORD);
			ItemStack CRIT = new ItemStack(Material.NETHER_STAR);
			ItemStack DEF = new ItemStack(Material.IRON_CHESTPLATE);
			ItemStack MDEF = new ItemStack(Material.DIAMOND_CHESTPLATE);
			ItemStack WAVD = new ItemStack(Material.IRON_BOOTS);
			ItemStack MAVD = new ItemStack(Material.DIAMOND_BOOTS);
			ItemStack WACC = new ItemStack(Material.BOW);
			ItemStack MACC = new ItemStack(Material.BLAZE_ROD);
			ItemStack SPEED = new ItemStack(Material.FEATHER);
			ItemStack JUMP = new ItemStack(Material.RABBIT_FOOT);
			ItemStack DMGP = new ItemStack(Material.DIAMOND_SWORD);
			ItemStack IDEF = new ItemStack(Material.SKULL_ITEM);
			ItemStack BDMG = new ItemStack(Material.SKULL_ITEM);
			// Barrier used to fill the unused slots, as in the equipment views.
			ItemStack nitem = new ItemStack(Material.BARRIER);
			ItemStack IATKP = new ItemStack(Material.GOLD_CHESTPLATE);
			ItemMeta miatkp = IATKP.getItemMeta();
			miatkp.setDisplayName(ChatColor.GOLD+"無視傷害");
			// IATKP is shown as a whole-number percentage read with getInt; any fractional part in
			// the YAML is dropped.
			miatkp.setLore(Arrays.asList(ChatColor.WHITE+"無視傷害: "+py.getInt("Details.IATKP")+"%"));
			IATKP.setItemMeta(miatkp);
			
			ItemMeta mstr = STR.getItemMeta();
			mstr.setDisplayName(ChatColor.DARK_RED + "力量 (STR)");
			
			// The second lore line is the pending change, and it starts at 0 every time the view
			// is built.
			mstr.setLore(Arrays.asList(ChatColor.WHITE+"當前: "+py.getInt("BaseAttributes.STR"),ChatColor.WHITE+"未確認: "+"0"));
			STR.setItemMeta(mstr);
			
			ItemMeta mdex = DEX.getItemMeta();
			mdex.setDisplayName(ChatColor.GREEN + "敏捷 (DEX)");
			mdex.setLore(Arrays.asList(ChatColor.WHITE+"當前: "+py.getInt("BaseAttributes.DEX"),ChatColor.WHITE+"未確認: "+"0"));
			DEX.setItemMeta(mdex);
			
			ItemMeta mint = INT.getItemMeta();
			mint.setDisplayName(ChatColor.LIGHT_PURPLE + "智力 (INT)");
			mint.setLore(Arrays.asList(ChatColor.WHITE+"當前: "+py.getInt("BaseAttributes.INT"),ChatColor.WHITE+"未確認: "+"0"));
			INT.setItemMeta(mint);
			
			ItemMeta mluk = LUK.getItemMeta();
			mluk.setDisplayName(ChatColor.YELLOW + "幸運 (LUK)");
			mluk.setLore(Arrays.asList(ChatColor.WHITE+"當前: "+py.getInt("BaseAttributes.LUK"),ChatColor.WHITE+"未確認: "+"0"));
			LUK.setItemMeta(mluk);
			
			ItemMeta mhp = HP.getItemMeta();
			mhp.setDisplayName(ChatColor.RED + "血量");
			mhp.setLore(Arrays.asList(ChatColor.WHITE+"當前: "+py.getInt("BaseAttributes.HP"),ChatColor.WHITE+"未確認: "+"0"));
			HP.setItemMeta(mhp);
			
			ItemMeta mmp = MP.getItemMeta();
			mmp.setDisplayName(ChatColor.BLUE + "魔力");
			mmp.setLore(Arrays.asList(ChatColor.WHITE+"當前: "+py.getInt("BaseAttributes.MP"),ChatColor.WHITE+"未確認: "+"0"));
			MP.setItemMeta(mmp);
			
			ItemMeta map = APLEFT.getItemMeta();
			// Remaining ability points appear in the item name, and the pending line starts equal
			// to them.
			map.setDisplayName(ChatColor.WHITE + "剩餘能力點: "+py.getInt("AP"));
			List<String> aplore = new ArrayList<String> ();
			aplore.add(ChatColor.WHITE+"未確認: "+py.getInt("AP"));
			map.setLore(aplore);
			APLEFT.setItemMeta(map);
			
			// Confirm and cancel buttons sit in column 3, below the remaining-points crystal.
			ItemMeta mapply = Apply.getItemMeta();
			mapply.setDisplayName(ChatColor.GREEN + "確認");
			List<String> applylore = new ArrayList<String> ();
			applylore.add(ChatColor.DARK_AQUA+"點擊這裡來確認能力點的改動");
			mapply.setLore(applylore);
			Apply.setItemMeta(mapply);
			
			ItemMeta mno = Cancel.getItemMeta();
			mno.setDisplayName(ChatColor.DARK_RED + "取消");
			List<String> nolore = new ArrayList<String> ();
			nolore.add(ChatColor.DARK_AQUA+"點擊這裡來取消能力點的改動");
			mno.setLore(nolore);
			Cancel.setItemMeta(mno);
			
			// Add buttons sit in column 2 of each attribute row, to the right of the base value.
			ItemMeta mastr = ADDSTR.getItemMeta();
			mastr.setDisplayName(ChatColor.GOLD + "增加力量");
			List<String> astrlore = new ArrayList<String> ();
			astrlore.add(ChatColor.DARK_AQUA+"點擊這裡把尚未分配的能力點用於力量");
			mastr.setLore(astrlore);
			ADDSTR.setItemMeta(mastr);
			
			ItemMeta madex = ADDDEX.getItemMeta();
			madex.setDisplayName(ChatColor.GOLD + "增加敏捷");
			List<String> adexlore = new ArrayList<String> ();
			adexlore.add(ChatColor.DARK_AQUA+"點擊這裡把尚未分配的能力點用於敏捷");
			madex.setLore(adexlore);
			ADDDEX.setItemMeta(madex);
			
			ItemMeta maint = ADDINT.getItemMeta();
			maint.setDisplayName(ChatColor.GOLD + "增加智力");
			List<String> aintlore = new ArrayList<String> ();
			aintlore.add(ChatColor.DARK_AQUA+"點擊這裡把尚未分配的能力點用於智力");
			maint.setLore(aintlore);
			ADDINT.setItemMeta(maint);
			
			ItemMeta maluk = ADDLUK.getItemMeta();
			maluk.setDisplayName(ChatColor.GOLD + "增加幸運");
			List<String> aluklore = new ArrayList<String> ();
			aluklore.add(ChatColor.DARK_AQUA+"點擊這裡把尚未分配的能力點用於幸運");
			maluk.setLore(aluklore);
			ADDLUK.setItemMeta(maluk);
			
			ItemMeta mahp = ADDHP.getItemMeta();
			mahp.setDisplayName(ChatColor.GOLD + "增加血量");
			List<String> ahplore = new ArrayList<String> ();
			ahplore.add(ChatColor.DARK_AQUA+"點擊這裡把尚未分配的能力點用於血量");
			mahp.setLore(ahplore);
			ADDHP.setItemMeta(mahp);
			
			ItemMeta mamp = ADDMP.getItemMeta();
			mamp.setDisplayName(ChatColor.GOLD + "增加魔力");
			List<String> amplore = new ArrayList<String> ();
			amplore.add(ChatColor.DARK_AQUA+"點擊這裡把尚未分配的能力點用於魔力");
			mamp.setLore(amplore);
			ADDMP.setItemMeta(mamp);
			
			// Subtract buttons sit in column 0 of each attribute row.
			ItemMeta msstr = SUBSTR.getItemMeta();
			msstr.setDisplayName(ChatColor.GRAY + "扣除力量");
			List<String> sstrlore = new ArrayList<String> ();
			sstrlore.add(ChatColor.WHITE+"將分配至力量的未確認的能力點扣除");
			msstr.setLore(sstrlore);
			SUBSTR.setItemMeta(msstr);
			
			ItemMeta msdex = SUBDEX.getItemMeta();
			msdex.setDisplayName(ChatColor.GRAY + "扣除敏捷");
			List<String> sdexlore = new ArrayList<String> ();
			sdexlore.add(ChatColor.WHITE+"將分配至敏捷的未確認的能力點扣除");
			msdex.setLore(sdexlore);
			SUBDEX.setItemMeta(msdex);
			
			ItemMeta msint = SUBINT.getItemMeta();
			msint.setDisplayName(ChatColor.GRAY + "扣除智力");
			List<String> sintlore = new ArrayList<String> ();
			sintlore.add(ChatColor.WHITE+"將分配至智力的未確認的能力點扣除");
			msint.setLore(sintlore);
			SUBINT.setItemMeta(msint);
			
			ItemMeta msluk = SUBLUK.getItemMeta();
			msluk.setDisplayName(ChatColor.GRAY + "扣除幸運");
			List<String> sluklore = new ArrayList<String> ();
			sluklore.add(ChatColor.WHITE+"將分配至幸運的未確認的能力點扣除");
			msluk.setLore(sluklore);
			SUBLUK.setItemMeta(msluk);
			
			ItemMeta mshp = SUBHP.getItemMeta();
			mshp.setDisplayName(ChatColor.GRAY + "扣除血量");
			List<String> shplore = new ArrayList<String> ();
			shplore.add(ChatColor.WHITE+"將分配至血量的未確認的能力點扣除");
			mshp.setLore(shplore);
			SUBHP.setItemMeta(mshp);
			
			ItemMeta msmp = SUBMP.getItemMeta();
			msmp.setDisplayName(ChatColor.GRAY + "扣除魔力");
			List<String> smplore = new ArrayList<String> ();
			smplore.add(ChatColor.WHITE+"將分配至魔力的未確認的能力點扣除");
			msmp.setLore(smplore);
			SUBMP.setItemMeta(msmp);
			
			// Totals are read from TotalAttributes, separately from the base values, and sit in
			// column 5.
			ItemMeta mtstr = TSTR.getItemMeta();
			mtstr.setDisplayName(ChatColor.GOLD + "總力量");
			List<String> tstrlore = new ArrayList<String> ();
			tstrlore.add(ChatColor.DARK_AQUA +"總力量: "+py.getInt("TotalAttributes.STR"));
			mtstr.setLore(tstrlore);
			TSTR.setItemMeta(mtstr);
			
			ItemMeta mtdex = TDEX.getItemMeta();
			mtdex.setDisplayName(ChatColor.GOLD + "總敏捷");
			List<String> tdexlore = new ArrayList<String> ();
			tdexlore.add(ChatColor.DARK_AQUA +"總敏捷: "+py.getInt("TotalAttributes.DEX"));
			mtdex.setLore(tdexlore);
			TDEX.setItemMeta(mtdex);
			
			ItemMeta mtint = TINT.getItemMeta();
			mtint.setDisplayName(ChatColor.GOLD + "總智力");
			List<String> tintlore = new ArrayList<String> ();
			tintlore.add(ChatColor.DARK_AQUA +"總智力: "+py.getInt("TotalAttributes.INT"));
			mtint.setLore(tintlore);
			TINT.setItemMeta(mtint);
			
			
			
			ItemMeta mtluk = TLUK.getItemMeta();
			mtluk.setDisplayName(ChatColor.GOLD + "總幸運");
			List<String> tluklore = new ArrayList<String> ();
			tluklore.add(ChatColor.DARK_AQUA +"總幸運: "+py.getInt("TotalAttributes.LUK"));
			mtluk.setLore(tluklore);
			TLUK.setItemMeta(mtluk);
			
			ItemMeta mthp = THP.getItemMeta();
			mthp.setDisplayName(ChatColor.GOLD + "總血量");
			List<String> thplore = new ArrayList<String> ();
			thplore.add(ChatColor.DARK_AQUA +"總血量: "+py.getInt("TotalAttributes.HP"));
			mthp.setLore(thplore);
			THP.setItemMeta(mthp);
			
			ItemMeta mtmp = TMP.getItemMeta();
			mtmp.setDisplayName(ChatColor.GOLD + "總魔力");
			List<String> tmplore = new ArrayList<String> ();
			tmplore.add(ChatColor.DARK_AQUA +"總魔力: "+py.getInt("TotalAttributes.MP"));
			mtmp.setLore(tmplore);
			TMP.setItemMeta(mtmp);
			
			//Info
			ItemMeta minfo = Info.getItemMeta();
			minfo.setDisplayName(ChatColor.GOLD + "玩家資料");
			
			// skullMeta is the same object as minfo, so the owner set here is kept when minfo gets
			// its lore and is applied to Info.
			SkullMeta skullMeta = (SkullMeta) minfo;
			skullMeta.setOwner(player.getName());
			
			// Level and EXP come from data's in-memory maps keyed by UUID, not from the YAML. The
			// EXP denominator is lvl's value under the player's LVL string, and getLong gives 0
			// when that key is absent.
			minfo.setLore(Arrays.asList(
					ChatColor.WHITE + "職業: "+py.getString("Class"),
					ChatColor.AQUA + "等級: "+data.PlayerLVL.get(player.getUniqueId()),
					
					ChatColor.YELLOW + "EXP: "+data.PlayerEXP.get(player.getUniqueId())+"/"+lvl.getLong(py.getString("LVL"))
					));
			
			Info.setItemMeta(minfo);
			
			//ATK
			ItemMeta matk = ATK.getItemMeta();
			matk.setDisplayName(ChatColor.RED + "攻擊力");
			List<String> atklore = new ArrayList<String> ();
			// The attack shown is a ±5% band around Details.ATK, with each end cut to an int: ATK
			// 100 shows 95~105, and ATK 37 shows 35~38.
			int min = (int)(0.95*py.getInt("Details.ATK"));
			int max= (int)(1.05*py.getInt("Details.ATK"));
			atklore.add(ChatColor.WHITE +"攻擊力: " +min+"~"+max);
			matk.setLore(atklore);
			ATK.setItemMeta(matk);
			
			//CRIT
			ItemMeta mcirt = CRIT.getItemMeta();
			mcirt.setDisplayName(ChatColor.GOLD + "爆擊率");
			List<String> critlore = new ArrayList<String> ();
			// CRIT, SPEED, JUMP and IDEFP are displayed as stored integers followed by a percent
			// sign, with no offset added.
			critlore.add(ChatColor.WHITE +"爆擊率: " +py.getInt("Details.CRIT")+"%");
			mcirt.setLore(critlore);
			CRIT.setItemMeta(mcirt);
			
			//DEF
			ItemMeta mdef = DEF.getItemMeta();
			mdef.setDisplayName(ChatColor.GREEN + "防禦力");
			List<String> deflore = new ArrayList<String> ();
			deflore.add(ChatColor.WHITE +"防禦力: " +py.getInt("Details.DEF"));
			mdef.setLore(deflore);
			DEF.setItemMeta(mdef);
			
			//MDEF
			ItemMeta mmdef = MDEF.getItemMeta();
			mmdef.setDisplayName(ChatColor.AQUA + "魔法防禦力");
			List<String> mdeflore = new ArrayList<String> ();
			mdeflore.add(ChatColor.WHITE +"魔法防禦力: " +py.getInt("Details.MDEF"));
			mmdef.setLore(mdeflore);
			MDEF.setItemMeta(mmdef);
			
			//WAVD
			ItemMeta mwavd = WAVD.getItemMeta();
			mwavd.setDisplayName(ChatColor.GOLD + "迴避值");
			List<String> wavdlore = new ArrayList<String> ();
			wavdlore.add(ChatColor.WHITE +"迴避值: " +py.getInt("Details.WAVD"));
			mwavd.setLore(wavdlore);
			WAVD.setItemMeta(mwavd);
			
			//MAVD
			ItemMeta mmavd = MAVD.getItemMeta();
			mmavd.setDisplayName(ChatColor.GOLD + "魔法迴避值");
			List<String> mavdlore = new ArrayList<String> ();
			mavdlore.add(ChatColor.WHITE +"魔法迴避值: " +py.getInt("Details.MAVD"));
			mmavd.setLore(mavdlore);
			MAVD.setItemMeta(mmavd);
			
			//WACC
			ItemMeta mwacc = WACC.getItemMeta();
			mwacc.setDisplayName(ChatColor.GOLD + "命中值");
			List<String> wacclore = new ArrayList<String> ();
			wacclore.add(ChatColor.WHITE +"命中值: " +py.getInt("Details.WACC"));
			mwacc.setLore(wacclore);
			WACC.setItemMeta(mwacc);
			
			//MACC
			ItemMeta mmacc = MACC.getItemMeta();
			mmacc.setDisplayName(ChatColor.GOLD + "魔法命中值");
			List<String> macclore = new ArrayList<String> ();
			macclore.add(ChatColor.WHITE +"魔法命中值: " +py.getInt("Details.MACC"));
			mmacc.setLore(macclore);
			MACC.setItemMeta(mmacc);
			
			//SPEED
			ItemMeta mspeed = SPEED.getItemMeta();
			mspeed.setDisplayName(ChatColor.WHITE + "移動速度");
			List<String> speedlore = new ArrayList<String> ();
			speedlore.add(ChatColor.WHITE +"移動速度: " +py.getInt("Details.SPEED")+"%");
			mspeed.setLore(speedlore);
			SPEED.setItemMeta(mspeed);
			
			//JUMP
			ItemMeta mjump = JUMP.getItemMeta();
			mjump.setDisplayName(ChatColor.WHITE + "跳躍力");
			List<String> jumplore = new ArrayList<String> ();
			jumplore.add(ChatColor.WHITE +"跳躍力: " +py.getInt("Details.JUMP")+"%");
			mjump.setLore(jumplore);
			JUMP.setItemMeta(mjump);
			
			//BDMG
			ItemMeta mbdmg = BDMG.getItemMeta();
			mbdmg.setDisplayName(ChatColor.GOLD + "對BOSS額外傷害");
			List<String> bdmglore = new ArrayList<String> ();
			// BDMG and DMGP are stored as bonuses and displayed as totals over 100%, so a stored
			// 20 shows as 120%.
			bdmglore.add(ChatColor.WHITE +"對BOSS額外傷害: " +(100+py.getInt("Details.BDMG"))+"%");
			mbdmg.setLore(bdmglore);
			BDMG.setItemMeta(mbdmg);
			
			//IDEFP
			ItemMeta midef = IDEF.getItemMeta();
			midef.setDisplayName(ChatColor.GOLD + "無視防禦");
			List<String> ideflore = new ArrayList<String> ();
			ideflore.add(ChatColor.WHITE +"無視防禦: " +py.getInt("Details.IDEFP")+"%");
			midef.setLore(ideflore);
			IDEF.setItemMeta(midef);
			
			//DMGP
			ItemMeta mdmgp = DMGP.getItemMeta();
			mdmgp.setDisplayName(ChatColor.GOLD + "總傷害");
			List<String> dmgplore = new ArrayList<String> ();
			dmgplore.add(ChatColor.WHITE +"總傷害: " +(100+py.getInt("Details.DMGP"))+"%");
			mdmgp.setLore(dmgplore);
			DMGP.setItemMeta(mdmgp);
			
			// Slot numbers follow row*9+column. Each row's values are placed in the order its
			// attribute row is drawn.
			Inventory inv = Bukkit.createInventory(player,6*9,"Player Stats");

			// Row 0 holds the HP controls, the remaining points, the HP total, the player info,
			// ATK and CRIT.
			inv.setItem(0, SUBHP);
			inv.setItem(1, HP);
			inv.setItem(2, ADDHP);
			inv.setItem(3, APLEFT);
			inv.setItem(4, nitem);
			inv.setItem(5, THP);
			inv.setItem(6, Info);
			inv.setItem(7, ATK);
			inv.setItem(8, CRIT);
			// Row 1 holds the MP controls, confirm, the MP total, IATKP, DEF and MDEF.
			inv.setItem(9, SUBMP);
			inv.setItem(10, MP);
			inv.setItem(11, ADDMP);
			inv.setItem(12, Apply);
			inv.setItem(13, nitem);
			inv.setItem(14, TMP);
			inv.setItem(15, IATKP);
			inv.setItem(16, DEF);
			inv.setItem(17, MDEF);
			// Row 2 holds the STR controls, cancel, the STR total, WAVD and MAVD.
			inv.setItem(18, SUBSTR);
			inv.setItem(19, STR);
			inv.setItem(20, ADDSTR);
			inv.setItem(21, Cancel);
			inv.setItem(22, nitem);
			inv.setItem(23, TSTR);
			inv.setItem(24, nitem);
			inv.setItem(25, WAVD);
			inv.setItem(26, MAVD);
			
			// Rows 3 to 5 put barriers in columns 3 and 4, and derived stats in columns 7 and 8;
			// row 5 also uses column 6 for DMGP.
			inv.setItem(27, SUBDEX);
			inv.setItem(28, DEX);
			inv.setItem(29, ADDDEX);
			inv.setItem(30, nitem);
			inv.setItem(31, nitem);
			inv.setItem(32, TDEX);
			inv.setItem(33, nitem);
			inv.setItem(34, WACC);
			inv.setItem(35, MACC);
			
			inv.setItem(36, SUBINT);
			inv.setItem(37, INT);
			inv.setItem(38, ADDINT);
			inv.setItem(39, nitem);
			inv.setItem(40, nitem);
			inv.setItem(41, TINT);
			inv.setItem(42, nitem);
			inv.setItem(43, SPEED);
			inv.setItem(44, JUMP);
			
			inv.setItem(45, SUBLUK);
			inv.setItem(46, LUK);
			inv.setItem(47, ADDLUK);
			inv.setItem(48, nitem);
			inv.setItem(49, nitem);
			inv.setItem(50, TLUK);
			inv.setItem(51, DMGP);
			inv.setItem(52, IDEF);
			inv.setItem(53, BDMG);
			// The stats view is opened directly, with no page state; it carries only display
			// items.
			player.openInventory(inv);
	}
	//equipgui
	public static void openEquipGui(Player player) {
		// Opens the player's own equipment view. The saved file lives in the plugin data folder's
		// playerinv directory and is keyed by the player's name, not the UUID.
		File f = new File(AStory.getPlugin().getDataFolder() + File.separator + "playerinv" + File.separator + player.getName() + ".yml");
		YamlConfiguration pi = YamlConfiguration.loadConfiguration(f);
		// A missing file loads as an empty configuration, so getString returns null and the
		// default layout is built.
		String einv = pi.getString("data");
		if(einv != null) {
			try {
				// The saved "data" string is decoded into an inventory for this player. On
				// IOException the stack trace is printed and no view opens.
				Inventory pinv = InventoryToBase64.fromBase64(einv,player);
				player.openInventory(pinv);
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}else {
		UUID uniqueID = player.getUniqueId();
		// Constructs PlayerData for the UUID only for its effect; the instance is not kept.
		new PlayerData(uniqueID);
		ItemStack nitem = new ItemStack(Material.BARRIER);
		// In the default layout all 54 slots are filled: 33 with barriers and 21 with customicon
		// slot icons.
		Inventory inv = Bukkit.createInventory(player,6*9,"Equipment");
		inv.setItem(1, nitem);
		inv.setItem(2, nitem);
		inv.setItem(3, nitem);
		inv.setItem(5, nitem);
		inv.setItem(6, nitem);
		inv.setItem(7, nitem);
		inv.setItem(8, nitem);
		inv.setItem(10, nitem);
		inv.setItem(11, nitem);
		inv.setItem(12, nitem);
		inv.setItem(14, nitem);
		inv.setItem(15, nitem);
		inv.setItem(16, nitem);
		inv.setItem(17, nitem);
		inv.setItem(19, nitem);
		inv.setItem(21, nitem);
		inv.setItem(23, nitem);
		inv.setItem(25, nitem);
		inv.setItem(26, nitem);
		inv.setItem(28, nitem);
		inv.setItem(30, nitem);
		inv.setItem(32, nitem);
		inv.setItem(34, nitem);
		inv.setItem(37, nitem);
		inv.setItem(39, nitem);
		inv.setItem(41, nitem);
		inv.setItem(43, nitem);
		inv.setItem(45, nitem);
		inv.setItem(46, nitem);
		inv.setItem(47, nitem);
		inv.setItem(48, nitem);
		inv.setItem(50, nitem);
		inv.setItem(52, nitem);
		// The icons mark equipment positions. Column 4 holds helmet, face, eye, top, bot and shoe
		// from top to bottom, and four ring icons run down column 0 at slots 0, 9, 18 and 27.
		inv.setItem(53, customicon.heart);
		inv.setItem(44, customicon.cape);
		inv.setItem(35, customicon.aweapon);
		inv.setItem(51, customicon.robot);
		inv.setItem(42, customicon.glove);
		inv.setItem(33, customicon.shoulder);
		inv.setItem(24, customicon.ear);
		inv.setItem(49, customicon.shoe);
		inv.setItem(40, customicon.bot);
		inv.setItem(31, customicon.top);
		inv.setItem(22, customicon.eye);
		inv.setItem(13, customicon.face);
		inv.setItem(4, customicon.helmet);
		inv.setItem(38, customicon.belt);
		inv.setItem(29, customicon.weapon);
		inv.setItem(20, customicon.neck);
		inv.setItem(36, customicon.pocketitem);
		inv.setItem(27, customicon.ring);
		inv.setItem(18, customicon.ring);
		inv.setItem(9, customicon.ring);
		inv.setItem(0, customicon.ring);
		// The default layout is only shown here, not written to the file; that happens elsewhere.
		player.openInventory(inv);
		}
		
	}
	/**
	 * Works like openEquipGui, but the file and PlayerData come from check while the view opens
	 * for player. A saved inventory is decoded with InventoryToBase64.Check instead of fromBase64.
	 */
	public static void openCheckEquipGui(Player player,Player check) {
		File f = new File(AStory.getPlugin().getDataFolder() + File.separator + "playerinv" + File.separator + check.getName() + ".yml");
		YamlConfiguration pi = YamlConfiguration.loadConfiguration(f);
		String einv = pi.getString("data");
		if(einv != null) {
			
			try {
				Inventory pinv = InventoryToBase64.Check(einv,check);
				player.openInventory(pinv);

			} catch (IOException e) {
				// A decoding failure prints the trace and leaves the viewer's screen unchanged.
				e.printStackTrace();
			}
		
		}else {
		UUID uniqueID = check.getUniqueId();
		new PlayerData(uniqueID);
		ItemStack nitem = new ItemStack(Material.BARRIER);
		// The view is owned by the viewer and titled "Check Equipment"; its slots match
		// openEquipGui's default layout exactly.
		Inventory inv = Bukkit.createInventory(player,6*9,"Check Equipment");
		inv.setItem(1, nitem);
		inv.setItem(2, nitem);
		inv.setItem(3, nitem);
		inv.setItem(5, nitem);
		inv.setItem(6, nitem);
		inv.setItem(7, nitem);
		inv.setItem(8, nitem);
		inv.setItem(10, nitem);
		inv.setItem(11, nitem);
		inv.setItem(12, nitem);
		inv.setItem(14, nitem);
		inv.setItem(15, nitem);
		inv.setItem(16, nitem);
		inv.setItem(17, nitem);
		inv.setItem(19, nitem);
		inv.setItem(21, nitem);
		inv.setItem(23, nitem);
		inv.setItem(25, nitem);
		inv.setItem(26, nitem);
		inv.setItem(28, nitem);
		inv.setItem(30, nitem);
		inv.setItem(32, nitem);
		inv.setItem(34, nitem);
		inv.setItem(37, nitem);
		inv.setItem(39, nitem);
		inv.setItem(41, nitem);
		inv.setItem(43, nitem);
		inv.setItem(45, nitem);
		inv.setItem(46, nitem);
		inv.setItem(47, nitem);
		inv.setItem(48, nitem);
		inv.setItem(50, nitem);
		inv.setItem(52, nitem);
		inv.setItem(53, customicon.heart);
		inv.setItem(44, customicon.cape);
		inv.setItem(35, customicon.aweapon);
		inv.setItem(51, customicon.robot);
		inv.setItem(42, customicon.glove);
		inv.setItem(33, customicon.shoulder);
		inv.setItem(24, customicon.ear);
		inv.setItem(49, customicon.shoe);
		inv.setItem(40, customicon.bot);
		inv.setItem(31, customicon.top);
		inv.setItem(22, customicon.eye);
		inv.setItem(13, customicon.face);
		inv.setItem(4, customicon.helmet);
		inv.setItem(38, customicon.belt);
		inv.setItem(29, customicon.weapon);
		inv.setItem(20, customicon.neck);
		inv.setItem(36, customicon.pocketitem);
		inv.setItem(27, customicon.ring);
		inv.setItem(18, customicon.ring);
		inv.setItem(9, customicon.ring);
		inv.setItem(0, customicon.ring);
		player.openInventory(inv);
		}
		
	}
	
	}
