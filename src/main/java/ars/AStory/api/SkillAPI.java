package ars.AStory.api;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * What skill code reads and sets: silences, a skill's per-player values, and which hits a skill
 * dealt.
 */
public class SkillAPI {

    /**
     * Per player, the time in milliseconds until which the player cannot cast.
     */
    public static HashMap<UUID, Long> Silence = new HashMap<>();

    /**
     * The player's value at Skills.<skill>.Info.<info>, 0 when unset.
     */
    public static double getSkillInfo(Player player, String skill, String info) {
        return data.getYaml(player.getUniqueId()).getDouble("Skills." + skill + ".Info." + info);
    }

    /**
     * Skills raise their hits as damage events of cause CUSTOM.
     */
    public static boolean SkilldamageEvent(EntityDamageByEntityEvent event) {
        return event.getCause() == EntityDamageEvent.DamageCause.CUSTOM;
    }

    /**
     * A hit whose number is shown: it landed and no skill dealt it.
     */
    public static boolean isDamageEvent(EntityDamageByEntityEvent event) {
        return !event.isCancelled() && !SkilldamageEvent(event);
    }
}
