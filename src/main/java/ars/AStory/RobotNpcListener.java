/*
 * Keeps each player's Citizens NPC "robot" in step with its owner, using two keys in the player's
 * YAML from data.getYaml: "hasRobot" and "Robot", the NPC's UUID string. Death, respawn, teleport,
 * join and quit handlers look the NPC up by that UUID, then despawn, spawn, teleport or retarget
 * it, and clear both keys when the NPC can no longer be found. On respawn and join the skin comes
 * from the item in slot 51 of the player's saved inventory, whose ATT.UUID value is turned into a
 * name through the Mojang profile service. The static helpers create, rename, reskin and fetch the
 * robot and tag an item with its id.
 */
package ars.AStory;

import ars.AStory.api.data;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.md_5.bungee.api.ChatColor;

import org.apache.commons.io.IOUtils;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

public class RobotNpcListener implements Listener {

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		Player player = event.getEntity();
		// Entities with "NPC" metadata, as Citizens sets on its own NPCs, are skipped, so robots
		// never run these handlers themselves.
		if(player.hasMetadata("NPC")) return;
		UUID uuid = player.getUniqueId();
		YamlConfiguration pf = data.getYaml(uuid);
		if (pf.getBoolean("hasRobot")) {
			try {
				// An unregistered UUID gives a null NPC, and a missing "Robot" string makes
				// UUID.fromString fail; both reach the catch as NullPointerException and forget
				// the robot.
				NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(pf.getString("Robot")));
				if(npc.isSpawned()) npc.despawn();
			}catch (NullPointerException e) {
				pf.set("hasRobot", false);
				pf.set("Robot", null);
			}
		}
	}
	
	@EventHandler
	public void onPlayerReSpawn(PlayerRespawnEvent event) {
		Player player = event.getPlayer();
		if(player.hasMetadata("NPC")) return;
		YamlConfiguration pf = data.getYaml(player.getUniqueId());
		if (pf.getBoolean("hasRobot")) {
			NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(pf.getString("Robot")));
			// A robot removed from the registry is forgotten, as in the other handlers.
			if(npc == null) {
				pf.set("hasRobot", false);
				pf.set("Robot", null);
				return;
			}
			// A robot that is already spawned is left alone, and its skin is not refreshed.
			if(npc.isSpawned()) return;
			npc.spawn(player.getLocation());
			// The saved inventory is looked up by player name, not UUID, under the plugin's
			// "playerinv" folder.
			File invf = new File(AStory.getPlugin().getDataFolder() + File.separator + "playerinv" + File.separator + player.getName() + ".yml");
			YamlConfiguration inv = YamlConfiguration.loadConfiguration(invf);
			String base64 = inv.getString("data");
			try {
				Inventory invv = InventoryToBase64.fromBase64(base64, player);
				// Index 51 of the decoded inventory holds the item whose ATT.UUID value is passed
				// to getName to choose the skin.
				ItemStack item = invv.getItem(51);
				String uuid = ATT.UUID(item);
				String name = getName(uuid);
				npc.data().set("player-skin-name", name);
				npc.data().set("player-skin-use-latest", false);
				npc.getNavigator().setTarget(player, false);
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@EventHandler
	public void onPlayerTP(PlayerTeleportEvent event) {
		Player player = event.getPlayer();
		if(player.hasMetadata("NPC")) return;
		YamlConfiguration pf = data.getYaml(player.getUniqueId());
		if (pf.getBoolean("hasRobot")) {
			try {
				NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(pf.getString("Robot")));
				if(npc.isSpawned()) {
					npc.teleport(player.getLocation(), null);
					npc.getNavigator().setTarget(player, false);
				}
			}catch (NullPointerException e) {
				pf.set("hasRobot", false);
				pf.set("Robot", null);
			}
		}
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		if(player.hasMetadata("NPC")) return;
		YamlConfiguration pf = data.getYaml(player.getUniqueId());
		if (pf.getBoolean("hasRobot")) {
			NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(pf.getString("Robot")));
			if(npc == null) {
				pf.set("hasRobot", false);
				pf.set("Robot", null);
				return;
			}
			if(!npc.isSpawned()) {
				npc.spawn(player.getLocation());
			}
			File invf = new File(AStory.getPlugin().getDataFolder() + File.separator + "playerinv" + File.separator + player.getName() + ".yml");
			YamlConfiguration inv = YamlConfiguration.loadConfiguration(invf);
			String base64 = inv.getString("data");
			try {
				Inventory invv = InventoryToBase64.fromBase64(base64, player);
				ItemStack item = invv.getItem(51);
				String uuid = ATT.UUID(item);
				String name = getName(uuid);
				npc.data().set("player-skin-name", name);
				npc.data().set("player-skin-use-latest", false);
				npc.getNavigator().setTarget(player, false);
				// Despawning and respawning reloads the entity so the skin data set above shows,
				// the same pattern skin() and createRobot use.
				npc.despawn();
				npc.spawn(player.getLocation());
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		if(player.hasMetadata("NPC")) return;
		YamlConfiguration pf = data.getYaml(player.getUniqueId());
		if (pf.getBoolean("hasRobot")) {
			try {
				NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(pf.getString("Robot")));
				if(npc.isSpawned()) npc.despawn();
			}catch (NullPointerException e) {
				pf.set("hasRobot", false);
				pf.set("Robot", null);
			}
		}
	}
	
	public static ItemStack addRobotId(ItemStack item,String uuid) {
		ItemMeta meta = item.getItemMeta();
		// The lore line is added only when the item has no RID yet and a uuid is given; in every
		// other case the item comes back unchanged.
		if (ATT.RID(item) == null && uuid != null) {
			List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<String>();
			lore.add(ChatColor.WHITE+"RID: "+uuid);
			meta.setLore(lore);
			item.setItemMeta(meta);
			return item;
		}
		return item;
	}
	
	public static void createRobot(Player player,String skinName,String npcName,String uuid) {
		YamlConfiguration pf = data.getYaml(player.getUniqueId());
		// An existing registered NPC is reused and only respawned; otherwise a new protected,
		// flyable player-type NPC is built, and its UUID is written back to "Robot".
		if (uuid != null && CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(uuid)) != null) {
			NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(uuid));
			npc.spawn(player.getLocation());
			pf.set("Robot", uuid);
			pf.set("hasRobot", true);
		}
		else {
			NPC npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, npcName);
			npc.data().set("player-skin-name", skinName);
			npc.data().set("player-skin-use-latest", false);
			npc.setProtected(true);
			npc.setFlyable(true);
			npc.spawn(player.getLocation());
			npc.getNavigator().setTarget(player, false);
			npc.despawn();
			npc.spawn(player.getLocation());
			String id = npc.getUniqueId().toString();
			pf.set("Robot", id);
			pf.set("hasRobot", true);
		}
	}
	
	public static String getName(String uuid) {
		// Dashes are removed, so a 36-character UUID becomes the 32-character form used in the
		// request path.
		String Url = "https://api.mojang.com/user/profiles/"+uuid.replace("-", "")+"/names";
		try {
			String out = IOUtils.toString(new URL(Url));
			JSONArray names=(JSONArray) JSONValue.parseWithException(out);
			// The last entry of the name history is the current name
			String last = names.get(names.size()-1).toString();
			// The last array element is turned back into text and parsed again to get a JSONObject
			// holding "name".
			JSONObject current = (JSONObject) JSONValue.parseWithException(last);
			return current.get("name").toString();
		} catch (IOException | ParseException e) {
			e.printStackTrace();
			// On network or parse failure the literal "error" is returned, and callers use it as
			// the skin name.
			return "error";
		}
	}
	
	public static void skin(NPC npc,String str,Player p) {
		try {
			npc.data().set("player-skin-name",str);
			npc.data().set("player-skin-use-latest", false);
			// Any exception here is swallowed, so a failure can leave the skin data set without
			// the entity being respawned.
			Location l = npc.getEntity().getLocation();
			if (npc.isSpawned()) {
				npc.despawn();
				npc.spawn(l);
			}
		} catch (Exception e) {
		}
	}
	
	public static void name(NPC npc,String str,Player p) {
		try {
			// Ampersand colour codes become section-sign codes, so "&aBob" is set as "§aBob".
			npc.setName(str.replaceAll("&(?=[a-fkmolnr]|[0-9])", "§"));
		} catch (Exception e) {
		}
	}
	
	public static NPC getNpc(Player p) {
		YamlConfiguration pf = data.getYaml(p.getUniqueId());
		// Returns null when the stored UUID is no longer registered.
		return CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(pf.getString("Robot")));
	}
}
