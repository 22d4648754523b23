/*
 * Enforces equipment rules on a 54-slot "Equipment" inventory and changes a player's class by
 * editing the per-player YAML returned by data.getYaml. checkEquipment reads the player's class
 * names and stats, then runs each of 21 equipment slots through a fixed series of checks: a reset
 * pass for empty or untyped items, then item type, class, stat requirements, class type and
 * specific class type. Each item that fails goes back to the player through additem, and its slot
 * gets a placeholder icon. transferClass and changeClass read class definitions through
 * Classes.getYaml and add the difference between the new and old class's BaseAbility values to the
 * player's attributes before saving. WeaponType reads the weapon slot from a serialized inventory
 * file.
 */
package ars.AStory;

import ars.AStory.api.data;
import ars.AStory.api.rd;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Holds only static methods and no fields, so every bit of state lives in the player YAML, the
 * class YAMLs, the plugin config or the inventory passed in.
 */
public class ClassManager {
	/**
	 * Validates the 21 equipment slots of inv against the player's class and stats, and does
	 * nothing unless the inventory is named "Equipment". When a check fails, the slot's
	 * placeholder icon is put back, the removed item goes to the player through additem, and the
	 * local copy is set to null. Later checks on that slot then see no item, so an item is never
	 * handed back twice. Each check has its own try block that swallows NullPointerException, so a
	 * null item, a null lookup or a missing value skips only that check.
	 */
	public static void checkEquipment(Inventory inv, Player player) {
		// The player data is loaded before the name test. The keys read from it are Class,
		// ClassType, SpecificClassType, LVL and the TotalAttributes stats.
		YamlConfiguration stats = data.getYaml(player.getUniqueId());
		// This is the definition of the player's current class. Only the weapon and off-hand type
		// checks read it, through its WeaponType and OffHand lists.
		YamlConfiguration classconfig = Classes.getYaml(stats.getString("Class"));
		// PCN, PCT and PCS are compared with the item's ClassR, ClassTR and ClassSTR requirements.
		// If one of them is null, the PCN/PCT/PCS.equals call throws, and that check is skipped
		// for the slot.
		String PCN = stats.getString("Class");
		String PCT = stats.getString("ClassType");
		String PCS = stats.getString("SpecificClassType");
		// Only an inventory with this exact name is processed; any other inventory is left as it
		// is.
		if(inv.getName().equals("Equipment")) {
			// Slot map on the 6-by-9 grid: rings at 0, 9, 18 and 27, pocket item 36, neck 20,
			// weapon 29, belt 38, helmet 4, face 13, eye 22, top 31, bottom 40, shoe 49, ear 24,
			// shoulder 33, glove 42, robot 51, off-hand 35, cape 44 and heart 53. These indices
			// are repeated in every setItem below, and all copies must stay in step.
			ItemStack a1 = inv.getItem(0);
			ItemStack a2 = inv.getItem(9);
			ItemStack a3 = inv.getItem(18);
			ItemStack a4 = inv.getItem(27);
			ItemStack a5 = inv.getItem(36);
			ItemStack a6 = inv.getItem(20);
			ItemStack a7 = inv.getItem(29);
			ItemStack a8 = inv.getItem(38);
			ItemStack a9 = inv.getItem(4);
			ItemStack a10 = inv.getItem(13);
			ItemStack a11 = inv.getItem(22);
			ItemStack a12 = inv.getItem(31);
			ItemStack a13 = inv.getItem(40);
			ItemStack a14 = inv.getItem(49);
			ItemStack a15 = inv.getItem(24);
			ItemStack a16 = inv.getItem(33);
			ItemStack a17 = inv.getItem(42);
			ItemStack a18 = inv.getItem(51);
			ItemStack a19 = inv.getItem(35);
			ItemStack a20 = inv.getItem(44);
			ItemStack a21 = inv.getItem(53);
			//檢查可保留性
			try {
				// The reset pass runs from a21 back to a1. A slot is kept only if it holds its own
				// placeholder icon or an item for which ATT.Type returns a value. An empty slot
				// gets its icon, and additem returns at once on the null; an untyped item is
				// handed back. The a21==null test comes first, so no method is called on an empty
				// slot.
				if(a21==null||(!a21.equals(customicon.heart)&&ATT.Type(a21)==null)) {
					inv.setItem(53, customicon.heart);
					additem(player, a21);
					a21=null;
				}
			}catch (NullPointerException ex) {}
			try {
				// The reset for every other slot has the same shape; only the slot index and the
				// icon change.
				if(a20==null||(!a20.equals(customicon.cape)&&ATT.Type(a20)==null)) {
					inv.setItem(44, customicon.cape);
					additem(player, a20);
					a20=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a19==null||(!a19.equals(customicon.aweapon)&&ATT.Type(a19)==null)) {
					inv.setItem(35, customicon.aweapon);
					additem(player, a19);
					a19=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a18==null||(!a18.equals(customicon.robot)&&ATT.Type(a18)==null)) {
					inv.setItem(51, customicon.robot);
					additem(player, a18);
					a18=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a17==null||(!a17.equals(customicon.glove)&&ATT.Type(a17)==null)) {
					inv.setItem(42, customicon.glove);
					additem(player, a17);
					a17=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a16==null||(!a16.equals(customicon.shoulder)&&ATT.Type(a16)==null)) {
					inv.setItem(33, customicon.shoulder);
					additem(player, a16);
					a16=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a15==null||(!a15.equals(customicon.ear)&&ATT.Type(a15)==null)) {
					inv.setItem(24, customicon.ear);
					additem(player, a15);
					a15=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a14==null||(!a14.equals(customicon.shoe)&&ATT.Type(a14)==null)) {
					inv.setItem(49, customicon.shoe);
					additem(player, a14);
					a14=null;
				}
			}catch (NullPointerException ex) {}
			try {
				// The bottom slot also keeps a BARRIER item. That is the lock placed on slot 40
				// while a "套服" item sits in the top slot; without this exception the lock would be
				// handed to the player as a normal item.
				if(a13==null||(!a13.equals(customicon.bot)&&ATT.Type(a13)==null&&!a13.getType().equals(Material.BARRIER))) {
					inv.setItem(40, customicon.bot);
					additem(player, a13);
					a13=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a12==null||(!a12.equals(customicon.top)&&ATT.Type(a12)==null)) {
					inv.setItem(31, customicon.top);
					additem(player, a12);
					a12=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a11==null||(!a11.equals(customicon.eye)&&ATT.Type(a11)==null)) {
					inv.setItem(22, customicon.eye);
					additem(player, a11);
					a11=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a10==null||(!a10.equals(customicon.face)&&ATT.Type(a10)==null)) {
					inv.setItem(13, customicon.face);
					additem(player, a10);
					a10=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a9==null||(!a9.equals(customicon.helmet)&&ATT.Type(a9)==null)) {
					inv.setItem(4, customicon.helmet);
					additem(player, a9);
					a9=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a8==null||(!a8.equals(customicon.belt)&&ATT.Type(a8)==null)) {
					inv.setItem(38, customicon.belt);
					additem(player, a8);
					a8=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a7==null||(!a7.equals(customicon.weapon)&&ATT.Type(a7)==null)) {
					inv.setItem(29, customicon.weapon);
					additem(player, a7);
					a7=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a6==null||(!a6.equals(customicon.neck)&&ATT.Type(a6)==null)) {
					inv.setItem(20, customicon.neck);
					additem(player, a6);
					a6=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a5==null||(!a5.equals(customicon.pocketitem)&&ATT.Type(a5)==null)) {
					inv.setItem(36, customicon.pocketitem);
					additem(player, a5);
					a5=null;
				}
			}catch (NullPointerException ex) {}
			try {
				// The four ring slots 27, 18, 9 and 0 all share customicon.ring as their
				// placeholder, so an icon moved between ring slots still passes the reset.
				if(a4==null||(!a4.equals(customicon.ring)&&ATT.Type(a4)==null)) {
					inv.setItem(27, customicon.ring);
					additem(player, a4);
					a4=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a3==null||(!a3.equals(customicon.ring)&&ATT.Type(a3)==null)) {
					inv.setItem(18, customicon.ring);
					additem(player, a3);
					a3=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a2==null||(!a2.equals(customicon.ring)&&ATT.Type(a2)==null)) {
					inv.setItem(9, customicon.ring);
					additem(player, a2);
					a2=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(a1==null||(!a1.equals(customicon.ring)&&ATT.Type(a1)==null)) {
					inv.setItem(0, customicon.ring);
					additem(player, a1);
					a1=null;
				}
			}catch (NullPointerException ex) {}
			try {
				// Type check for ring slot 0: a typed item must have the type "戒指". If a1 was
				// cleared above, ATT.Type receives null here; a NullPointerException from that
				// only skips this check.
				if(ATT.Type(a1)!=null) {
					if (!(ATT.Type(a1).equals("戒指"))) {
						inv.setItem(0, customicon.ring);
						additem(player, a1);
						a1=null;
					}
				}
			}catch (NullPointerException ex) {}

			try {
				// Class check: ClassR gives the item's class requirement. When it returns null,
				// calling equals on it throws and the check is skipped, so an item with no
				// requirement stays. Otherwise the requirement must match the player's Class
				// exactly, case included.
				if(!(ATT.ClassR(a1).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a1)))) {
						inv.setItem(0, customicon.ring);
						additem(player, a1);
						a1=null;
					}
				}
			}catch (NullPointerException ex) {}

