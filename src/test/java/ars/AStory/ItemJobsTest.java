/*
 * Drives right-clicks through the test server to check two item rules. Food used from the main
 * hand grants EXP, MP and HP under a per-player cooldown, and some food is used only when its lore
 * matches as well as its name. Vanilla armour cannot be put on by right-click, but is checked when
 * the inventory closes: pieces lacking a fitting TYPE or level are taken off and handed back.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class ItemJobsTest extends ServerTest {

    @Test
    void J29_foodGivesExpMpAndHpWithACooldown() {
        start();
        StandInPlayer alice = server.join("Alice");
        // Each hunger event costs 1 MP, so two events lower MP from 30 to 28 and leave room to see
        // the apple's 20 MP stop at the 30 cap.
        server.hunger("Alice", 0);
        server.hunger("Alice", 0);
        // The stack starts at two so the next check can tell that exactly one apple was eaten.
        server.give("Alice", "hand", "APPLEx2|&a蘋果");
        server.rightClick("Alice");
        assertEquals(10, file("Alice").getInt("EXP"));
        assertEquals(30.0, (Double) stat("PlayerMP", alice), "28 + 20, capped at 30");
        assertEquals(30.0, alice.getHealth());
        assertEquals(1, alice.getInventory().getItemInMainHand().getAmount());
        server.rightClick("Alice");
        assertEquals(1, alice.getInventory().getItemInMainHand().getAmount(), "within FoodCooldown");

        ((java.util.Map<?, ?>) get("ars.AStory.ItemUseListener", "cooldowns")).clear();
        server.give("Alice", "hand", "BREAD|&e麵包");
        server.rightClick("Alice");
        assertEquals(1, alice.getInventory().getItemInMainHand().getAmount(), "bread needs its lore");
        ((java.util.Map<?, ?>) get("ars.AStory.ItemUseListener", "cooldowns")).clear();
        server.give("Alice", "hand", "BREAD|&e麵包|&7香噴噴的麵包");
        server.rightClick("Alice");
        assertEquals(Material.AIR, alice.getInventory().getItemInMainHand().getType());
        // 10 EXP from the apple plus 20 from the bread that carries its lore.
        assertEquals(30, file("Alice").getInt("EXP"));
    }

    @Test
    void J30_vanillaArmorIsCheckedOnlyThroughTheInventory() {
        start();
        StandInPlayer alice = server.join("Alice");
        server.give("Alice", "hand", "IRON_HELMET");
        assertTrue(server.rightClick("Alice").isCancelled());
        // The helmet is cleared from the hand first, so the next cancel can come only from the
        // offhand chestplate.
        server.give("Alice", "hand", "AIR");
        server.give("Alice", "offhand", "DIAMOND_CHESTPLATE");
        assertTrue(server.rightClick("Alice").isCancelled());
        server.give("Alice", "offhand", "AIR");
        server.give("Alice", "hand", "BREAD");
        assertFalse(server.rightClick("Alice").isCancelled());
        server.give("Alice", "hand", "AIR");

        server.give("Alice", "head", "IRON_HELMET|&f帽子|&fTYPE: HAT");
        server.give("Alice", "chest", "IRON_CHESTPLATE");
        server.give("Alice", "legs", "IRON_LEGGINGS|&f褲子|&fTYPE: PANT|&fREQ LVL: 30");
        server.give("Alice", "feet", "IRON_BOOTS|&f鞋|&fTYPE: HAT");
        server.close("Alice");

        assertEquals(Material.IRON_HELMET, alice.getInventory().getHelmet().getType(), "a fitting piece stays");
        assertNull(alice.getInventory().getChestplate(), "no TYPE");
        assertNull(alice.getInventory().getLeggings(), "level too low");
        assertNull(alice.getInventory().getBoots(), "wrong TYPE for the slot");
        assertEquals(3, java.util.Arrays.stream(alice.getInventory().getContents()).filter(i -> i != null).count(), "handed back");
    }
}
