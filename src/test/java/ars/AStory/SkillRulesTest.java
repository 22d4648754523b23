package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The Skills screen's upgrades and pages, and Skill.cast's refusals. */
class SkillRulesTest extends ServerTest {

    @Test
    void upgradesNeedPointsAndStopAtMaxLevel() {
        start();
        server.join("Alice");
        // With no Beginner points, the click on slot 0 must not raise Slash's level.
        edit("Alice", "SP.Beginner", 0);
        cmd("Alice", "as skills");
        server.click("Alice", 0, "left");
        assertEquals(0, file("Alice").getInt("Skills.Slash.LVL"), "no SP");
        // Points are now available, but the level is put at 10, the cap these assertions assume,
        // so the click must change neither level nor points.
        edit("Alice", "SP.Beginner", 5);
        edit("Alice", "Skills.Slash.LVL", 10);
        server.click("Alice", 0, "left");
        assertEquals(10, file("Alice").getInt("Skills.Slash.LVL"), "MaxLVL");
        assertEquals(5, file("Alice").getInt("SP.Beginner"));
    }

    @Test
    void eightSkillsAPage() {
        start();
        server.join("Alice");
        // Nine Beginner skills besides Slash make ten entries, two more than the first page's
        // slots 9 to 16 hold.
        for (int i = 1; i <= 9; i++) {
            edit("Alice", "Skills.S" + i + ".LVL", 0);
            edit("Alice", "Skills.S" + i + ".Class", "Beginner");
        }
        cmd("Alice", "as skills");
        Inventory page = player("Alice").getOpenInventory().getTopInventory();
        assertEquals("技能: S7", name(page, 16), "Slash first, then S1..S7");
        // Slot 26 moves to the next page, where the ninth and tenth entries take slots 9 and 10.
        server.click("Alice", 26, "left");
        page = player("Alice").getOpenInventory().getTopInventory();
        assertEquals("技能: S8", name(page, 9));
        assertEquals("技能: S9", name(page, 10));
        assertEquals(null, page.getItem(11));
        // Pressing next on the last page must keep SkillGui's per-player page number at 2.
        server.click("Alice", 26, "left");
        assertEquals(2, ((Map<?, ?>) get("ars.AStory.SkillGui", "pages")).get(player("Alice")), "no third page");
        // Slot 8 goes back one page, so Slash returns to slot 9.
        server.click("Alice", 8, "left");
        assertEquals("技能: Slash", name(player("Alice").getOpenInventory().getTopInventory(), 9));
    }

    /**
     * An empty slot makes getItem return null and this call throws, so emptiness is checked with
     * getItem itself.
     */
    static String name(Inventory inv, int slot) {
        return ChatColor.stripColor(inv.getItem(slot).getItemMeta().getDisplayName());
    }

    @SuppressWarnings("unchecked")
    @Test
    void castRefusesSilencedOrPoorPlayers() {
        skillJar("Skills", "Slash", "public boolean skill(Player p) { p.sendMessage(\"Slash!\"); return true; }");
        start();
        StandInPlayer alice = server.join("Alice");
        edit("Alice", "Skills.Slash.LVL", 1);
        ((Map<UUID, Long>) get("ars.AStory.api.SkillAPI", "Silence")).put(alice.getUniqueId(), System.currentTimeMillis() + 60000);
        assertEquals(false, call("ars.AStory.Skill", "cast", "Slash", alice));
        assertTrue(last("Alice").startsWith("你已被沉默"));
        ((Map<UUID, Long>) get("ars.AStory.api.SkillAPI", "Silence")).put(alice.getUniqueId(), System.currentTimeMillis() - 1);

        // The Silence expiry now lies 1 ms in the past, so silence no longer blocks and only the
        // costs decide from here.
        edit("Alice", "Skills.Slash.Info.CostMP", 31.0);
        assertEquals(false, call("ars.AStory.Skill", "cast", "Slash", alice));
        assertEquals("你沒有足夠的魔力來使用此技能", last("Alice"));
        edit("Alice", "Skills.Slash.Info.CostMP", 0.0);
        // Alice has 20 health, as the 15 left after the 5-point cost below shows, so a 21 HP cost
        // is refused.
        edit("Alice", "Skills.Slash.Info.CostHP", 21.0);
        assertEquals(false, call("ars.AStory.Skill", "cast", "Slash", alice));
        assertEquals("你沒有足夠的血量來使用此技能", last("Alice"));
        edit("Alice", "Skills.Slash.Info.CostHP", 5.0);
        // 20 − 5 = 15: the cost is taken from health and the skill body runs.
        assertEquals(true, call("ars.AStory.Skill", "cast", "Slash", alice));
        assertEquals("Slash!", last("Alice"));
        assertEquals(15.0, alice.getHealth());
    }
}
