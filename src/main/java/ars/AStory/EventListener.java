/*
 * Handles player, inventory and interaction events for the plugin's RPG layer. On quit it saves
 * the player and clears their stored entries, permissions and GUI page. Closing the "Equipment"
 * inventory writes it as Base64 to a per-player YAML file and, when Citizens is enabled, spawns or
 * despawns a robot NPC based on slot 51. In the "Player Stats" inventory, clicks move pending
 * points between an AP icon and six stat icons, and only a confirm click writes them to the
 * player's YAML. Closing the player's own inventory takes off worn armor that fails type, class,
 * level or attribute checks, while the static perms map links permadd to permremove.
 */
package ars.AStory;

import ars.AStory.api.data;
import ars.AStory.api.rd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Level;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionAttachment;

public class EventListener
implements Listener {
	/**
	 * Maps a player's UUID to the PermissionAttachment created in permadd, so that permremove can
	 * detach that same object when the player quits.
	 */
	public static HashMap<UUID,PermissionAttachment> perms = new HashMap<UUID,PermissionAttachment>();

	/**
	 * Cancels healing whose reason is SATIATED or REGEN for every entity without NPC metadata,
	 * mobs included, so those entities heal only through other RegainReason values such as MAGIC
	 * or EATING.
	 */
	@EventHandler
	public void onPlayerRegainHealth(EntityRegainHealthEvent e) {
		// Entities tagged with "NPC" metadata keep vanilla healing.
		if (e.getEntity().hasMetadata("NPC")) {
			return;
		}
		if (e.getRegainReason() == EntityRegainHealthEvent.RegainReason.SATIATED || e.getRegainReason() == EntityRegainHealthEvent.RegainReason.REGEN) {
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onlogoff(PlayerQuitEvent event) {
		// If rd.hasparty is true, the player leaves the party first. The player is then saved, and
		// after that the entries held by data, the permission attachment and the SkillGui page
		// entry are removed, in that order.
		HumanEntity player = event.getPlayer();
		if (player.hasMetadata("NPC")) {
			return;
		}
		if (player instanceof Player) {
			if (rd.hasparty((Player)player)) {
				PlayerParty.leaveParty((Player)player);
			}
			// data.save is called before data.remove and data.removedata; swapping them would save
			// after the player's entries had been dropped.
			data.save(player.getUniqueId());
			data.remove(player.getUniqueId());
			EventListener.permremove((Player)player);
			data.removedata(player.getUniqueId());
			// SkillGui.pages is keyed by the Player object, not by the UUID.
			SkillGui.pages.remove(player);
			AStory.getPlugin().getLogger().log(Level.INFO, "Player: " + player.getName() + " file saved");
		}
	}

	/**
	 * Runs when an inventory titled "Equipment" closes, in this order:
	 * ClassManager.checkEquipment, a first write to disk, an EquipCheckEvent, the robot sync when
	 * Citizens is enabled, a second write, and then data.refreshplayer.
	 */
	@EventHandler
	public void EQUIP(InventoryCloseEvent event) {
		// The cast assumes that whoever closed the inventory is a Player.
		Player player = (Player)event.getPlayer();
		if (player.hasMetadata("NPC")) {
			return;
		}
		Inventory inv = event.getInventory();
		if (inv.getName().equals("Equipment")) {
			ClassManager.checkEquipment(inv, player);
			// pyn is read once, before any robot change, and its hasRobot flag decides both robot
			// branches below.
			YamlConfiguration pyn = data.getYaml(player.getUniqueId());
			String ss = InventoryToBase64.toBase64(inv);
			// The path is playerinv/<player name>.yml under the plugin data folder, so the
			// snapshot is keyed by the player's name rather than the UUID.
			File ff = new File(AStory.getPlugin().getDataFolder() + File.separator + "playerinv" + File.separator + player.getName() + ".yml");
			// Missing parent folders and the file are created first; if creation fails, the trace
			// is printed and loadConfiguration below still runs.
			if (!ff.exists()) {
				ff.getParentFile().mkdirs();
				try {
					ff.createNewFile();
				}
				catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			YamlConfiguration pi = YamlConfiguration.loadConfiguration(ff);
			// The "data" key holds only the latest snapshot, because each save overwrites it.
			pi.set("data", ss);
			try {
				pi.save(ff);
			}
			catch (IOException e1) {
				e1.printStackTrace();
			}
			// The event is fired after the first save, so listeners get the player and the same
			// inventory object that was just stored.
			EquipCheckEvent ece = new EquipCheckEvent(player,inv);
            Bukkit.getPluginManager().callEvent(ece);
			// The robot sync runs only with the Citizens plugin enabled; without it, slots 51 and
			// 53 are stored but nothing is spawned or despawned.
			if (Bukkit.getServer().getPluginManager().isPluginEnabled("Citizens")) {
				// A robot is wanted only when slots 51 and 53 both hold items and neither is its
				// placeholder icon (customicon.robot for slot 51, customicon.heart for slot 53).
				// For example, a robot item in slot 51 while slot 53 still shows the heart icon
				// goes to the else branch, which despawns any current robot.
				if (inv.getItem(51) != null && inv.getItem(53) != null && !inv.getItem(51).equals(customicon.robot) && !inv.getItem(53).equals(customicon.heart)) {
					if (pyn.getBoolean("hasRobot")) {
						// This return leaves the whole method, so a player who already has a robot
						// also skips the second save and data.refreshplayer.
						return;
					}
					ItemStack robot = inv.getItem(51);
					// The UUID and RID values read through ATT feed RobotNpcListener: the UUID
					// picks the name, and the RID goes to createRobot together with
					// AStory.robotDefaultName.
					String uid = ATT.UUID(robot);
					String rid = ATT.RID(robot);
					String name = RobotNpcListener.getName(uid);
					RobotNpcListener.createRobot(player, name, AStory.robotDefaultName, rid);
					// The yaml is fetched again after createRobot, and its "Robot" entry is used for
					// the new slot 51 item and the NPC lookup.
					YamlConfiguration py = data.getYaml(player.getUniqueId());
					ItemStack rri = RobotNpcListener.addRobotId(robot, py.getString("Robot"));
					// Slot 51 is replaced by the item that addRobotId returns, which is built from
					// the original item and the new "Robot" string.
					inv.setItem(51, rri);
					try {
						// UUID.fromString throws NullPointerException on a missing "Robot" entry,
						// and npc is null when the registry has no match. Both cases are
						// swallowed, leaving the NPC without a follow target. Passing false to
						// setTarget makes the navigator follow the player without attacking.
						NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(py.getString("Robot")));
						npc.getNavigator().setTarget(player, false);
					}
					catch (NullPointerException e) {
					}
				} else if (pyn.getBoolean("hasRobot")) {
					// Clearing or resetting either slot while a robot exists despawns it. If the
					// NPC cannot be found, the exception is swallowed, but the flags below are
					// still cleared.
					try {
						NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(pyn.getString("Robot")));
						npc.despawn();
					}
					catch (NullPointerException e) {}
					pyn.set("hasRobot", false);
					// Setting "Robot" to null removes the key from the YAML.
					pyn.set("Robot", null);
					// Within this method, data.save runs only in this branch.
					data.save(player.getUniqueId());
				}
			}
			// Saved a second time because slot 51 may have been replaced by the item from
			// addRobotId above.
			String s1 = InventoryToBase64.toBase64(inv);
			// Same path as the first write, so the second snapshot overwrites the first.
			File f1 = new File(AStory.getPlugin().getDataFolder() + File.separator + "playerinv" + File.separator + player.getName() + ".yml");
			if (!f1.exists()) {
				f1.getParentFile().mkdirs();
				try {
					f1.createNewFile();
				}
				catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			YamlConfiguration pp = YamlConfiguration.loadConfiguration(f1);
			pp.set("data", s1);
			try {
				pp.save(f1);
			}
			catch (IOException e1) {
				e1.printStackTrace();
			}
			data.refreshplayer(player);
		}
	}

	/**
	 * Closing "Player Stats" only refreshes the player. Pending points shown on the icons are not
	 * kept, because only the confirm click on slot 12 changes the YAML.
	 */
	@EventHandler
	public void onStatsClose(InventoryCloseEvent event) {
		Inventory i = event.getInventory();
		if (i.getName().equals("Player Stats")) {
			HumanEntity player = event.getPlayer();
			if (player.hasMetadata("NPC")) {
				return;
			}
			data.refreshplayer((Player)player);
		}
	}

	/**
	 * Adds a new attachment owned by this plugin and grants every string in the "Perm" list of the
	 * YAML that Classes.getYaml returns for the player's class. A NullPointerException while
	 * granting, such as from a null class YAML, is swallowed and the attachment is still stored.
	 * addAttachment throws IllegalArgumentException when the plugin is disabled, and in that case
	 * nothing is stored.
	 */
	public static void permadd(Player player) {
		try {
			PermissionAttachment attachment = player.addAttachment(AStory.getPlugin());
			YamlConfiguration c = Classes.getYaml(data.PlayerClass.get(player.getUniqueId()));
			try {
				for (String permission : c.getStringList("Perm")) {
					attachment.setPermission(permission, true);
				}
			}
			catch (NullPointerException e) {
			}
			// put replaces any earlier entry for the same UUID.
			perms.put(player.getUniqueId(), attachment);
		}
		catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Detaches the attachment stored by permadd and drops its map entry. With no entry,
	 * removeAttachment gets null and throws IllegalArgumentException, so the method returns
	 * without touching the map. The same happens if the attachment is no longer on the player.
	 */
	public static void permremove(Player player) {
		try {
			PermissionAttachment attachment = perms.get(player.getUniqueId());
			player.removeAttachment(attachment);
			perms.remove(player.getUniqueId());
		}
		catch (IllegalArgumentException e) {
			return;
		}
	}

	/**
	 * Drives the "Player Stats" GUI. Stat icons sit at slots 1, 10, 19, 28, 37 and 46 for HP, MP,
	 * STR, DEX, INT and LUK. The slot left of each icon takes a pending point off that stat, and
	 * the slot right of it adds one. Slot 3 is the AP icon, whose pending count holds the points
	 * not yet placed; slot 12 confirms and slot 21 resets. Example: after a reset with AP 5, slot
	 * 3 shows 5 pending. A click on slot 20 gives STR 1 and AP 4, and slot 12 then adds 1 STR and
	 * stores AP 4.
	 */
	@EventHandler
	public void STATCLICK(InventoryClickEvent event) {
		Inventory i = event.getInventory();
		HumanEntity player = event.getWhoClicked();
		YamlConfiguration py = data.getYaml(player.getUniqueId());
		if (i.getName().equals("Player Stats")) {
			// Every click in this inventory is cancelled, so icons cannot be taken out; all
			// changes are made by rewriting the items.
			event.setCancelled(true);
			if (event.isRightClick() || event.isLeftClick()) {
				HashMap<UUID, Long> cooldowns = new HashMap<UUID, Long>();
				long cooldowntime = 36L;
				if (!(!cooldowns.containsKey(player.getUniqueId()) || System.currentTimeMillis() - cooldowns.get(player.getUniqueId()) > cooldowntime)) {
					return;
				}
				try {
					// ai is a new item of slot 3's material with empty meta, so the AP icon's name
					// and lore are rebuilt in full on each change. If slot 3 is empty, this throws
					// the NullPointerException caught below and the click does nothing.
					ItemStack ai = new ItemStack(i.getItem(3).getType());
					// slots 0/9/18/27/36/45: take one pending point back from a stat
					if (event.getSlot() == 0) {
						// Minus step for HP. The check p > 0 keeps the stat's pending count from
						// going below zero. The stat loses one pending point and the AP icon gains
						// one, while the first lore line keeps the saved base value from the YAML.
						ItemStack i2 = i.getItem(1);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						if (p > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.HP"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p - 1)));
							i2.setItemMeta(mi);
							i.setItem(1, i2);
							ItemMeta ma = ai.getItemMeta();
							// The AP icon's name always shows the saved AP; only its lore tracks
							// the points still unplaced.
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl + 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// Same minus step for MP, with its icon at slot 10.
					if (event.getSlot() == 9) {
						ItemStack i2 = i.getItem(10);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						if (p > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.MP"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p - 1)));
							i2.setItemMeta(mi);
							i.setItem(10, i2);
							ItemMeta ma = ai.getItemMeta();
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl + 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// Same minus step for STR, with its icon at slot 19.
					if (event.getSlot() == 18) {
						ItemStack i2 = i.getItem(19);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						if (p > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.STR"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p - 1)));
							i2.setItemMeta(mi);
							i.setItem(19, i2);
							ItemMeta ma = ai.getItemMeta();
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl + 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// Same minus step for DEX, with its icon at slot 28.
					if (event.getSlot() == 27) {
						ItemStack i2 = i.getItem(28);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						if (p > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.DEX"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p - 1)));
							i2.setItemMeta(mi);
							i.setItem(28, i2);
							ItemMeta ma = ai.getItemMeta();
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl + 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// Same minus step for INT, with its icon at slot 37.
					if (event.getSlot() == 36) {
						ItemStack i2 = i.getItem(37);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						if (p > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.INT"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p - 1)));
							i2.setItemMeta(mi);
							i.setItem(37, i2);
							ItemMeta ma = ai.getItemMeta();
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl + 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// Same minus step for LUK, with its icon at slot 46.
					if (event.getSlot() == 45) {
						ItemStack i2 = i.getItem(46);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						if (p > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.LUK"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p - 1)));
							i2.setItemMeta(mi);
							i.setItem(46, i2);
							ItemMeta ma = ai.getItemMeta();
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl + 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// slots 2/11/20/29/38/47: move one remaining point into a stat as pending
					if (event.getSlot() == 2) {
						ItemStack i2 = i.getItem(1);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						// Plus step for HP: apl > 0 means some points are still unplaced. For
						// example, apl 3 and p 0 become apl 2 on the AP icon and 1 pending on HP.
						// With apl 0 the click changes nothing.
						if (apl > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.HP"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p + 1)));
							i2.setItemMeta(mi);
							i.setItem(1, i2);
							ItemMeta ma = ai.getItemMeta();
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl - 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// Same plus step for MP, with its icon at slot 10.
					if (event.getSlot() == 11) {
						ItemStack i2 = i.getItem(10);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						if (apl > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.MP"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p + 1)));
							i2.setItemMeta(mi);
							i.setItem(10, i2);
							ItemMeta ma = ai.getItemMeta();
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl - 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// Same plus step for STR, with its icon at slot 19.
					if (event.getSlot() == 20) {
						ItemStack i2 = i.getItem(19);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						if (apl > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.STR"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p + 1)));
							i2.setItemMeta(mi);
							i.setItem(19, i2);
							ItemMeta ma = ai.getItemMeta();
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl - 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// Same plus step for DEX, with its icon at slot 28.
					if (event.getSlot() == 29) {
						ItemStack i2 = i.getItem(28);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						if (apl > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.DEX"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p + 1)));
							i2.setItemMeta(mi);
							i.setItem(28, i2);
							ItemMeta ma = ai.getItemMeta();
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl - 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// Same plus step for INT, with its icon at slot 37.
					if (event.getSlot() == 38) {
						ItemStack i2 = i.getItem(37);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						if (apl > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.INT"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p + 1)));
							i2.setItemMeta(mi);
							i.setItem(37, i2);
							ItemMeta ma = ai.getItemMeta();
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl - 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// Same plus step for LUK, with its icon at slot 46.
					if (event.getSlot() == 47) {
						ItemStack i2 = i.getItem(46);
						int p = ATT.Pending(i2);
						int apl = ATT.Pending(i.getItem(3));
						if (apl > 0) {
							ItemMeta mi = i2.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.LUK"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (p + 1)));
							i2.setItemMeta(mi);
							i.setItem(46, i2);
							ItemMeta ma = ai.getItemMeta();
							ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
							ArrayList<String> aplore = new ArrayList<String>();
							aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + (apl - 1));
							ma.setLore(aplore);
							ai.setItemMeta(ma);
							i.setItem(3, ai);
						}
					}
					// slot 12: apply all pending points to the base attributes and save
					if (event.getSlot() == 12) {
						ItemStack h = i.getItem(1);
						int ph = ATT.Pending(h);
						if (ph > 0) {
							ItemMeta mi = h.getItemMeta();
							// HP and MP gain AStory.aphp and AStory.apmp per point, while STR,
							// DEX, INT and LUK gain one per point. For example, ph 2 with aphp 10
							// turns a base HP of 100 into 120. The lore then shows the new base
							// and sets pending back to 0.
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + (py.getDouble("BaseAttributes.HP") + ph * AStory.aphp), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
							py.set("BaseAttributes.HP", py.getDouble("BaseAttributes.HP") + ph * AStory.aphp);
							h.setItemMeta(mi);
							i.setItem(1, h);
						}
						ItemStack m = i.getItem(10);
						int pm = ATT.Pending(m);
						if (pm > 0) {
							ItemMeta mi = m.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + (py.getDouble("BaseAttributes.MP") + pm * AStory.apmp), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
							py.set("BaseAttributes.MP", py.getDouble("BaseAttributes.MP") + pm * AStory.apmp);
							m.setItemMeta(mi);
							i.setItem(10, m);
						}
						ItemStack str = i.getItem(19);
						int ps = ATT.Pending(str);
						if (ps > 0) {
							ItemMeta mi = str.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + (py.getDouble("BaseAttributes.STR") + ps), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
							py.set("BaseAttributes.STR", py.getDouble("BaseAttributes.STR") + ps);
							str.setItemMeta(mi);
							i.setItem(19, str);
						}
						ItemStack dex = i.getItem(28);
						int pd = ATT.Pending(dex);
						if (pd > 0) {
							ItemMeta mi = dex.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + (py.getDouble("BaseAttributes.DEX") + pd), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
							py.set("BaseAttributes.DEX", py.getDouble("BaseAttributes.DEX") + pd);
							dex.setItemMeta(mi);
							i.setItem(28, dex);
						}
						ItemStack inte = i.getItem(37);
						int pi = ATT.Pending(inte);
						if (pi > 0) {
							ItemMeta mi = inte.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + (py.getDouble("BaseAttributes.INT") + pi), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
							py.set("BaseAttributes.INT", py.getDouble("BaseAttributes.INT") + pi);
							inte.setItemMeta(mi);
							i.setItem(37, inte);
						}
						ItemStack luk = i.getItem(46);
						int pl = ATT.Pending(luk);
						if (pl > 0) {
							ItemMeta mi = luk.getItemMeta();
							mi.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + (py.getDouble("BaseAttributes.LUK") + pl), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
							py.set("BaseAttributes.LUK", py.getDouble("BaseAttributes.LUK") + pl);
							luk.setItemMeta(mi);
							i.setItem(46, luk);
						}
						ItemMeta ma = ai.getItemMeta();
						// AP drops by the raw point count, not by the scaled HP or MP gain. With 2
						// HP and 1 STR pending and AP 5, AP becomes 2. The AP icon's pending is
						// then set to the new AP, matching the reset layout.
						py.set("AP", py.getDouble("AP") - pl - ph - pm - ps - pd - pi);
						ma.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
						ArrayList<String> aplore = new ArrayList<String>();
						aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + py.getDouble("AP"));
						ma.setLore(aplore);
						ai.setItemMeta(ma);
						i.setItem(3, ai);
						// The YAML is saved before data.refreshplayer, and SkillGui.openStatsGui
						// reopens the GUI so its icons are rebuilt from the stored values.
						data.save(player.getUniqueId());
						data.refreshplayer((Player)player);
						SkillGui.openStatsGui((Player)player);
					}
					// slot 21: discard all pending points and rebuild the stat icons
					if (event.getSlot() == 21) {
						// New wool icons are built with one durability value per stat. Each shows
						// the saved base value with pending 0, and the AP icon lists all saved AP
						// as unplaced. Nothing is written to the YAML, so this only discards
						// unconfirmed points.
						ItemStack STR = new ItemStack(Material.WOOL, 1, (short)1);
						ItemStack DEX = new ItemStack(Material.WOOL, 1, (short)5);
						ItemStack INT = new ItemStack(Material.WOOL, 1, (short)9);
						ItemStack LUK = new ItemStack(Material.WOOL, 1, (short)4);
						ItemStack HP = new ItemStack(Material.WOOL, 1, (short)14);
						ItemStack MP = new ItemStack(Material.WOOL, 1, (short)10);
						ItemStack APLEFT = new ItemStack(Material.END_CRYSTAL);
						ItemMeta mstr = STR.getItemMeta();
						mstr.setDisplayName(ChatColor.DARK_RED + "Base STR");
						mstr.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.STR"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
						STR.setItemMeta(mstr);
						ItemMeta mdex = DEX.getItemMeta();
						mdex.setDisplayName(ChatColor.GREEN + "Base DEX");
						mdex.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.DEX"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
						DEX.setItemMeta(mdex);
						ItemMeta mint = INT.getItemMeta();
						mint.setDisplayName(ChatColor.LIGHT_PURPLE + "Base INT");
						mint.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.INT"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
						INT.setItemMeta(mint);
						ItemMeta mluk = LUK.getItemMeta();
						mluk.setDisplayName(ChatColor.YELLOW + "Base LUK");
						mluk.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.LUK"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
						LUK.setItemMeta(mluk);
						ItemMeta mhp = HP.getItemMeta();
						mhp.setDisplayName(ChatColor.RED + "Base HP");
						mhp.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.HP"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
						HP.setItemMeta(mhp);
						ItemMeta mmp = MP.getItemMeta();
						mmp.setDisplayName(ChatColor.BLUE + "Base MP");
						mmp.setLore(Arrays.asList(ChatColor.WHITE + "\u672c\u8eab: " + py.getDouble("BaseAttributes.MP"), ChatColor.WHITE + "\u672a\u78ba\u8a8d: 0"));
						MP.setItemMeta(mmp);
						ItemMeta map = APLEFT.getItemMeta();
						map.setDisplayName(ChatColor.WHITE + "\u5269\u9918\u80fd\u529b\u9ede: " + py.getDouble("AP"));
						ArrayList<String> aplore = new ArrayList<String>();
						aplore.add(ChatColor.WHITE + "\u672a\u78ba\u8a8d: " + py.getDouble("AP"));
						map.setLore(aplore);
						APLEFT.setItemMeta(map);
						i.setItem(1, HP);
						i.setItem(3, APLEFT);
						i.setItem(10, MP);
						i.setItem(19, STR);
						i.setItem(28, DEX);
						i.setItem(37, INT);
						i.setItem(46, LUK);
					}
					cooldowns.put(player.getUniqueId(), System.currentTimeMillis());
				}
				catch (NullPointerException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Guards the "Equipment" inventory. Shift-clicks are always cancelled, and since getInventory
	 * returns the view's top inventory, this also blocks shift-moving items in from the player's
	 * own inventory. A plain click on a placeholder icon with an empty cursor is cancelled. With
	 * an item on the cursor, the icon is cleared first so the click drops the cursor item into the
	 * now-empty slot.
	 */
	@EventHandler
	public void EQUIPCLICK(InventoryClickEvent event) {
		Inventory i = event.getInventory();
		ItemStack c = event.getCurrentItem();
		ItemStack cu = event.getCursor();
		try {
			if (!i.getName().equals("Equipment")) {
				return;
			}
			if (!event.getClick().isShiftClick()) {
				if (customicon.icon.contains(c) && cu.getType() == Material.AIR) {
					event.setCancelled(true);
				} else if (customicon.icon.contains(c) && cu.getType() != Material.AIR) {
					event.setCurrentItem(null);
				}
				// Barrier items cannot be picked up. When c is null, as for clicks outside the
				// window, c.getType() throws and the catch below lets the click through unchanged.
				if (c.getType().equals(Material.BARRIER)) {
					event.setCancelled(true);
				}
				return;
			}
			event.setCancelled(true);
		}
		catch (NullPointerException e) {
		}
	}

	/**
	 * Makes the views titled "Check Equipment" and "Skills" read-only by cancelling every click in
	 * them. The catch swallows any NullPointerException from the title lookup.
	 */
	@EventHandler
	public void EQUIPCHECK(InventoryClickEvent event) {
		Inventory i = event.getInventory();
		try {
			if (i.getName().equals("Check Equipment") || i.getName().equals("Skills")) {
				event.setCancelled(true);
			}
		}
		catch (NullPointerException e) {}
	}

	/**
	 * CRAFTING is the type of the player's own inventory view, so this runs when players close
	 * their inventory. Each worn armor piece that fails a check is taken off and handed back
	 * through ClassManager.additem.
	 */
	@EventHandler
	public void onArmorCheck(InventoryCloseEvent event) {
		if (event.getInventory().getType() != InventoryType.CRAFTING) {
			return;
		}
		Player player = (Player)event.getPlayer();
		UUID uuid = player.getUniqueId();
        YamlConfiguration py = data.getYaml(uuid);
		ItemStack b = player.getInventory().getBoots();
		ItemStack l = player.getInventory().getLeggings();
		ItemStack c = player.getInventory().getChestplate();
		ItemStack h = player.getInventory().getHelmet();

		// 只檢查類型和設定為null
		try {
			// First pass: a piece for which ATT.Type returns null is removed. Setting its variable
			// to null makes the later != null guards skip it. Each check sits in its own try, so a
			// NullPointerException skips only that check.
			if (b != null && ATT.Type(b) == null) {
					player.getInventory().setBoots(null);
					ClassManager.additem(player, b);
					b = null;
				}
		} catch (NullPointerException e) {}

		try {
			if (l != null && ATT.Type(l) == null) {
					player.getInventory().setLeggings(null);
					ClassManager.additem(player, l);
					l = null;
				}
		} catch (NullPointerException e) {}

		try {
			if (c != null && ATT.Type(c) == null) {
					player.getInventory().setChestplate(null);
					ClassManager.additem(player, c);
					c = null;
				}
		} catch (NullPointerException e) {}

		try {
			if (h != null && ATT.Type(h) == null) {
					player.getInventory().setHelmet(null);
					ClassManager.additem(player, h);
					h = null;
				}
		} catch (NullPointerException e) {}

		// 檢查帽子裝備
		try {
			// Each slot must carry its own type string: HAT on the head, CLOTHES on the chest,
			// PANT on the legs and BOOTS on the feet.
			if (h != null && !ATT.Type(h).equals("HAT")) {
					player.getInventory().setHelmet(null);
					ClassManager.additem(player, h);
					h = null;
				}
		} catch (NullPointerException e) {}

		try {
			// If ATT.ClassR returns null, the equals call on it throws and is caught, so items
			// with no class requirement pass. Otherwise the class in data.PlayerClass must match
			// exactly.
			if (!ATT.ClassR(h).equals(null) && !data.PlayerClass.get(uuid).equals(ATT.ClassR(h))) {
					player.getInventory().setHelmet(null);
					ClassManager.additem(player, h);
					h = null;
				}
		} catch (NullPointerException e) {}

		try {
			// The level from data.PlayerLVL and each TotalAttributes value in the player's YAML
			// must reach the item's requirement. For example, level 10 against an RLV of 15
			// removes the piece. A missing level entry throws on unboxing, and the check is
			// skipped.
			if (data.PlayerLVL.get(uuid) < ATT.RLV(h) || py.getDouble("TotalAttributes.STR") < ATT.RS(h) || py.getDouble("TotalAttributes.DEX") < ATT.RD(h) || py.getDouble("TotalAttributes.INT") < ATT.RI(h) || py.getDouble("TotalAttributes.LUK") < ATT.RL(h)) {
					player.getInventory().setHelmet(null);
					ClassManager.additem(player, h);
					h = null;
				}
		} catch (NullPointerException e) {}

		// 檢查胸部裝備
		try {
			// The chest, leg and boot pieces repeat the head's type, class and requirement checks,
			// in that order.
			if (c != null && !ATT.Type(c).equals("CLOTHES")) {
					player.getInventory().setChestplate(null);
					ClassManager.additem(player, c);
					c = null;
				}
		} catch (NullPointerException e) {}

		try {
			if (!ATT.ClassR(c).equals(null) && !data.PlayerClass.get(uuid).equals(ATT.ClassR(c))) {
					player.getInventory().setChestplate(null);
					ClassManager.additem(player, c);
					c = null;
				}
		} catch (NullPointerException e) {}

		try {
			if (data.PlayerLVL.get(uuid) < ATT.RLV(c) || py.getDouble("TotalAttributes.STR") < ATT.RS(c) || py.getDouble("TotalAttributes.DEX") < ATT.RD(c) || py.getDouble("TotalAttributes.INT") < ATT.RI(c) || py.getDouble("TotalAttributes.LUK") < ATT.RL(c)) {
					player.getInventory().setChestplate(null);
					ClassManager.additem(player, c);
					c = null;
				}
		} catch (NullPointerException e) {}

		// 檢查腿部裝備
		try {
			if (l != null && !ATT.Type(l).equals("PANT")) {
					player.getInventory().setLeggings(null);
					ClassManager.additem(player, l);
					l = null;
				}
		} catch (NullPointerException e) {}

		try {
			if (!ATT.ClassR(l).equals(null) && !data.PlayerClass.get(uuid).equals(ATT.ClassR(l))) {
					player.getInventory().setLeggings(null);
					ClassManager.additem(player, l);
					l = null;
				}
		} catch (NullPointerException e) {}

		try {
			if (data.PlayerLVL.get(uuid) < ATT.RLV(l) || py.getDouble("TotalAttributes.STR") < ATT.RS(l) || py.getDouble("TotalAttributes.DEX") < ATT.RD(l) || py.getDouble("TotalAttributes.INT") < ATT.RI(l) || py.getDouble("TotalAttributes.LUK") < ATT.RL(l)) {
					player.getInventory().setLeggings(null);
					ClassManager.additem(player, l);
					l = null;
				}
		} catch (NullPointerException e) {}

		// 檢查鞋子裝備
		try {
			if (b != null && !ATT.Type(b).equals("BOOTS")) {
					player.getInventory().setBoots(null);
					ClassManager.additem(player, b);
					b = null;
				}
		} catch (NullPointerException e) {}

		try {
			if (!ATT.ClassR(b).equals(null) && !data.PlayerClass.get(uuid).equals(ATT.ClassR(b))) {
					player.getInventory().setBoots(null);
					ClassManager.additem(player, b);
					b = null;
				}
		} catch (NullPointerException e) {}

		try {
			if (data.PlayerLVL.get(uuid) < ATT.RLV(b) || py.getDouble("TotalAttributes.STR") < ATT.RS(b) || py.getDouble("TotalAttributes.DEX") < ATT.RD(b) || py.getDouble("TotalAttributes.INT") < ATT.RI(b) || py.getDouble("TotalAttributes.LUK") < ATT.RL(b)) {
					player.getInventory().setBoots(null);
					ClassManager.additem(player, b);
					b = null;
				}
		} catch (NullPointerException e) {}

		// data.refreshplayer runs after all removals, and also when nothing was removed.
		data.refreshplayer(player);
	}

	/**
	 * Right-clicking with a leather, iron, diamond, gold or chainmail armor piece, or an elytra,
	 * in the main hand is cancelled. Armor can then only be put on through the inventory, where
	 * onArmorCheck checks it on close.
	 */
	@EventHandler
	public void onArmEquip(PlayerInteractEvent e) {
		// Only right-click actions are checked; left clicks and PHYSICAL actions pass.
		if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			if (e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.LEATHER_BOOTS) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.LEATHER_CHESTPLATE) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.LEATHER_HELMET) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.LEATHER_LEGGINGS) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.IRON_BOOTS) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.IRON_CHESTPLATE) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.IRON_HELMET) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.IRON_LEGGINGS) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.DIAMOND_BOOTS) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.DIAMOND_CHESTPLATE) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.DIAMOND_HELMET) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.DIAMOND_LEGGINGS) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.GOLD_BOOTS) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.GOLD_CHESTPLATE) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.GOLD_HELMET) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.GOLD_LEGGINGS) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.CHAINMAIL_BOOTS) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.CHAINMAIL_CHESTPLATE) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.CHAINMAIL_HELMET) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.ELYTRA) || e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.CHAINMAIL_LEGGINGS)) {
				e.setCancelled(true);
			}
		}
	}

	/**
	 * Off-hand version of onArmEquip. It cancels only when the main hand is empty (AIR) and the
	 * off hand holds one of the same armor types, so whenever the main hand holds an item, only
	 * onArmEquip decides.
	 */
	@EventHandler
	public void onOffHandArmEquip(PlayerInteractEvent e) {
		if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			if (e.getPlayer().getEquipment().getItemInMainHand().getType().equals(Material.AIR) && (e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.LEATHER_BOOTS) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.LEATHER_CHESTPLATE) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.LEATHER_HELMET) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.LEATHER_LEGGINGS) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.IRON_BOOTS) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.IRON_CHESTPLATE) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.IRON_HELMET) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.IRON_LEGGINGS) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.DIAMOND_BOOTS) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.DIAMOND_CHESTPLATE) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.DIAMOND_HELMET) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.DIAMOND_LEGGINGS) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.GOLD_BOOTS) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.GOLD_CHESTPLATE) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.GOLD_HELMET) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.GOLD_LEGGINGS) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.CHAINMAIL_BOOTS) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.CHAINMAIL_CHESTPLATE) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.CHAINMAIL_HELMET) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.ELYTRA) || e.getPlayer().getEquipment().getItemInOffHand().getType().equals(Material.CHAINMAIL_LEGGINGS))) {
				e.setCancelled(true);
			}
		}
	}
}
