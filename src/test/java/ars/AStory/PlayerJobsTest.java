/*
 * Checks the player lifecycle. Joining builds the player's YAML file, attributes, permissions and
 * sidebar from the default Beginner class. Quitting saves the cached file, drops the cached maps
 * and permission attachments, and dissolves the party. A timed task restores HP and MP and redraws
 * the sidebar, and vanilla regeneration, hunger, eating and experience are turned off.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class PlayerJobsTest extends ServerTest {

    @Test
    void J3_joinBuildsTheFileFromTheDefaultClass() {
        start();
        StandInPlayer alice = server.join("Alice");

        YamlConfiguration f = file("Alice");
        assertEquals("Beginner", f.getString("Class"));
        assertEquals(1, f.getInt("LVL"));
        assertEquals(50.0, f.getDouble("BaseAttributes.HP"));
        assertEquals(50.0, f.getDouble("TotalAttributes.HP"));
        assertEquals(5, f.getInt("AP"));
        assertEquals(1, f.getInt("SP.Beginner"));
        assertEquals(0, f.getInt("Skills.Slash.LVL"));
        assertEquals(100, f.getInt("Details.SPEED"));
        assertEquals(50.0, alice.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        assertEquals(0.2f, alice.getWalkSpeed(), 1e-6);
        assertTrue(alice.isHealthScaled());
        assertTrue(alice.hasPermission("astory.class.beginner"));
        // Health starts at 20 of the 50 maximum, while MP starts full.
        assertEquals("[AStory, 血:20/50, 魔:30/30, 經驗值:0%]", sidebar(alice));
    }

    /**
     * Reads the sidebar objective's title and the prefixes of the HP, MP and EXP teams, colours
     * stripped, into one bracketed line so a test can compare the whole sidebar at once.
     */
    static String sidebar(StandInPlayer p) {
        StringBuilder b = new StringBuilder("[");
        org.bukkit.scoreboard.Objective o = p.getScoreboard().getObjective(org.bukkit.scoreboard.DisplaySlot.SIDEBAR);
        b.append(org.bukkit.ChatColor.stripColor(o.getDisplayName()));
        for (String team : new String[] {"HP", "MP", "EXP"}) {
            b.append(", ").append(org.bukkit.ChatColor.stripColor(p.getScoreboard().getTeam(team).getPrefix()));
        }
        return b.append("]").toString();
    }

    @Test
    void J4_quitLeavesThePartySavesAndDropsCacheAndPermissions() {
        start();
        StandInPlayer alice = server.join("Alice");
        server.join("Bob");
        cmd("Alice", "party create");
        cmd("Alice", "party invite Bob");
        cmd("Bob", "party accept");
        // A value held only in the plug-in's cache; finding it in the file after the quit proves
        // the cache was saved.
        cache("Alice").set("Marker", 1);

        server.quit("Alice");

        assertEquals(1, file("Alice").getInt("Marker"));
        assertFalse(((Map<?, ?>) get("ars.AStory.api.data", "PlayerLVL")).containsKey(alice.getUniqueId()));
        assertFalse(((Map<?, ?>) get("ars.AStory.api.data", "playerYaml")).containsKey(alice.getUniqueId()));
        // No permission attachments remain, so the class permission granted at join is gone.
        assertTrue(alice.getAttachments().isEmpty());
        cmd("Bob", "party list");
        assertEquals("你沒有加入任何組隊", last("Bob"), "the leader left, so the party is gone");
    }

    @Test
    void J5_regenerationAndTheSidebarFollowTheTicks() {
        start();
        StandInPlayer alice = server.join("Alice");
        // Each hunger event costs 1 MP, so two events take MP from 30 to 28.
        server.hunger("Alice", 5);
        server.hunger("Alice", 5);
        assertEquals(28.0, (Double) stat("PlayerMP", alice));

        // Five seconds of ticks give one regeneration step: health goes from 20 to 21 and MP from
        // 28 to 29.
        server.tick(20 * 5);

        assertEquals(21.0, alice.getHealth());
        assertEquals(29.0, (Double) stat("PlayerMP", alice));
        assertEquals(19, alice.getFoodLevel(), "20 * 29 / 30");
        assertEquals("[AStory, 血:21/50, 魔:29/30, 經驗值:0%]", sidebar(alice));
        // At one HP per 100 ticks, 40 more steps cover the 29 missing HP, so health and MP must
        // end at their caps.
        server.tick(20 * 5 * 40);
        assertEquals(50.0, alice.getHealth(), "not past the maximum");
        assertEquals(30.0, (Double) stat("PlayerMP", alice));
    }

    @Test
    void J6_vanillaRegenerationHungerEatingAndExpAreOff() {
        start();
        StandInPlayer alice = server.join("Alice");
        List<Event> events = record();

        assertTrue(server.regain("Alice", 1, "SATIATED").isCancelled());
        assertTrue(server.regain("Alice", 1, "REGEN").isCancelled());
        assertFalse(server.regain("Alice", 1, "MAGIC").isCancelled());
        assertTrue(server.hunger("Alice", 3).isCancelled());
        // The hunger event is cancelled yet still charges 1 MP, and the food bar then follows MP:
        // 20 * 29 / 30 rounds down to 19.
        assertEquals(29.0, (Double) stat("PlayerMP", alice), "MPCostRun");
        assertEquals(19, alice.getFoodLevel());
        server.give("Alice", "hand", "BREAD");
        assertTrue(server.eat("Alice").isCancelled());
        assertEquals(0, server.xp("Alice", 7).getAmount());
        assertEquals(0, server.smelt("Alice", 9).getExpToDrop());
        Entity cow = server.spawn("COW", null);
        ((org.bukkit.entity.LivingEntity) cow).setHealth(0);
        // Killing the cow makes its death event the last one recorded.
        assertEquals(0, ((EntityDeathEvent) events.get(events.size() - 1)).getDroppedExp());
    }
}
