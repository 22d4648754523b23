/*
 * Covers skill jars, the robot companion and the API that skill code calls. Jars compiled into the
 * ActiveSkills, Skills and PassiveSkills folders are loaded at enable under their own keys. A
 * robot item plus a heart placed in the equipment screen spawn a Citizens NPC that follows its
 * owner, teleports to them and despawns with them. The static API reads mob and player stats,
 * spends MP, keeps cooldowns and tells a skill's damage event apart from an ordinary hit.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class SkillRobotApiJobsTest extends ServerTest {

    @Test
    void J31_skillJarsAreLoadedFromTheirFolders() {
        skillJar("ActiveSkills", "Dash", "public boolean skill(Player p) { p.sendMessage(\"Dash!\"); return true; }");
        // The load method runs when the jar is loaded, which the stored key checked below proves.
        skillJar("Skills", "Slash", "public void load() { ars.AStory.api.storge.storgeput(\"Slash loaded\", new java.util.HashMap()); }\n"
                + "public boolean skill(Player p) { p.sendMessage(\"Slash!\"); return true; }");
        // A passive skill's no-argument skill method runs at load, recording its own key.
        skillJar("PassiveSkills", "Tough", "public void skill() { ars.AStory.api.storge.storgeput(\"Tough ran\", new java.util.HashMap()); }");
        start();

        Map<?, ?> skills = (Map<?, ?>) get("ars.AStory.Skill", "skills");
        assertTrue(skills.containsKey("Dash"));
        assertTrue(skills.containsKey("Slash"));
        // Passive skills are keyed with a Passive prefix, while active and Skills/ ones use the
        // plain class name.
        assertTrue(skills.containsKey("PassiveTough"));
        // Lookup by an upper-case name still finds Slash, while a jar from ActiveSkills is not
        // listed here.
        assertEquals("Slash", call("ars.AStory.SkillName", "get", "SLASH"), "Skills/ jars are known by name");
        assertEquals(null, call("ars.AStory.SkillName", "get", "Dash"));
        Map<?, ?> stored = (Map<?, ?>) get("ars.AStory.api.storge", "saved");
        assertTrue(stored.containsKey("Slash loaded"));
        assertTrue(stored.containsKey("Tough ran"));
        server.join("Alice");
        call("ars.AStory.Skill", "cast", "Dash", player("Alice"));
        assertEquals("Dash!", last("Alice"));
    }

    @Test
    void J32_robotFollowsItsOwner() {
        config.put("CHECKROBOT", 1);
        start("Citizens");
        StandInPlayer alice = server.join("Alice");
        // Slot 51 takes the robot item; the NPC waits for the heart in slot 53.
        equip("Alice", 51, "NETHER_STAR|&f機器人|&fTYPE: 機器人");
        assertTrue(server.npcs().isEmpty(), "the heart is missing");
        equip("Alice", 53, "END_CRYSTAL|&f心臟|&fTYPE: 機器人心臟");
        NPC npc = CitizensAPI.getNPCRegistry().iterator().next();
        assertTrue(npc.isSpawned() && npc.isProtected() && npc.isFlyable());
        assertEquals("§b機器人", npc.getName());
        assertEquals("error", npc.data().get("player-skin-name"), "the profile look-up cannot be reached");
        assertEquals(alice, npc.getNavigator().getEntityTarget());
        assertTrue(npc.getEntity().hasMetadata("NPC"));
        assertTrue(file("Alice").getBoolean("hasRobot"));
        assertEquals(npc.getUniqueId().toString(), file("Alice").getString("Robot"));

        // Placing the NPC 50 blocks away lets the next 20 ticks show it being teleported back to
        // its owner.
        npc.getEntity().teleport(new Location(server.getWorld(), 50, 64, 0));
        server.tick(20);
        assertEquals(0.0, npc.getEntity().getLocation().distance(alice.getLocation()), "brought back past RobotMaxDistance");
        server.tp("Alice", 100, 64, 5);
        assertEquals(alice, npc.getNavigator().getEntityTarget());
        server.tick(20);
        assertEquals(100.0, npc.getEntity().getLocation().getX(), "the robot catches up");
        // The robot despawns on death and quit, and returns on respawn and join.
        server.die("Alice");
        assertFalse(npc.isSpawned());
        server.respawn("Alice");
        assertTrue(npc.isSpawned());
        server.quit("Alice");
        assertFalse(npc.isSpawned());
        server.join("Alice");
        assertTrue(npc.isSpawned());

        cmd("Alice", "as equip");
        // With an empty cursor, the left click on slot 53 lifts the heart out.
        server.click("Alice", 53, "left");
        server.close("Alice");
        assertFalse(npc.isSpawned(), "taking the heart out removes the robot");
        assertFalse(file("Alice").getBoolean("hasRobot"));
        // addRobotId on an item with no lore writes the id as the first lore line.
        ItemStack plain = (ItemStack) call("ars.AStory.RobotNpcListener", "addRobotId", item("NETHER_STAR"), "abc");
        assertEquals("RID: abc", ChatColor.stripColor(plain.getItemMeta().getLore().get(0)), "a robot item with no lore yet");
    }

    @Test
    void J33_theApiSkillCodeCalls() {
        pinned();
        start();
        StandInPlayer alice = server.join("Alice");
        // Recording starts after the join, so only events from the calls below are captured.
        List<Event> events = record();
        Entity zombie = server.spawn("ZOMBIE", null);
        // A zombie spawned after enable gets level 5, 50 EXP and no boss flag.
        assertEquals(5, call("ars.AStory.api.data", "moblvl", zombie));
        assertEquals(50L, call("ars.AStory.api.data", "mobexp", zombie));
        assertEquals(false, call("ars.AStory.api.data", "mobboss", zombie));
        assertEquals(Integer.valueOf(1), stat("PlayerLVL", alice));
        assertEquals("Beginner", cache("Alice").getString("Class"));
        // Spending 5 MP succeeds and takes MP from 30 to 25.
        assertEquals(true, call("ars.AStory.api.rd", "CostMP", alice, 5.0, false));
        assertEquals(25.0, (Double) stat("PlayerMP", alice));
        call("ars.AStory.api.storge", "CooldownPut", alice, "Slash", 123L);
        assertEquals(123L, call("ars.AStory.api.storge", "CooldownGet", alice, "Slash"));
        assertEquals(20.0, call("ars.AStory.api.SkillAPI", "getSkillInfo", alice, "Slash", "Damage"));
        // An unknown skill info key reads as 0.0, not null.
        assertEquals(0.0, call("ars.AStory.api.SkillAPI", "getSkillInfo", alice, "Slash", "Nothing"));

        call("ars.AStory.api.data", "refreshplayer", alice);
        assertTrue(events.stream().anyMatch(e -> e.getEventName().equals("PlayerDataRefreshEvent")));
        // A CUSTOM cause with damage 33 is how a skill's hit is built here; SkilldamageEvent
        // accepts it and isDamageEvent rejects it.
        EntityDamageByEntityEvent skillHit = new EntityDamageByEntityEvent(alice, zombie, EntityDamageEvent.DamageCause.CUSTOM, 33);
        assertEquals(true, call("ars.AStory.api.SkillAPI", "SkilldamageEvent", skillHit));
        assertEquals(false, call("ars.AStory.api.SkillAPI", "isDamageEvent", skillHit));
        server.getPluginManager().callEvent(skillHit);
        assertFalse(skillHit.isCancelled(), "a skill's hit passes, though the player holds no weapon");
        assertEquals(33.0, skillHit.getDamage(), "and keeps the skill's damage");
        assertTrue(server.getWorld().getEntities().stream().allMatch(e -> e instanceof StandInPlayer || e == zombie), "and shows no number");
        EntityDamageByEntityEvent plain = new EntityDamageByEntityEvent(zombie, alice, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 3);
        // An ordinary ENTITY_ATTACK hit counts as a damage event.
        assertEquals(true, call("ars.AStory.api.SkillAPI", "isDamageEvent", plain));
    }
}
