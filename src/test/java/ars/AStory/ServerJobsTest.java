/*
 * Checks what the plug-in does on enable and disable. Enabling writes its default files, registers
 * the as and party commands and three repeating tasks, and gives levels and stats to mobs and
 * players already present. Disabling saves cached player data and removes the zombie and skeleton
 * but not the cow.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class ServerJobsTest extends ServerTest {

    @Test
    void J1_enableSavesFilesRegistersAndStatsExistingMobs() {
        // Built by hand instead of through start() so a zombie and Bob exist before the plug-in
        // enables.
        server = new standin.StandInServer(dir, java.util.Collections.singletonList("Citizens"));
        plugin = server.load(BUILD);
        Entity zombie = server.spawn("ZOMBIE", null);
        standin.StandInPlayer bob = server.join("Bob");
        server.enable(plugin);

        for (String f : new String[] {"config.yml", "lvl.yml", "itemid.yml", "mobs.yml", "food.yml", "classes/beginner.yml"}) {
            assertTrue(data(f).isFile(), f);
        }
        assertNotNull(plugin.getCommand("as").getExecutor());
        assertNotNull(plugin.getCommand("party").getExecutor());
        assertEquals(3, server.getScheduler().describe().size(), "regen, scoreboard and robot tasks");
        assertEquals(5, zombie.getMetadata("lvl").get(0).asInt());
        assertEquals(40.0, ((LivingEntity) zombie).getHealth());
        assertEquals("[AStory, 血:20/50, 魔:30/30, 經驗值:0%]", PlayerJobsTest.sidebar(bob), "online at enable");
        server.join("Alice");
        assertEquals("Beginner", file("Alice").getString("Class"), "the class files were loaded");
    }

    @Test
    void J2_disableSavesPlayersRemovesMobsAndTexts() {
        // Turns on removal of mobs at disable, which the end of the test checks.
        config.put("RemoveMobsOnDisable", true);
        start();
        server.join("Alice");
        server.spawn("ZOMBIE", null);
        server.spawn("COW", null);
        server.spawn("ARMOR_STAND", null);
        Entity target = server.spawn("SKELETON", null);
        server.hit("Alice", "#" + target.getEntityId(), 1);
        assertEquals(1, ((List<?>) get("ars.AStory.AStory", "armorstand")).size(), "the MISS text");
        // Set only in the cache, so finding it in the file proves the disable saved it.
        cache("Alice").set("Marker", 7);

        server.stop();

        assertEquals(7, file("Alice").getInt("Marker"));
        List<Entity> left = server.getWorld().getEntities();
        // The cow and the unnamed armor stand spawned above must remain, while the zombie and
        // skeleton are gone.
        assertEquals(3, left.size(), left.toString());
        assertTrue(left.stream().anyMatch(e -> e.getType() == EntityType.COW));
        assertTrue(left.stream().anyMatch(e -> e.getType() == EntityType.ARMOR_STAND && e.getCustomName() == null));
        assertFalse(left.stream().anyMatch(e -> e.getType() == EntityType.ZOMBIE || e.getType() == EntityType.SKELETON));
    }
}