			try {
				// The item is removed if any one of level, STR, DEX, INT or LUK is below the
				// item's requirement. Example: LVL 30 against RLV 35 gives 30 < 35, so the ring is
				// returned even when every stat qualifies. A missing player value reads as 0
				// through getDouble.
				if(stats.getDouble("LVL")<ATT.RLV(a1)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a1)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a1)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a1)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a1)) {
					inv.setItem(0, customicon.ring);
					additem(player, a1);
					a1=null;
				}
			}catch (NullPointerException ex) {}


			try {
				// Ring slots 9, 18 and 27 repeat the same three checks as slot 0, each putting
				// customicon.ring back on failure.
				if(ATT.Type(a2)!=null) {
					if (!(ATT.Type(a2).equals("戒指"))) {
						inv.setItem(9, customicon.ring);
						additem(player, a2);
						a2=null;
					}
				}
			}catch (NullPointerException ex) {}

			try {
				if(!(ATT.ClassR(a2).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a2)))) {
						inv.setItem(9, customicon.ring);
						additem(player, a2);
						a2=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a2)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a2)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a2)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a2)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a2)) {
					inv.setItem(9, customicon.ring);
					additem(player, a2);
					a2=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a3)!=null) {
					if (!(ATT.Type(a3).equals("戒指"))) {
						inv.setItem(18, customicon.ring);
						additem(player, a3);
						a3=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a3).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a3)))) {
						inv.setItem(18, customicon.ring);
						additem(player, a3);
						a3=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a3)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a3)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a3)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a3)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a3)) {
					inv.setItem(18, customicon.ring);
					additem(player, a3);
					a3=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a4)!=null) {
					if (!(ATT.Type(a4).equals("戒指"))) {
						inv.setItem(27, customicon.ring);
						additem(player, a4);
						a4=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a4).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a4)))) {
						inv.setItem(27, customicon.ring);
						additem(player, a4);
						a4=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a4)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a4)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a4)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a4)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a4)) {
					inv.setItem(27, customicon.ring);
					additem(player, a4);
					a4=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a5)!=null) {
					// Pocket slot 36 accepts only the type "口袋道具"; its class and stat checks match
					// the ring slots.
					if (!(ATT.Type(a5).equals("口袋道具"))) {
						inv.setItem(36, customicon.pocketitem);
						additem(player, a5);
						a5=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a5).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a5)))) {
						inv.setItem(36, customicon.pocketitem);
						additem(player, a5);
						a5=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a5)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a5)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a5)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a5)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a5)) {
					inv.setItem(36, customicon.pocketitem);
					additem(player, a5);
					a5=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a6)!=null) {
					// Neck slot 20 accepts only the type "墜飾".
					if (!(ATT.Type(a6).equals("墜飾"))) {
						inv.setItem(20, customicon.neck);
						additem(player, a6);
						a6=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a6).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a6)))) {
						inv.setItem(20, customicon.neck);
						additem(player, a6);
						a6=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a6)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a6)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a6)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a6)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a6)) {
					inv.setItem(20, customicon.neck);
					additem(player, a6);
					a6=null;
				}
			}catch (NullPointerException ex) {}

			try {
				// The plugin config's LimitWeapon flag picks between two rules for the weapon slot
				// 29. Its type check has no fixed type string.
				if (AStory.getPlugin().getConfig().getBoolean("LimitWeapon")) {
					if(ATT.Type(a7)!=null) {
						// In restricted mode the type must appear in the current class's
						// WeaponType list. If the class file lacks that list, getList returns
						// null, contains throws, and the weapon is kept.
						if (!(classconfig.getList("WeaponType").contains(ATT.Type(a7)))) {
							inv.setItem(29, customicon.weapon);
							additem(player, a7);
							a7=null;
						}
					}
				}else {
					if(ATT.Type(a7)!=null) {
						// In unrestricted mode any type that is a direct key of the config's
						// WeaponDamageMod section is accepted, whatever the class. A missing
						// section throws, and the weapon is kept.
						if (!(AStory.getPlugin().getConfig().getConfigurationSection("WeaponDamageMod").getKeys(false).contains(ATT.Type(a7)))) {
							inv.setItem(29, customicon.weapon);
							additem(player, a7);
							a7=null;
						}
					}
				}
			}catch (NullPointerException ex) {}
			try {
				// The class and stat checks for the weapon follow the ring pattern; only the slot
				// 29 and the weapon icon differ.
				if(!(ATT.ClassR(a7).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a7)))) {
						inv.setItem(29, customicon.weapon);
						additem(player, a7);
						a7=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a7)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a7)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a7)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a7)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a7)) {
					inv.setItem(29, customicon.weapon);
					additem(player, a7);
					a7=null;
				}
			}catch (NullPointerException ex) {}
			try {
				if(ATT.Type(a8)!=null) {
					// Belt slot 38 accepts only the type "腰帶".
					if (!(ATT.Type(a8).equals("腰帶"))) {
						inv.setItem(38, customicon.belt);
						additem(player, a8);
						a8=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a8).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a8)))) {
						inv.setItem(38, customicon.belt);
						additem(player, a8);
						a8=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a8)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a8)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a8)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a8)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a8)) {
					inv.setItem(38, customicon.belt);
					additem(player, a8);
					a8=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a9)!=null) {
					// Helmet slot 4 accepts only the type "頭盔".
					if (!(ATT.Type(a9).equals("頭盔"))) {
						inv.setItem(4, customicon.helmet);
						additem(player, a9);
						a9=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a9).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a9)))) {
						inv.setItem(4, customicon.helmet);
						additem(player, a9);
						a9=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a9)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a9)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a9)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a9)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a9)) {
					inv.setItem(4, customicon.helmet);
					additem(player, a9);
					a9=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a10)!=null) {
					// Face slot 13 accepts only the type "臉飾".
					if (!(ATT.Type(a10).equals("臉飾"))) {
						inv.setItem(13, customicon.face);
						additem(player, a10);
						a10=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a10).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a10)))) {
						inv.setItem(13, customicon.face);
						additem(player, a10);
						a10=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a10)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a10)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a10)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a10)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a10)) {
					inv.setItem(13, customicon.face);
					additem(player, a10);
					a10=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a11)!=null) {
					// Eye slot 22 accepts only the type "眼飾".
					if (!(ATT.Type(a11).equals("眼飾"))) {
						inv.setItem(22, customicon.eye);
						additem(player, a11);
						a11=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a11).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a11)))) {
						inv.setItem(22, customicon.eye);
						additem(player, a11);
						a11=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a11)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a11)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a11)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a11)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a11)) {
					inv.setItem(22, customicon.eye);
					additem(player, a11);
					a11=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a12)!=null) {
					// Top slot 31 accepts both "上衣" and "套服". A "套服" item additionally locks the
					// bottom slot further down.
					if (!(ATT.Type(a12).equals("上衣")||ATT.Type(a12).equals("套服"))) {
						inv.setItem(31, customicon.top);
						additem(player, a12);
						a12=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a12).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a12)))) {
						inv.setItem(31, customicon.top);
						additem(player, a12);
						a12=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a12)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a12)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a12)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a12)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a12)) {
					inv.setItem(31, customicon.top);
					additem(player, a12);
					a12=null;
				}
			}catch (NullPointerException ex) {}

			try {
				// Suit handling runs after the top's own checks, so a "套服" that was just returned
				// (a12 null) does not lock slot 40.
				if(ATT.Type(a12)!=null) {
					if (ATT.Type(a12).equals("套服")) {
						// A real bottom item already in slot 40 is handed back first. The bottom
						// icon and an existing BARRIER are excluded, so neither is given to the
						// player as an item.
						if(!a13.equals(customicon.bot)&&!a13.getType().equals(Material.BARRIER)) {
							additem(player, a13);
							a13=null;
						}
						// Slot 40 is set to BARRIER. The reset pass and the bottom type check both
						// leave this lock in place.
						inv.setItem(40, new ItemStack(Material.BARRIER));
					}
				}
			}catch (NullPointerException ex) {}
			try {
				// With an ordinary top, a leftover BARRIER from an earlier suit is swapped back to
				// the bottom icon, so the slot becomes usable again.
				if(ATT.Type(a12).equals("上衣")){
					if(inv.getItem(40).getType().equals(Material.BARRIER)) {
						inv.setItem(40, customicon.bot);
					}
				}
			}catch (NullPointerException ex) {}
			try {
				// The same unlock happens when a12 is null, meaning the top slot was empty or its
				// item was returned above.
				if(a12==null){
					if(inv.getItem(40).getType().equals(Material.BARRIER)) {
						inv.setItem(40, customicon.bot);
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(ATT.Type(a13)!=null) {
					// Bottom slot 40 accepts the type "褲/裙" or the BARRIER lock. Any other typed
					// item is returned, and the icon replaces it.
					if (!(ATT.Type(a13).equals("褲/裙")||a13.getType().equals(Material.BARRIER))) {
						inv.setItem(40, customicon.bot);
						additem(player, a13);
						a13=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a13).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a13)))) {
						inv.setItem(40, customicon.bot);
						additem(player, a13);
						a13=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a13)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a13)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a13)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a13)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a13)) {
					inv.setItem(40, customicon.bot);
					additem(player, a13);
					a13=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a14)!=null) {
					// Shoe slot 49 accepts only the type "鞋子".
					if (!(ATT.Type(a14).equals("鞋子"))) {
						inv.setItem(49, customicon.shoe);
						additem(player, a14);
						a14=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a14).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a14)))) {
						inv.setItem(49, customicon.shoe);
						additem(player, a14);
						a14=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a14)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a14)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a14)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a14)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a14)) {
					inv.setItem(49, customicon.shoe);
					additem(player, a14);
					a14=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a15)!=null) {
					// Ear slot 24 accepts only the type "耳環".
					if (!(ATT.Type(a15).equals("耳環"))) {
						inv.setItem(24, customicon.ear);
						additem(player, a15);
						a15=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a15).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a15)))) {
						inv.setItem(24, customicon.ear);
						additem(player, a15);
						a15=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a15)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a15)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a15)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a15)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a15)) {
					inv.setItem(24, customicon.ear);
					additem(player, a15);
					a15=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a16)!=null) {
					// Shoulder slot 33 accepts only the type "肩飾".
					if (!(ATT.Type(a16).equals("肩飾"))) {
						inv.setItem(33, customicon.shoulder);
						additem(player, a16);
						a16=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a16).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a16)))) {
						inv.setItem(33, customicon.shoulder);
						additem(player, a16);
						a16=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a16)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a16)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a16)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a16)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a16)) {
					inv.setItem(33, customicon.shoulder);
					additem(player, a16);
					a16=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a17)!=null) {
					// Glove slot 42 accepts only the type "手套".
					if (!(ATT.Type(a17).equals("手套"))) {
						inv.setItem(42, customicon.glove);
						additem(player, a17);
						a17=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a17).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a17)))) {
						inv.setItem(42, customicon.glove);
						additem(player, a17);
						a17=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a17)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a17)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a17)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a17)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a17)) {
					inv.setItem(42, customicon.glove);
					additem(player, a17);
					a17=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a18)!=null) {
					// Robot slot 51 accepts only the type "機器人".
					if (!(ATT.Type(a18).equals("機器人"))) {
						inv.setItem(51, customicon.robot);
						additem(player, a18);
						a18=null;
					}

				}

			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a18).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a18)))) {
						inv.setItem(51, customicon.robot);
						additem(player, a18);
						a18=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a18)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a18)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a18)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a18)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a18)) {
					inv.setItem(51, customicon.robot);
					additem(player, a18);
					a18=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a19)!=null) {
					// Off-hand slot 35 has no fixed type: the item's type must appear in the
					// current class's OffHand list. A missing list throws, and the item stays.
					if (!(classconfig.getList("OffHand").contains(ATT.Type(a19)))) {
						inv.setItem(35, customicon.aweapon);
						additem(player, a19);
						a19=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				// Here ClassR is tested with != null and compared the other way round. A null
				// player Class therefore counts as a mismatch and removes the item, where the
				// other slots skip the check.
				if(ATT.ClassR(a19)!=null) {
					if (!(ATT.ClassR(a19).equals(PCN))) {
						inv.setItem(35, customicon.aweapon);
						additem(player, a19);
						a19=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a19)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a19)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a19)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a19)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a19)) {
					inv.setItem(35, customicon.aweapon);
					additem(player, a19);
					a19=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a20)!=null) {
					// Cape slot 44 accepts only the type "披風".
					if (!(ATT.Type(a20).equals("披風"))) {
						inv.setItem(44, customicon.cape);
						additem(player, a20);
						a20=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a20).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a20)))) {
						inv.setItem(44, customicon.cape);
						additem(player, a20);
						a20=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a20)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a20)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a20)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a20)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a20)) {
					inv.setItem(44, customicon.cape);
					additem(player, a20);
					a20=null;
				}
			}catch (NullPointerException ex) {}

			try {
				if(ATT.Type(a21)!=null) {
					// Heart slot 53 accepts only the type "機器人心臟".
					if (!(ATT.Type(a21).equals("機器人心臟"))) {
						inv.setItem(53, customicon.heart);
						additem(player, a21);
						a21=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassR(a21).equals(null))) {
					if (!(PCN.equals(ATT.ClassR(a21)))) {
						inv.setItem(53, customicon.heart);
						additem(player, a21);
						a21=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(stats.getDouble("LVL")<ATT.RLV(a21)||stats.getDouble("TotalAttributes.STR")<ATT.RS(a21)||stats.getDouble("TotalAttributes.DEX")<ATT.RD(a21)||stats.getDouble("TotalAttributes.INT")<ATT.RI(a21)||stats.getDouble("TotalAttributes.LUK")<ATT.RL(a21)) {
					inv.setItem(53, customicon.heart);
					additem(player, a21);
					a21=null;
				}
			}catch (NullPointerException ex) {}

			//#職業大類
			try {
				// Class-type pass over all 21 slots from a1 to a21. An item's ClassTR requirement,
				// when present, must equal the player's ClassType. It runs after all per-slot
				// checks, so items already returned are null by now.
				if(!(ATT.ClassTR(a1).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a1)))) {
						inv.setItem(0, customicon.ring);
						additem(player, a1);
						a1=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a2).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a2)))) {
						inv.setItem(9, customicon.ring);
						additem(player, a2);
						a2=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a3).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a3)))) {
						inv.setItem(18, customicon.ring);
						additem(player, a3);
						a3=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a4).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a4)))) {
						inv.setItem(27, customicon.ring);
						additem(player, a4);
						a4=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a5).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a5)))) {
						inv.setItem(36, customicon.pocketitem);
						additem(player, a5);
						a5=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a6).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a6)))) {
						inv.setItem(20, customicon.neck);
						additem(player, a6);
						a6=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a7).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a7)))) {
						inv.setItem(29, customicon.weapon);
						additem(player, a7);
						a7=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a8).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a8)))) {
						inv.setItem(38, customicon.belt);
						additem(player, a8);
						a8=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a9).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a9)))) {
						inv.setItem(4, customicon.helmet);
						additem(player, a9);
						a9=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a10).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a10)))) {
						inv.setItem(13, customicon.face);
						additem(player, a10);
						a10=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a11).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a11)))) {
						inv.setItem(22, customicon.eye);
						additem(player, a11);
						a11=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a12).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a12)))) {
						inv.setItem(31, customicon.top);
						additem(player, a12);
						a12=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a13).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a13)))) {
						inv.setItem(40, customicon.bot);
						additem(player, a13);
						a13=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a14).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a14)))) {
						inv.setItem(49, customicon.shoe);
						additem(player, a14);
						a14=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a15).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a15)))) {
						inv.setItem(24, customicon.ear);
						additem(player, a15);
						a15=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a16).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a16)))) {
						inv.setItem(33, customicon.shoulder);
						additem(player, a16);
						a16=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a17).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a17)))) {
						inv.setItem(42, customicon.glove);
						additem(player, a17);
						a17=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a18).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a18)))) {
						inv.setItem(51, customicon.robot);
						additem(player, a18);
						a18=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a19).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a19)))) {
						inv.setItem(35, customicon.aweapon);
						additem(player, a19);
						a19=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a20).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a20)))) {
						inv.setItem(44, customicon.cape);
						additem(player, a20);
						a20=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassTR(a21).equals(null))) {
					if (!(PCT.equals(ATT.ClassTR(a21)))) {
						inv.setItem(53, customicon.heart);
						additem(player, a21);
						a21=null;
					}
				}
			}catch (NullPointerException ex) {}



			//#職業小類型
			try {
				// Specific-type pass with the same shape: ClassSTR, when present, must equal
				// SpecificClassType. An item stays equipped only after clearing the type, class,
				// stat, class-type and specific-type checks.
				if(!(ATT.ClassSTR(a1).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a1)))) {
						inv.setItem(0, customicon.ring);
						additem(player, a1);
						a1=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a2).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a2)))) {
						inv.setItem(9, customicon.ring);
						additem(player, a2);
						a2=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a3).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a3)))) {
						inv.setItem(18, customicon.ring);
						additem(player, a3);
						a3=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a4).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a4)))) {
						inv.setItem(27, customicon.ring);
						additem(player, a4);
						a4=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a5).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a5)))) {
						inv.setItem(36, customicon.pocketitem);
						additem(player, a5);
						a5=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a6).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a6)))) {
						inv.setItem(20, customicon.neck);
						additem(player, a6);
						a6=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a7).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a7)))) {
						inv.setItem(29, customicon.weapon);
						additem(player, a7);
						a7=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a8).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a8)))) {
						inv.setItem(38, customicon.belt);
						additem(player, a8);
						a8=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a9).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a9)))) {
						inv.setItem(4, customicon.helmet);
						additem(player, a9);
						a9=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a10).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a10)))) {
						inv.setItem(13, customicon.face);
						additem(player, a10);
						a10=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a11).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a11)))) {
						inv.setItem(22, customicon.eye);
						additem(player, a11);
						a11=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a12).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a12)))) {
						inv.setItem(31, customicon.top);
						additem(player, a12);
						a12=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a13).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a13)))) {
						inv.setItem(40, customicon.bot);
						additem(player, a13);
						a13=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a14).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a14)))) {
						inv.setItem(49, customicon.shoe);
						additem(player, a14);
						a14=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a15).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a15)))) {
						inv.setItem(24, customicon.ear);
						additem(player, a15);
						a15=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a16).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a16)))) {
						inv.setItem(33, customicon.shoulder);
						additem(player, a16);
						a16=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a17).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a17)))) {
						inv.setItem(42, customicon.glove);
						additem(player, a17);
						a17=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a18).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a18)))) {
						inv.setItem(51, customicon.robot);
						additem(player, a18);
						a18=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a19).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a19)))) {
						inv.setItem(35, customicon.aweapon);
						additem(player, a19);
						a19=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a20).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a20)))) {
						inv.setItem(44, customicon.cape);
						additem(player, a20);
						a20=null;
					}
				}
			}catch (NullPointerException ex) {}
			try {
				if(!(ATT.ClassSTR(a21).equals(null))) {
					if (!(PCS.equals(ATT.ClassSTR(a21)))) {
						inv.setItem(53, customicon.heart);
						additem(player, a21);
						a21=null;
					}
				}
			}catch (NullPointerException ex) {}

		}
	}
	/**
	 * Moves the player to the class defined in classes/<nc>.yml and keeps their level, SP and AP.
	 * It succeeds only when LVL reaches the target's MinLevel and the player's Class equals the
	 * target's Previous. A class can therefore be entered only from the one predecessor it lists.
	 */
	public static void transferClass(Player player, String nc) {
		// The file test only chooses between the noclass message and an attempt; the content
		// itself is read through Classes.getYaml(nc).
		File cf = new File(AStory.getPlugin().getDataFolder() + File.separator + "classes" + File.separator + nc + ".yml");
		if (cf.exists()) {
			YamlConfiguration cc1 = Classes.getYaml(nc);
			// The value stored as the new Class comes from the file's Class key, not from nc. It
			// is later read back as oc and passed to Classes.getYaml, so it must name a class that
			// lookup can load.
			String tc = cc1.getString("Class");
			int tl = cc1.getInt("MinLevel");
			YamlConfiguration cc = data.getYaml(player.getUniqueId());
			int pl = cc.getInt("LVL");
			String fcn = cc1.getString("Previous");
			// oc is captured before Class is overwritten, so the old class's BaseAbility can still
			// be subtracted.
			String oc = cc.getString("Class");
			// Example: with MinLevel 30 and Previous "A", a player at LVL 35 whose Class is "A"
			// passes. A player at LVL 29, or one in any other class, gets class-transfer-fail.
			if (pl < tl || !(cc.getString("Class").equals(fcn))) {
				// Nothing has been set yet at this point, so a failure leaves the player data
				// unchanged.
				player.sendMessage(Commands.toColorMessage("message.class-transfer-fail", true));
				return;
			} else {
				cc.set("Class", tc);
				YamlConfiguration poc = Classes.getYaml(oc);
				// Each delta is the new BaseAbility minus the old one. Adding it to the player's
				// value swaps one class base for the other and keeps everything else that was
				// added. Example: old HP 100, new HP 150, player BaseAttributes.HP 320 gives 370.
				// A key missing from either file reads as 0.
				double ahp = cc1.getDouble("BaseAbility.HP")-poc.getDouble("BaseAbility.HP");
				double amp = cc1.getDouble("BaseAbility.MP")-poc.getDouble("BaseAbility.MP");
				double astr = cc1.getDouble("BaseAbility.STR")-poc.getDouble("BaseAbility.STR");
				double adex = cc1.getDouble("BaseAbility.DEX")-poc.getDouble("BaseAbility.DEX");
				double aint = cc1.getDouble("BaseAbility.INT")-poc.getDouble("BaseAbility.INT");
				double aluk = cc1.getDouble("BaseAbility.LUK")-poc.getDouble("BaseAbility.LUK");
				double acrit = cc1.getDouble("BaseAbility.CRIT")-poc.getDouble("BaseAbility.CRIT");
				double adef = cc1.getDouble("BaseAbility.DEF")-poc.getDouble("BaseAbility.DEF");
				double amdef = cc1.getDouble("BaseAbility.MDEF")-poc.getDouble("BaseAbility.MDEF");
				double awacc = cc1.getDouble("BaseAbility.WACC")-poc.getDouble("BaseAbility.WACC");
				double amacc = cc1.getDouble("BaseAbility.MACC")-poc.getDouble("BaseAbility.MACC");
				double awavd = cc1.getDouble("BaseAbility.WAVD")-poc.getDouble("BaseAbility.WAVD");
				double amavd = cc1.getDouble("BaseAbility.MAVD")-poc.getDouble("BaseAbility.MAVD");
				double aspeed = cc1.getDouble("BaseAbility.SPEED")-poc.getDouble("BaseAbility.SPEED");
				double ajump = cc1.getDouble("BaseAbility.JUMP")-poc.getDouble("BaseAbility.JUMP");
				double abdmg = cc1.getDouble("BaseAbility.BDMG")-poc.getDouble("BaseAbility.BDMG");
				double aidef = cc1.getDouble("BaseAbility.IDEF")-poc.getDouble("BaseAbility.IDEF");
				double admgp = cc1.getDouble("BaseAbility.DMGP")-poc.getDouble("BaseAbility.DMGP");
				double astrp = cc1.getDouble("BaseAbility.STRP")-poc.getDouble("BaseAbility.STRP");
				double adexp = cc1.getDouble("BaseAbility.DEXP")-poc.getDouble("BaseAbility.DEXP");
				double aintp = cc1.getDouble("BaseAbility.INTP")-poc.getDouble("BaseAbility.INTP");
				double alukp = cc1.getDouble("BaseAbility.LUKP")-poc.getDouble("BaseAbility.LUKP");
				// HP, MP, the four main stats and their P variants go under BaseAttributes; the
				// remaining twelve abilities go under Details.
				cc.set("BaseAttributes.HP", cc.getDouble("BaseAttributes.HP") + ahp);
				cc.set("BaseAttributes.MP", cc.getDouble("BaseAttributes.MP") + amp);
				cc.set("BaseAttributes.STR", cc.getDouble("BaseAttributes.STR") + astr);
				cc.set("BaseAttributes.DEX", cc.getDouble("BaseAttributes.DEX") + adex);
				cc.set("BaseAttributes.INT", cc.getDouble("BaseAttributes.INT") + aint);
				cc.set("BaseAttributes.LUK", cc.getDouble("BaseAttributes.LUK") + aluk);
				cc.set("Details.CRIT", cc.getDouble("Details.CRIT") + acrit);
				cc.set("Details.SPEED", cc.getDouble("Details.SPEED") + aspeed);
				cc.set("Details.JUMP", cc.getDouble("Details.JUMP") + ajump);
				cc.set("Details.BDMG", cc.getDouble("Details.BDMG") + abdmg);
				cc.set("Details.IDEF", cc.getDouble("Details.IDEF") + aidef);
				cc.set("Details.DMGP", cc.getDouble("Details.DMGP") + admgp);
				cc.set("Details.DEF", cc.getDouble("Details.DEF") + adef);
				cc.set("Details.MDEF", cc.getDouble("Details.MDEF") + amdef);
				cc.set("Details.WACC", cc.getDouble("Details.WACC") + awacc);
				cc.set("Details.MACC", cc.getDouble("Details.MACC") + amacc);
				cc.set("Details.WAVD", cc.getDouble("Details.WAVD") + awavd);
				cc.set("Details.MAVD", cc.getDouble("Details.MAVD") + amavd);
				cc.set("BaseAttributes.STRP", cc.getDouble("BaseAttributes.STRP") + astrp);
				cc.set("BaseAttributes.DEXP", cc.getDouble("BaseAttributes.DEXP") + adexp);
				cc.set("BaseAttributes.INTP", cc.getDouble("BaseAttributes.INTP") + aintp);
				cc.set("BaseAttributes.LUKP", cc.getDouble("BaseAttributes.LUKP") + alukp);
				// The sets above already changed the YAML held by data, and this call writes it
				// out for the UUID.
				data.save(player.getUniqueId());
				player.sendMessage(Commands.toColorMessage("message.class-transfer", true));
				return;
			}
		} else player.sendMessage(Commands.toColorMessage("message.noclass", true));
	}
	/**
	 * Rebuilds the player's data as if they had climbed the whole Previous chain up to nc, ending
	 * at level pl minus AStory.loselvl. Unlike transferClass it does not check the current class,
	 * and it deletes the existing data file before writing the new values.
	 */
	public static void changeClass(Player player, String nc, int pl) {
		File cf = new File(AStory.getPlugin().getDataFolder() + File.separator + "classes" + File.separator + nc + ".yml");
		if (cf.exists()) {
			YamlConfiguration cc1 = Classes.getYaml(nc);
			String tc = cc1.getString("Class");
			int tl = cc1.getInt("MinLevel");
			UUID uuid = player.getUniqueId();
			// Example: pl 80 with loselvl 5 gives 75; a target MinLevel above 75 fails and leaves
			// the data untouched.
			if(pl-AStory.loselvl<tl) {
				player.sendMessage(Commands.toColorMessage("message.class-transfer-fail", true));
			}else {
				// The file is deleted and the cached entry removed before data.refreshplayer, and
				// cc is fetched only after that. None of the edits below touch the object that
				// held the old stats.
				File playerDataFile = rd.getPlayerFile(player);
				playerDataFile.delete();
				data.remove(player.getUniqueId());
				data.refreshplayer(player);
				YamlConfiguration cc = data.getYaml(uuid);
				// thp, tmp and tap sum the HP, MP and AP owed for the levels spent in each earlier
				// class of the chain.
				double thp=0,tmp=0;
				int tap=0;
				String fcn = cc1.getString("Previous");
				try {
					// walks back through the previous classes until one has no "Previous" entry
					do {
						// The do-while has no exit condition. Control leaves it only through a
						// NullPointerException while following the chain, and the catch below then
						// performs the final step. Each round counts the levels from the
						// ancestor's MinLevel up to the MinLevel of the class after it.
						YamlConfiguration cc2 = Classes.getYaml(fcn);
						int tl2 = cc2.getInt("MinLevel");
						// Class is set to each ancestor in turn, so after the loop it names the
						// oldest class reached.
						cc.set("Class", fcn);
						// Example: target MinLevel 60, Previous B (MinLevel 30, HPPerLvL 20), B's
						// Previous A (MinLevel 10, HPPerLvL 10). Round one adds (60-30)*20 = 600,
						// round two adds (30-10)*10 = 200, and thp ends at 800.
						thp +=(tl-tl2)*cc2.getDouble("HPPerLvL");
						tmp +=(tl-tl2)*cc2.getDouble("MPPerLvL");
						tap +=(tl-tl2)*cc2.getInt("APPerLvL");
						// Each ancestor's SP entry is set, not added: its DefaultSP plus SPPerLvL
						// for the levels spent in it. In the example above, B's entry gets 30
						// times its SPPerLvL plus its DefaultSP.
						cc.set("SP."+fcn, (tl-tl2)*cc2.getInt("SPPerLvL")+cc2.getInt("DefaultSP"));
						// tl moves down to this ancestor's MinLevel, so the next round measures
						// the span below it.
						tl =cc2.getInt("MinLevel");
						data.refreshplayer(player);
						fcn=cc2.getString("Previous");
					}while(true);
				}catch (NullPointerException ex) {
					// oc is the last class the loop stored, or the refreshed data's Class if the
					// first round threw. The BaseAbility deltas therefore compare the target with
					// the oldest class reached, not with the class the player held before.
					String oc = cc.getString("Class");
					cc.set("Class", tc);
					YamlConfiguration poc = Classes.getYaml(oc);
					double ahp = cc1.getDouble("BaseAbility.HP")-poc.getDouble("BaseAbility.HP");
					double amp = cc1.getDouble("BaseAbility.MP")-poc.getDouble("BaseAbility.MP");
					double astr = cc1.getDouble("BaseAbility.STR")-poc.getDouble("BaseAbility.STR");
					double adex = cc1.getDouble("BaseAbility.DEX")-poc.getDouble("BaseAbility.DEX");
					double aint = cc1.getDouble("BaseAbility.INT")-poc.getDouble("BaseAbility.INT");
					double aluk = cc1.getDouble("BaseAbility.LUK")-poc.getDouble("BaseAbility.LUK");
					double acrit = cc1.getDouble("BaseAbility.CRIT")-poc.getDouble("BaseAbility.CRIT");
					double adef = cc1.getDouble("BaseAbility.DEF")-poc.getDouble("BaseAbility.DEF");
					double amdef = cc1.getDouble("BaseAbility.MDEF")-poc.getDouble("BaseAbility.MDEF");
					double awacc = cc1.getDouble("BaseAbility.WACC")-poc.getDouble("BaseAbility.WACC");
					double amacc = cc1.getDouble("BaseAbility.MACC")-poc.getDouble("BaseAbility.MACC");
					double awavd = cc1.getDouble("BaseAbility.WAVD")-poc.getDouble("BaseAbility.WAVD");
					double amavd = cc1.getDouble("BaseAbility.MAVD")-poc.getDouble("BaseAbility.MAVD");
					double aspeed = cc1.getDouble("BaseAbility.SPEED")-poc.getDouble("BaseAbility.SPEED");
					double ajump = cc1.getDouble("BaseAbility.JUMP")-poc.getDouble("BaseAbility.JUMP");
					double abdmg = cc1.getDouble("BaseAbility.BDMG")-poc.getDouble("BaseAbility.BDMG");
					double aidef = cc1.getDouble("BaseAbility.IDEF")-poc.getDouble("BaseAbility.IDEF");
					double admgp = cc1.getDouble("BaseAbility.DMGP")-poc.getDouble("BaseAbility.DMGP");
					double astrp = cc1.getDouble("BaseAbility.STRP")-poc.getDouble("BaseAbility.STRP");
					double adexp = cc1.getDouble("BaseAbility.DEXP")-poc.getDouble("BaseAbility.DEXP");
					double aintp = cc1.getDouble("BaseAbility.INTP")-poc.getDouble("BaseAbility.INTP");
					double alukp = cc1.getDouble("BaseAbility.LUKP")-poc.getDouble("BaseAbility.LUKP");
					// The new level is pl minus loselvl, and EXP restarts at 0.
					cc.set("LVL", pl-AStory.loselvl);
					cc.set("EXP", 0);
					// The target's own span runs from its MinLevel to the new level. Continuing
					// the example with level 75, HP gains (75-60) times the target's HPPerLvL on
					// top of the 800 from the chain.
					thp +=(pl-AStory.loselvl-cc1.getInt("MinLevel"))*cc1.getDouble("HPPerLvL");
					tmp +=(pl-AStory.loselvl-cc1.getInt("MinLevel"))*cc1.getDouble("MPPerLvL");
					tap +=(pl-AStory.loselvl-cc1.getInt("MinLevel"))*cc1.getInt("APPerLvL");
					// SP for the target class adds its DefaultSP and its per-level SP to whatever
					// SP.<tc> already holds after the loop.
					cc.set("SP."+tc, cc1.getInt("DefaultSP")+cc.getInt("SP."+tc)+(pl-AStory.loselvl-cc1.getInt("MinLevel"))*cc1.getInt("SPPerLvL"));
					// HP and MP take both the class base delta and the per-level totals; AP gets
					// only its per-level total.
					cc.set("BaseAttributes.HP", cc.getDouble("BaseAttributes.HP") + ahp + thp);
					cc.set("BaseAttributes.MP", cc.getDouble("BaseAttributes.MP") + amp + tmp);
					cc.set("AP", cc.getInt("AP")+tap);
					cc.set("BaseAttributes.STR", cc.getDouble("BaseAttributes.STR") + astr);
					cc.set("BaseAttributes.DEX", cc.getDouble("BaseAttributes.DEX") + adex);
					cc.set("BaseAttributes.INT", cc.getDouble("BaseAttributes.INT") + aint);
					cc.set("BaseAttributes.LUK", cc.getDouble("BaseAttributes.LUK") + aluk);
					cc.set("Details.CRIT", cc.getDouble("Details.CRIT") + acrit);
					cc.set("Details.SPEED", cc.getDouble("Details.SPEED") + aspeed);
					cc.set("Details.JUMP", cc.getDouble("Details.JUMP") + ajump);
					cc.set("Details.BDMG", cc.getDouble("Details.BDMG") + abdmg);
					cc.set("Details.IDEF", cc.getDouble("Details.IDEF") + aidef);
					cc.set("Details.DMGP", cc.getDouble("Details.DMGP") + admgp);
					cc.set("Details.DEF", cc.getDouble("Details.DEF") + adef);
					cc.set("Details.MDEF", cc.getDouble("Details.MDEF") + amdef);
					cc.set("Details.WACC", cc.getDouble("Details.WACC") + awacc);
					cc.set("Details.MACC", cc.getDouble("Details.MACC") + amacc);
					cc.set("Details.WAVD", cc.getDouble("Details.WAVD") + awavd);
					cc.set("Details.MAVD", cc.getDouble("Details.MAVD") + amavd);
					cc.set("BaseAttributes.STRP", cc.getDouble("BaseAttributes.STRP") + astrp);
					cc.set("BaseAttributes.DEXP", cc.getDouble("BaseAttributes.DEXP") + adexp);
					cc.set("BaseAttributes.INTP", cc.getDouble("BaseAttributes.INTP") + aintp);
					cc.set("BaseAttributes.LUKP", cc.getDouble("BaseAttributes.LUKP") + alukp);
					// The save uses the UUID taken before the reset, and data.refreshplayer runs
					// once more after it.
					data.save(uuid);
					data.refreshplayer(player);
					player.sendMessage(Commands.toColorMessage("message.class-transfer", true));
					return;
				}

			}
		} else player.sendMessage(Commands.toColorMessage("message.noclass", true));
	}

	/**
	 * Hands an item back to the player. Null means nothing was removed and is ignored. An
	 * inventory with an empty slot receives the item through addItem, and otherwise the item drops
	 * at the player's location. Only a fully empty slot counts, so an item that could still stack
	 * onto a full inventory is dropped anyway.
	 */
	public static void additem(Player p,ItemStack item) {
		if(item==null) {
			return;
		}
		if(p.getInventory().firstEmpty()!=-1) {
			p.getInventory().addItem(item);
		}else {
			p.getWorld().dropItem(p.getLocation(), item);
		}
	}
	/**
	 * Returns the type of the weapon slot 29 in the player's saved equipment. The inventory is
	 * stored as a string under the data key of playerinv/<player name>.yml, keyed by name rather
	 * than UUID. A missing file or key gives null.
	 */
	public static String WeaponType(Player player) {
		File inv = new File(AStory.getPlugin().getDataFolder() + File.separator +"playerinv" + File.separator + player.getName() + ".yml");
		YamlConfiguration pinv = YamlConfiguration.loadConfiguration(inv);
		String i = pinv.getString("data");
		if(i==null) {
			return null;
		}else {
			try {
				// InventoryToBase64.Check turns the stored string into an Inventory for this
				// player. On IOException the trace is printed, and the method falls through to
				// return null.
				Inventory inv2 = InventoryToBase64.Check(i, player);
				return ATT.Type(inv2.getItem(29));
			}catch(IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
