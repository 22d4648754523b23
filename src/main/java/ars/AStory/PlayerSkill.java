/*
 * Copies a player's class defaults into their saved data: the starting skill points for the
 * current class if unset, and each class skill section the player lacks, tagged with the class,
 * then saves.
 */
package ars.AStory;

import ars.AStory.api.data;

import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerSkill {

	public PlayerSkill(UUID u){
		createFile(u);
	}


	public static void createFile(UUID u){

		YamlConfiguration py = data.getYaml(u);
		FileConfiguration cf = Classes.getYaml(py.getString("Class"));

		if (py.getString("SP." + py.getString("Class")) == null)
			py.set("SP." + py.getString("Class"), cf.getInt("DefaultSP"));

		try {
			// Any exception here, such as a class config with no Skills section, is swallowed, so
			// the save below still runs.
			for (String key : cf.getConfigurationSection("Skills").getKeys(false)) {
				if (py.getString("Skills." + key) == null) {
					py.set("Skills." + key, cf.getConfigurationSection("Skills." + key));
					py.set("Skills." + key + ".Class", py.getString("Class"));
				}
			}

		} catch (Exception e) {
		}

		data.save(u);
	}

}
