/*
 * Runs the /as and /party subcommands and the screens they open, as a player and from the console,
 * checking replies, permission refusals, saved player files and the contents of each screen after
 * simulated clicks. Screens are read through open, which returns the top inventory of the player's
 * current view, and lore text is compared with colour codes stripped. Several tests first try a
 * command without op to get the no-perm reply, then op the player and repeat it. Skill tests build
 * a jar whose skill method just sends a message, so a cast is seen in chat.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class CommandJobsTest extends ServerTest {
    static final String SWORD = "IRON_SWORD|&f木劍|&fTYPE: 劍|&fWEAPON ATTACK: +20";

    /**
     * When no plug-in screen is open this is the player's own crafting view, named
     * "container.crafting", as the scroll test relies on.
     */
    Inventory open(String name) {
        return player(name).getOpenInventory().getTopInventory();
    }

    /**
     * Expects an item that carries lore; colour codes are removed so assertions compare plain
     * text.
     */
    static List<String> lore(ItemStack item) {
        List<String> out = new ArrayList<>();
        for (String l : item.getItemMeta().getLore()) {
            out.add(ChatColor.stripColor(l));
        }
        return out;
    }

    @Test
    void J7_helpForNoOrUnknownSubcommand() {
        start();
        server.join("Alice");
        cmd("Alice", "as");
        assertEquals("===== AStory =====", said("Alice").get(0));
        // The length of the help text is kept to check that an unknown subcommand prints the whole
        // help again.
        int lines = said("Alice").size();
        cmd("Alice", "as nothing");
        assertEquals(2 * lines, said("Alice").size());
        assertEquals("===== AStory =====", said("Alice").get(lines));
        for (String line : new String[] {"as rskin", "as rname", "as transfer", "as change", "as check", "as skill"}) {
            cmd("Alice", line);
            // Each command left without its name replies with the help's final line.
            assertEquals(said("Alice").get(lines - 1), last("Alice"), line + " with no name");
        }
        // Run from the console, these player-only commands must not end in an internal error.
        for (String line : new String[] {"as transfer Warrior", "as change Warrior", "as skill Slash", "as skills", "as exp", "as bind Slash", "party list"}) {
            server.execute(line);
        }
        assertFalse(console.toString().contains("internal error"), console.toString());
    }

    @Test
    void J8_reloadReadsTheFilesAgainForConsoleAndPermittedPlayers() throws Exception {
        start();
        server.join("Alice");
        cmd("Alice", "as reload");
        assertEquals(msg("message.no-perm"), last("Alice"));

        // The edited config is saved to disk before the reload, so the reload has to read it
        // again.
        YamlConfiguration c = YamlConfiguration.loadConfiguration(data("config.yml"));
        c.set("message.reload", "&a重新載入完成");
        c.set("REGTIME", 2);
        c.save(data("config.yml"));
        server.execute("as reload");
        // Console replies are logged with a "[console]" prefix and without colour codes.
        assertTrue(console.toString().contains("[console] 重新載入完成"), console.toString());
        // REGTIME is a static field of AStory, read by reflection after the reload.
        assertEquals(2, get("ars.AStory.AStory", "REGTIME"));
        server.op("Alice");
        cmd("Alice", "as reload");
        assertEquals("重新載入完成", last("Alice"));
    }

    @Test
    void J9_refreshRebuildsEveryOnlinePlayer() {
        start();
        server.join("Alice");
        cmd("Alice", "as refresh");
        assertEquals(msg("message.no-perm"), last("Alice"));
        // Only the in-memory cache is changed; the file value proves refresh rebuilt totals from
        // it.
        cache("Alice").set("BaseAttributes.STR", 40.0);
        server.op("Alice");
        cmd("Alice", "as refresh");
        assertEquals(40.0, file("Alice").getDouble("TotalAttributes.STR"));
        assertEquals(22.0, (Double) stat("PlayerDEF", player("Alice")), "40*0.5 + 4*(0.2+0.2+0.1) rounded");
    }

    @Test
    void J10_statScreenAddsTakesBackAppliesAndCancels() {
        start();
        StandInPlayer alice = server.join("Alice");
        cmd("Alice", "as stat");
        assertEquals("Player Stats", open("Alice").getName());
        // AP starts at 5. Two adds on slot 2 and one take-back on slot 0 leave 1 pending for the
        // row at slot 1; slot 20 adds 1 to the row at slot 19; the lore at slot 3 then shows 3
        // points left.
        server.click("Alice", 2, "left");
        server.click("Alice", 2, "left");
        server.click("Alice", 0, "left");
        server.click("Alice", 20, "left");
        assertEquals("未確認: 1", lore(open("Alice").getItem(1)).get(1));
        assertEquals("未確認: 1", lore(open("Alice").getItem(19)).get(1));
        assertEquals("未確認: 3", lore(open("Alice").getItem(3)).get(0));
        // Slot 12 applies the pending points: HP 50 + 10 = 60, STR 4 + 1 = 5, AP 5 - 2 = 3.
        server.click("Alice", 12, "left");
        YamlConfiguration f = file("Alice");
        assertEquals(60.0, f.getDouble("BaseAttributes.HP"));
        assertEquals(5.0, f.getDouble("BaseAttributes.STR"));
        assertEquals(3, f.getInt("AP"));

        // A point added on slot 29 is cleared by slot 21, so the row at slot 28 shows 0 pending
        // again.
        server.click("Alice", 29, "left");
        server.click("Alice", 21, "left");
        assertEquals("未確認: 0", lore(open("Alice").getItem(28)).get(1));
        assertEquals(Material.WOOL, open("Alice").getItem(28).getType(), "icons stay in the screen");
        edit("Alice", "BaseAttributes.HP", 70.0);
        // Max health is forced to 1 so that only the refresh on close can bring it to the file's
        // 70.
        alice.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).setBaseValue(1);
        server.close("Alice");
        assertEquals(70.0, alice.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getValue(), "closing refreshes");
    }

    @Test
    void J11_equipmentScreenChecksSavesAndCountsItems() {
        start();
        StandInPlayer alice = server.join("Alice");
        List<Event> events = record();
        cmd("Alice", "as equip");
        assertEquals("Equipment", open("Alice").getName());
        // Clicking a placeholder with nothing on the cursor is cancelled, as are barriers and
        // shift clicks.
        assertTrue(server.click("Alice", 29, "left").isCancelled(), "a placeholder with an empty cursor");
        assertTrue(server.click("Alice", 1, "left").isCancelled(), "a barrier");
        server.give("Alice", "cursor", "PAPER|&f戒指|&fTYPE: 戒指|&fSTR: +10");
        assertTrue(server.click("Alice", 0, "shift").isCancelled(), "shift clicks");
        server.click("Alice", 0, "left");
        // A helmet-typed item dropped in the ring slot at 9 is accepted by the click but sent back
        // when the screen closes.
        server.give("Alice", "cursor", "PAPER|&f壞戒指|&fTYPE: 頭盔");
        server.click("Alice", 9, "left");
        server.give("Alice", "cursor", SWORD);
        server.click("Alice", 29, "left");
        server.close("Alice");

        assertTrue(events.stream().anyMatch(e -> e.getEventName().equals("EquipCheckEvent")));
        assertEquals("壞戒指", ChatColor.stripColor(alice.getInventory().getItem(0).getItemMeta().getDisplayName()), "sent back");
        // The screen is saved as text under "data" in playerinv/Alice.yml.
        assertNotNull(YamlConfiguration.loadConfiguration(data("playerinv/Alice.yml")).getString("data"));
        YamlConfiguration f = file("Alice");
        // The ring's STR 10 is added to the class's 4.
        assertEquals(14.0, f.getDouble("TotalAttributes.STR"));
        assertTrue(f.getDouble("Details.ATK") > 0);
        cmd("Alice", "as equip");
        assertEquals(Material.IRON_SWORD, open("Alice").getItem(29).getType(), "the saved screen comes back");
        // Slot 9 shows the placeholder again, because the refused item was not saved.
        assertEquals(Material.DIAMOND_HOE, open("Alice").getItem(9).getType());
    }

    @Test
    void J12_checkShowsAnotherPlayersEquipmentViewOnly() {
        start();
        server.join("Alice");
        server.join("Bob");
        equip("Bob", 29, SWORD);
        cmd("Alice", "as check Bob");
        assertEquals(msg("message.no-perm"), last("Alice"));
        server.op("Alice");
        cmd("Alice", "as check Bob");
        assertEquals("Check Equipment", open("Alice").getName());
        assertEquals(Material.IRON_SWORD, open("Alice").getItem(29).getType());
        server.give("Alice", "cursor", "PAPER");
        // The check screen is view-only: even a click with an item on the cursor is cancelled.
        assertTrue(server.click("Alice", 29, "left").isCancelled());
    }

    @Test
    void J13_skillsScreenUpgradesWithClassPoints() {
        start();
        server.join("Alice");
        // Three class points allow two upgrades at one point each, leaving 1.
        edit("Alice", "SP.Beginner", 3);
        cmd("Alice", "as skills");
        assertEquals("Skills", open("Alice").getName());
        assertEquals("技能: Slash", ChatColor.stripColor(open("Alice").getItem(9).getItemMeta().getDisplayName()));
        server.click("Alice", 0, "left");
        server.click("Alice", 0, "left");
        YamlConfiguration f = file("Alice");
        assertEquals(2, f.getInt("Skills.Slash.LVL"));
        assertEquals(1, f.getInt("SP.Beginner"));
        assertEquals(25.0, f.getDouble("Skills.Slash.Info.Damage"), "the first level adds nothing, the second its Upgrade");
        assertEquals(2900.0, f.getDouble("Skills.Slash.Info.Cooldown"));
        // Slot 26 turns the page; the map of pages is read by reflection, and with one page the
        // same skill is still shown.
        server.click("Alice", 26, "left");
        assertEquals(1, ((java.util.Map<?, ?>) get("ars.AStory.SkillGui", "pages")).get(player("Alice")));
        assertEquals("技能: Slash", ChatColor.stripColor(open("Alice").getItem(9).getItemMeta().getDisplayName()), "one page only");
    }

    @Test
    void J14_bindCastsOnRightClickAndUnbinds() {
        // The jar holds a Slash skill that only sends "Slash!", so a cast is seen as that message.
        skillJar("Skills", "Slash", "public boolean skill(Player p) { p.sendMessage(\"Slash!\"); return true; }");
        start();
        server.join("Alice");
        cmd("Alice", "as bind Slash");
        // Binding needs the skill learnt, then an item in hand.
        assertEquals(msg("message.no-skill"), last("Alice"));
        edit("Alice", "Skills.Slash.LVL", 1);
        cmd("Alice", "as bind Slash");
        assertEquals(msg("message.bind-air"), last("Alice"));
        server.give("Alice", "hand", "BLAZE_ROD");
        // The lowercase name still binds; the skill is stored under the held item's material name.
        cmd("Alice", "as bind slash");
        assertEquals(msg("message.bind-skill"), last("Alice"));
        assertEquals("Slash", file("Alice").getString("Bind.BLAZE_ROD"));

        server.rightClick("Alice");
        assertEquals("Slash!", last("Alice"));
        int before = said("Alice").size();
        server.rightClick("Alice");
        // A second right-click within the SkillCooldown gap does nothing, not even a message.
        assertEquals(before, said("Alice").size(), "within the SkillCooldown gap nothing happens");

        // Binding with no name unbinds whatever item is in hand.
        cmd("Alice", "as bind");
        assertEquals(msg("message.unbind"), last("Alice"));
        assertNull(file("Alice").getString("Bind.BLAZE_ROD"));
    }

    @Test
    void J15_skillCastsALearntSkillFromItsJar() {
        skillJar("Skills", "Slash", "public boolean skill(Player p) { p.sendMessage(\"Slash!\"); return true; }");
        start();
        StandInPlayer alice = server.join("Alice");
        cmd("Alice", "as skill Slash");
        assertEquals(msg("message.skill-not-learn"), last("Alice"));
        edit("Alice", "Skills.Slash.LVL", 1);
        cmd("Alice", "as skill Slash");
        assertEquals("Slash!", last("Alice"));
        // MP starts at 30, and the cast costs 10.
        assertEquals(20.0, (Double) stat("PlayerMP", alice), "CostMP 10");
        cmd("Alice", "as skill Slash");
        // A cast during cooldown answers with the time left instead.
        assertTrue(last("Alice").startsWith("技能冷卻時間剩餘:"), last("Alice"));
    }

    @Test
    void J16_expShowsTheLevelRequirement() {
        start();
        server.join("Alice");
        cmd("Alice", "as exp");
        // The requirement is printed as a double and the current EXP as a whole number.
        assertEquals("EXP: 0 / 100.0", last("Alice"));
    }

    @Test
    void J17_resetRebuildsFromTheDefaultClass() {
        start();
        StandInPlayer alice = server.join("Alice");
        edit("Alice", "LVL", 7);
        edit("Alice", "AP", 0);
        cmd("Alice", "as reset");
        assertEquals(msg("message.reset"), last("Alice"));
        assertEquals(1, file("Alice").getInt("LVL"));
        assertEquals(5, file("Alice").getInt("AP"));
        // The client's level bar is reset along with the file.
        assertEquals(1, alice.getLevel());
    }

    @Test
    void J18_transferMovesToTheNextClassAtItsMinLevel() {
        files.put("classes/warrior.yml", WARRIOR);
        start();
        server.join("Alice");
        // The class is found whatever the case; this fails on level, while an unknown class gets
        // noclass.
        cmd("Alice", "as transfer warrior");
        assertEquals(msg("message.class-transfer-fail"), last("Alice"));
        cmd("Alice", "as transfer mage");
        assertEquals(msg("message.noclass"), last("Alice"));
        edit("Alice", "LVL", 10);
        // At level 10 the move succeeds, and each stat shifts by the difference between the two
        // classes' bases.
        cmd("Alice", "as transfer Warrior");
        assertEquals(msg("message.class-transfer"), last("Alice"));
        YamlConfiguration f = file("Alice");
        assertEquals("Warrior", f.getString("Class"));
        assertEquals(80.0, f.getDouble("BaseAttributes.HP"), "50 + (80 - 50)");
        assertEquals(10.0, f.getDouble("BaseAttributes.STR"), "4 + (10 - 4)");
        assertEquals(0.0, f.getDouble("Details.CRIT"), "5 + (0 - 5)");
        assertEquals(10, f.getInt("LVL"));
        // The new class also grants its permission node.
        assertTrue(player("Alice").hasPermission("astory.class.warrior"));
    }

    @Test
    void J19_changeRebuildsAlongThePreviousChain() {
        files.put("classes/warrior.yml", WARRIOR);
        start();
        server.join("Alice");
        edit("Alice", "LVL", 20);
        // Changing class is op-only.
        cmd("Alice", "as change warrior");
        assertEquals(msg("message.no-perm"), last("Alice"));
        server.op("Alice");
        cmd("Alice", "as change warrior");
        assertEquals(msg("message.class-transfer"), last("Alice"));
        YamlConfiguration f = file("Alice");
        assertEquals("Warrior", f.getString("Class"));
        assertEquals(15, f.getInt("LVL"), "20 - ClassChangeLevelLost 5");
        assertEquals(0, f.getInt("EXP"));
        // The level-ups are replayed: levels 1 to 10 as Beginner (10 HP, 5 AP, 3 SP each), then
        // levels 10 to 15 as Warrior (20 HP, 5 AP, 3 SP each).
        assertEquals(270.0, f.getDouble("BaseAttributes.HP"), "50 + 30 + 9*10 + 5*20");
        assertEquals(75, f.getInt("AP"), "5 + 9*5 + 5*5");
        assertEquals(28, f.getInt("SP.Beginner"), "9*3 + 1");
        assertEquals(17, f.getInt("SP.Warrior"), "2 + 5*3");
    }

    @Test
    void J20_scrollUpgradesTheItem() {
        start();
        StandInPlayer alice = server.join("Alice");
        cmd("Alice", "as scroll");
        assertEquals("Scrolls System", open("Alice").getName());
        // Two scrolls go in slot 4 and the sword in slot 13; slot 22 applies one scroll. The 100%
        // success rate makes the result certain.
        server.give("Alice", "cursor", "PAPERx2|&e武器卷軸|&fScrollType: 武器卷軸|&bSuccess Rate: 100%|&cDamage Rate: 0%|&fWEAPON ATTACK: +5");
        server.click("Alice", 4, "left");
        server.give("Alice", "cursor", "IRON_SWORD|&f木劍|&fTYPE: 劍|&fWEAPON ATTACK: +20|&fNumbers of upgrade available: 3");
        server.click("Alice", 13, "left");
        server.click("Alice", 22, "left");

        assertEquals(msg("message.success"), last("Alice"));
        assertEquals("container.crafting", open("Alice").getName(), "the screen closed");
        ItemStack sword = alice.getInventory().getItem(0);
        assertEquals("木劍+1", ChatColor.stripColor(sword.getItemMeta().getDisplayName()));
        // WEAPON ATTACK rises by the scroll's 5, the upgrades left drop by 1, and the name gains
        // "+1".
        assertEquals("[TYPE: 劍, WEAPON ATTACK: +25, Numbers of upgrade available: 2]", lore(sword).toString());
        // Closing the screen returns the sword to slot 0 and the remaining scroll to slot 1.
        assertEquals(1, alice.getInventory().getItem(1).getAmount(), "one scroll used, the other handed back");
    }

    @Test
    void J21_robotSkinAndName() {
        start("Citizens");
        server.join("Alice");
        // Filling slots 51 and 53 creates the robot NPC that the commands change.
        equip("Alice", 51, "NETHER_STAR|&f機器人|&fTYPE: 機器人");
        equip("Alice", 53, "END_CRYSTAL|&f心臟|&fTYPE: 機器人心臟");
        NPC npc = CitizensAPI.getNPCRegistry().iterator().next();
        cmd("Alice", "as rskin Steve");
        assertEquals(msg("message.no-perm"), last("Alice"));
        server.op("Alice");
        // Setting the skin keeps the NPC spawned.
        cmd("Alice", "as rskin Steve");
        assertEquals(msg("message.robot-set-skin"), last("Alice"));
        assertEquals("Steve", npc.data().get("player-skin-name"));
        assertTrue(npc.isSpawned());
        cmd("Alice", "as rname &aBot");
        assertEquals(msg("message.robot-set-name"), last("Alice"));
        // The & colour codes in the name are turned into real colours.
        assertEquals(ChatColor.GREEN + "Bot", npc.getName());
    }
}
