/*
 * Loads active skills as classes from jar files and casts them for players. loadactive walks the
 * ActiveSkills folder recursively, and load registers each jar's class in the static skills map
 * under the jar's base name. cast checks silence, cooldown, MP cost and HP cost in that order and
 * stamps the cooldown. It then creates a fresh instance of the registered class and calls its
 * skill(Player) method.
 */
package ars.AStory;

import ars.AStory.api.SkillAPI;
import ars.AStory.api.rd;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public abstract class Skill {

	/**
	 * Keys are the player name, a dot and the skill name; values are the time in milliseconds when
	 * the cooldown ends.
	 */
	public static HashMap<String,Long> cooldowns = new HashMap<>();
	public static HashMap<String, Skills> skills = new HashMap<>();

	public static boolean cast(String skillname, Player player) {

		if (SkillAPI.Silence.containsKey(player.getUniqueId())) {
			// Silence holds an end time in milliseconds, so this difference is the milliseconds
			// remaining, as the message reports.
			double secondsLeft = SkillAPI.Silence.get(player.getUniqueId()) - System.currentTimeMillis();
			if (secondsLeft > 0.0) {
				player.sendMessage(ChatColor.RED + "你已被沉默 " + secondsLeft + " 毫秒");
				return false;
			}
		}
		int cooldownTime = (int) SkillAPI.getSkillInfo(player, skillname, "Cooldown");

		if(cooldowns.containsKey(player.getName()+"."+skillname)) {
			double secondsLeft = ((cooldowns.get(player.getName()+"."+skillname)/1.0)
					- System.currentTimeMillis());
			if(secondsLeft>0.0) {
				player.sendMessage(ChatColor.RED + "技能冷卻時間剩餘:"+secondsLeft + " 毫秒");
				return false;
			}
		}


		try{

			// A NullPointerException from this check is ignored, and the cast then goes on to the
			// HP check.
			if(!rd.CostMP(player, SkillAPI.getSkillInfo(player, skillname, "CostMP"), false)){
				player.sendMessage(ChatColor.RED + "你沒有足夠的魔力來使用此技能");
				return false;
			}

		}catch(NullPointerException e){

		}

		try{

			if(!rd.CostHP(player, SkillAPI.getSkillInfo(player, skillname, "CostHP"), false)){
				player.sendMessage(ChatColor.RED + "你沒有足夠的血量來使用此技能");
				return false;
			}

		}catch(NullPointerException e){

		}

		try {
			// Stamped before the skill runs, so the cooldown stays set if the lookup or invocation
			// throws; any such exception is swallowed, and cast still returns true.
			cooldowns.put(player.getName()+"."+skillname, (System.currentTimeMillis() + cooldownTime));

			Skills sk = skills.get(skillname);
			@SuppressWarnings("unchecked")
			Class<Object> clazz = (Class<Object>) sk.skill;
			// Each cast builds a new instance instead of reusing the object stored by load, so
			// skill classes need an accessible no-argument constructor.
			Object s = clazz.newInstance();
			Method skill = clazz.getMethod("skill", Player.class);
			boolean bc = (boolean) skill.invoke(s, player);
			// a failed cast clears the cooldown again
			if (!bc)
				cooldowns.put(player.getName()+"."+skillname, (long) (cooldownTime * -1));
		}catch(Exception ee) {
		}
		return true;
	}


	public static void load(File fileEntry){



		try {
			URL u = fileEntry.toURI().toURL();
			URLClassLoader child = new URLClassLoader(new URL[]{u}, AStory.class.getClassLoader());
			// For a file Fireball.jar the class loaded is Fireball.Fireball, and it is registered
			// under the key Fireball.
			Class<?> clazz = Class.forName(fileEntry.getName().replaceAll("\\.jar$", "")+"."+fileEntry.getName().replaceAll("\\.jar$", ""), true, child);
			Object s = clazz.newInstance();
			Method skill = clazz.getMethod("skill", Player.class);
			// A later jar with the same base name replaces the earlier entry; failures are
			// printed, and that file is skipped.
			skills.put(fileEntry.getName().replaceAll("\\.jar$", ""), new Skills(skill,s,clazz));

		}catch(Exception e) {
			e.printStackTrace();
		}

	}



	private static void listFilesForFolder(final File folder) {
		// Every non-directory entry is passed to load, whatever its extension.
		for (final File fileEntry : folder.listFiles()) {
	        if (fileEntry.isDirectory()) {
	            listFilesForFolder(fileEntry);
	        } else {
	           load(fileEntry);
	        }
	    }

	}

	/**
	 * Holds the reflected method, the instance made at load time and the class; cast reads only
	 * the class.
	 */
	public static class Skills{
		public Method method;
		public Object object;
		public Class<?> skill;
		public Skills(Method method,Object object,Class<?> skill) {
			this.method = method;
			this.object = object;
			this.skill = skill;
		}
	}

	public static void loadactive() {

		final File folder = new File(AStory.getPlugin().getDataFolder()+File.separator+"ActiveSkills");
		listFilesForFolder(folder);
	}

}
