/*
 * Process-wide static registry of named HashMaps, plus cooldown access into Skill.cooldowns under
 * keys of the form "playerName.skillName".
 */
package ars.AStory.api;

import ars.AStory.Skill;

import java.util.HashMap;

import org.bukkit.entity.Player;

public	class storge{

    public static HashMap<String,HashMap> saved = new HashMap<String, HashMap>();
    
    public static void storgeput(String s,HashMap h) {
    	saved.put(s, h);
    }
    /**
     * Removes only when s currently maps to a value equal to h.
     */
    public static void storgeremove(String s,HashMap h) {
    	saved.remove(s,h);
    }
    public static HashMap storgeget(String s) {
        return saved.get(s);
    }
    public static void CooldownPut(Player player,String skillname,long cooldown) {
    	Skill.cooldowns.put(player.getName()+"."+skillname, cooldown);
    }
    /**
     * Returns null when no cooldown was stored for that player and skill.
     */
    public static Long CooldownGet(Player player,String skillname) {
        return Skill.cooldowns.get(player.getName()+"."+skillname);
    }
    
}
