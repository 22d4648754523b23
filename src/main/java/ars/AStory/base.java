/*
 * Reads and upgrades item stats that are stored as lore lines. itemUpgrade parses item lines of
 * the form "Name: +N", parses scroll lines the same way with an optional percent sign, adds flat
 * values or appends new lines, applies percentages, and then raises a "+level" suffix on the
 * display name. The other static methods scan lore for a line with a fixed coloured prefix
 * (upgrade count, success rate, damage rate, scroll type) and parse its value, giving 0 or null
 * when none is found.
 */
package ars.AStory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class base{


	/**
	 * VALUE adds the scroll number to the stat; PERCENT multiplies the stat by that number divided
	 * by 100.
	 */
	public enum UpgradeType{VALUE, PERCENT}

	public static class ItemAbility{
		public String name;
		public int value;
		/**
		 * Index of the lore line the stat came from, so it can be rewritten in place.
		 */
		public int line;

		public ItemAbility(String n, int v, int l){
			this.name = n;
			this.value = v;
			this.line = l;
		}
	}

	public static class ScrollAbility{
		public String name;
		public int value;
		public UpgradeType type;
		/**
		 * Index in the scroll's lore, used to copy that line onto the item when the stat is new.
		 */
		public int line;

		public ScrollAbility(String n, int v, UpgradeType t, int l){
			this.name = n;
			this.value = v;
			this.type = t;
			this.line = l;
		}
	}
	
	public static ItemStack itemUpgrade(ItemStack item, ItemStack scroll){
		ItemMeta itemMeta = item.getItemMeta();
		ItemMeta scrollMeta = scroll.getItemMeta();
		HashMap<String, ItemAbility> itemAbility = new HashMap<String, ItemAbility>();
		// A later line with the same ability name overwrites an earlier one in the map, so only
		// the last is upgraded.
		for(int i = 0; i < itemMeta.getLore().size(); i++){
			ItemAbility ability = getItemAbility(itemMeta.getLore().get(i), i);
			if(ability != null)
				itemAbility.put(ability.name, ability);
		}
		// ScrollAbility has no equals, so duplicate scroll lines are all kept, and set iteration
		// order is unspecified.
		HashSet<ScrollAbility> valueScroll = new HashSet<ScrollAbility>();
		HashSet<ScrollAbility> percentScroll = new HashSet<ScrollAbility>();
		for(int i = 0; i < scrollMeta.getLore().size(); i++){
			ScrollAbility ability = getScrollAbility(scrollMeta.getLore().get(i), i);
			if(ability != null){
				if(ability.type == UpgradeType.VALUE)
					valueScroll.add(ability);
				else
					percentScroll.add(ability);
			}
		}
		// Flat additions run before percentages, so a percent line scales the already raised
		// value.
		List<String> lore = itemMeta.getLore();
		for(ScrollAbility ability: valueScroll){
			if(itemAbility.containsKey(ability.name)){
				ItemAbility ia = itemAbility.get(ability.name);
				// Item "Attack: +10" with scroll "Attack: +5" gives 15; the text up to and
				// including the last '+' is kept, and the number is replaced.
				int value = (ia.value + ability.value);
				String l = lore.get(ia.line);
				ia.value = value;
				lore.set(ia.line, 
						l.substring(0, l.lastIndexOf("+")+1)+value);
			}else{
				// The new stat is recorded, so a percent line of the same name on this scroll
				// still finds it; the scroll line is copied as written.
				ItemAbility ia = new ItemAbility(ability.name, ability.value, lore.size());
				itemAbility.put(ia.name, ia);
				lore.add(scrollMeta.getLore().get(ability.line));
			}
		}
		for(ScrollAbility ability: percentScroll){
			if(itemAbility.containsKey(ability.name)){
				ItemAbility ia = itemAbility.get(ability.name);
				// The percentage gives the new total, not an increase: 15 with "+120%" gives 18,
				// and 15 with "+50%" gives 7.5, truncated to 7.
				int value = (int) (ia.value * (ability.value/100D));
				ia.value = value;
				String l = lore.get(ia.line);
				lore.set(ia.line, 
						l.substring(0, l.lastIndexOf("+")+1)+value);
			} 
		}
		itemMeta.setLore(lore);
		int level = 0;
		int index = -1;
		String name = getName(item);
		// "Sword+2" becomes "Sword+3"; a name not ending in '+' and digits gets "+1" appended.
		if(name.matches(".*\\+[0-9]+")){
			index = name.lastIndexOf('+');
			level = Integer.valueOf(name.substring(index+1));
		}
		level++;
		if(index != -1)
			name = name.substring(0, index+1)+level;
		else
			name += "+"+level;
		// getItemMeta returns a copy, so neither the lore nor the name changes on the item until
		// the meta is set back here.
		itemMeta.setDisplayName(name);
		item.setItemMeta(itemMeta);
		return item;
	}

	private static ItemAbility getItemAbility(String lore, int line){
		// The whole line must end in ": +" and digits; the name is the colour-stripped text before
		// the first colon.
		if(! lore.matches(".+: \\+[0-9]+") )
			return null;
		return new ItemAbility(getAbilityName(lore), getAbilityValue(lore), line);
	}

	private static ScrollAbility getScrollAbility(String lore, int line){
		// A trailing '%' marks a percent upgrade, as in "Defense: +20%"; without it the value is
		// added.
		if(! lore.matches(".+: \\+[0-9]+%?" ) )
			return null;
		UpgradeType type;
		if(lore.endsWith("%"))
			type = UpgradeType.PERCENT;
		else
			type = UpgradeType.VALUE;
		return new ScrollAbility(getAbilityName(lore), getAbilityValue(lore), type, line);
	}


	public static String getName(ItemStack item){
		if(item.getItemMeta().hasDisplayName())
			return item.getItemMeta().getDisplayName();
		// With no custom name the material is title-cased, so DIAMOND_SWORD becomes "Diamond
		// Sword".
		String str = item.getType().toString();
		boolean upperCase = true;
		str = str.toLowerCase();
		String name = "";
		for(int i=0; i<str.length(); i++){
			if(str.charAt(i) == '_'){
				name += " ";
				upperCase = true;
			}else if(upperCase){
				name += String.valueOf(str.charAt(i)).toUpperCase();
				upperCase = false;
			}else
				name += str.charAt(i);
		}
		return name;
	}

	public static String getAbilityName(String lore){
		lore = ChatColor.stripColor(lore);
		return lore.substring(0, lore.indexOf(':'));
	}

	public static int getAbilityValue(String lore){
		lore = ChatColor.stripColor(lore);
		if(lore.endsWith("%"))
			lore = lore.substring(0, lore.length()-1);
		// Takes the digits after the last '+', so "Attack: +15" gives 15 and "Attack: +20%" gives
		// 20.
		return Integer.valueOf(lore.substring(lore.lastIndexOf('+')+1, lore.length()));
	}



	public static int getItemUT(ItemStack item) {
		int iUT=0;
		try {
			if(item != null && item.getItemMeta().hasLore()) {
				Iterator<String> iterator = item.getItemMeta().getLore().iterator();
				String line = null;
				boolean found = true;
				// Stops at the first line starting with the white colour code and the prefix; if
				// the lore runs out, found is false and the count stays 0.
				do {
					if ((!iterator.hasNext())) {
						found = false;
						break;
					}
					line = iterator.next();
				} while (!line.startsWith(ChatColor.WHITE + "Numbers of upgrade available: "));
				if (found) {
					// Only the plain prefix is removed here; the colour code is stripped next,
					// leaving just the number.
					String ItemUT = line.replace("Numbers of upgrade available: ", "");
					ItemUT = ChatColor.stripColor(ItemUT);
					iUT = Integer.parseInt(ItemUT);
				}
			}
		} catch (NullPointerException ex) {

		}
		return iUT;
	}


	public static double getItemSR(ItemStack item) {
		int iSR=0;
		try {
			if(item != null && item.getItemMeta().hasLore()) {
				Iterator<String> iterator = item.getItemMeta().getLore().iterator();
				String line = null;
				boolean found = true;
				do {
					if ((!iterator.hasNext())) {
						found = false;
						break;
					}
					line = iterator.next();
				} while (!line.startsWith(ChatColor.AQUA + "Success Rate: "));
				if (found) {
					String ItemSR = line.replace("Success Rate: ", "").replace("%", "");
					ItemSR = ChatColor.stripColor(ItemSR);
					iSR = Integer.parseInt(ItemSR);
				}
			}
		} catch (NullPointerException ex) {

		}
		return iSR;
	}

	public static double getItemDR(ItemStack item) {
		int iDR=0;
		try {
			if(item != null && item.getItemMeta().hasLore()) {
				Iterator<String> iterator = item.getItemMeta().getLore().iterator();
				String line = null;
				boolean found = true;
				do {
					if ((!iterator.hasNext())) {
						found = false;
						break;
					}
					line = iterator.next();
				} while (!line.startsWith(ChatColor.RED + "Damage Rate"));
				if (found) {
					String ItemDR = line.replace("Damage Rate: ", "").replace("%", "");
					ItemDR = ChatColor.stripColor(ItemDR);
					iDR = Integer.parseInt(ItemDR);
				}
			}
		} catch (NullPointerException ex) {

		}
		return iDR;
	}

	public static String Type(ItemStack item) {
		String NT=null;
		try {
			if(item != null && item.getItemMeta().hasLore()) {
				Iterator<String> iterator = item.getItemMeta().getLore().iterator();
				String line = null;
				boolean found = true;
				do {
					if ((!iterator.hasNext())) {
						found = false;
						break;
					}
					line = iterator.next();
				} while (!line.startsWith(ChatColor.WHITE + "ScrollType: "));
				if (found) {
					String T = line.replace("ScrollType: ", "");
					NT = ChatColor.stripColor(T);
				}
			}
		} catch (NullPointerException ex) {

		}

		return NT;
	}
}
