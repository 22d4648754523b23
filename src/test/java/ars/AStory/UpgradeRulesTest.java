/*
 * Checks item upgrades in two ways: base.itemUpgrade called by reflection, and the "as scroll"
 * screen, where the scroll goes in slot 4, the item in slot 13, and slot 22 runs the upgrade.
 * Items are pipe-separated specs of material, display name and lore lines with & colour codes, and
 * outcomes are read from lore, chat, inventory and dropped items.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** base.itemUpgrade and the scroll screen's outcomes. */
class UpgradeRulesTest extends ServerTest {
    /**
     * Ends at the upgrades-left label so callers append the count; that line becomes lore index 2.
     */
    static final String SWORD = "IRON_SWORD|&f木劍|&fTYPE: 劍|&fWEAPON ATTACK: +20|&fNumbers of upgrade available: ";

    @Test
    void itemUpgradeAddsValuesThenPercentsAndRaisesTheName() {
        start();
        ItemStack sword = item("IRON_SWORD|&fSword+2|&fWEAPON ATTACK: +10|&fSTR: +4");
        // Attack 10 + 5 = 15, then 150% of 15 = 22.5, kept as 22; STR has no scroll line and stays
        // 4; the name's +2 becomes +3.
        ItemStack scroll = item("PAPER|s|&fWEAPON ATTACK: +5|&fWEAPON ATTACK: +150%|&fDEX: +3|&fLUK: +50%");
        ItemStack up = (ItemStack) call("ars.AStory.base", "itemUpgrade", sword, scroll);
        assertEquals("Sword+3", ChatColor.stripColor(up.getItemMeta().getDisplayName()));
        assertEquals("[WEAPON ATTACK: +22, STR: +4, DEX: +3]", CommandJobsTest.lore(up).toString(),
                "10 + 5, then 150% of 15; a missing value line is appended, a missing percent line is not");
        // With no display name, the material's name, Iron Sword, is the base for the +1 suffix.
        ItemStack plain = (ItemStack) call("ars.AStory.base", "itemUpgrade", item("IRON_SWORD||&fSTR: +1"), item("PAPER|s|&fSTR: +1"));
        assertEquals("Iron Sword+1", plain.getItemMeta().getDisplayName());
        // A + inside the name with no number after it is not read as a count, so "+1" is appended.
        ItemStack named = (ItemStack) call("ars.AStory.base", "itemUpgrade", item("IRON_SWORD|火+劍|&fSTR: +1"), item("PAPER|s|&fSTR: +1"));
        assertEquals("火+劍+1", named.getItemMeta().getDisplayName());
    }

    /** Puts scroll and item in the screen and presses Upgrade. */
    StandInPlayer upgrade(String rates, int upgradesLeft) {
        return upgrade("Alice", rates, upgradesLeft, false);
    }

    /**
     * Scroll and item are placed from the cursor before any filling, so the 36 feathers leave no
     * free slot for what the screen hands back.
     */
    StandInPlayer upgrade(String name, String rates, int upgradesLeft, boolean fullInventory) {
        StandInPlayer player = server.join(name);
        cmd(name, "as scroll");
        server.give(name, "cursor", "PAPER|&e卷軸|&fScrollType: 武器卷軸|" + rates + "|&fWEAPON ATTACK: +5");
        server.click(name, 4, "left");
        server.give(name, "cursor", SWORD + upgradesLeft);
        server.click(name, 13, "left");
        for (int slot = 0; fullInventory && slot < 36; slot++) {
            server.give(name, String.valueOf(slot), "FEATHER");
        }
        server.click(name, 22, "left");
        return player;
    }

    @Test
    void aFullInventoryGetsTheHandedBackItemDropped() {
        start();
        // Alice's 1% scroll is expected to fail, returning the sword with 3 − 1 = 2 upgrades left;
        // Bob's has 0 and comes back unchanged. Full inventories drop both.
        upgrade("Alice", "&bSuccess Rate: 1%|&cDamage Rate: 0%", 3, true);
        upgrade("Bob", "&bSuccess Rate: 100%|&cDamage Rate: 0%", 0, true);
        List<String> dropped = new ArrayList<>();
        for (org.bukkit.entity.Entity e : server.getWorld().getEntities()) {
            if (e instanceof org.bukkit.entity.Item) {
                // Lore index 2 is the upgrades-left line from SWORD; the expected order assumes
                // Alice's drop is listed first.
                dropped.add(CommandJobsTest.lore(((org.bukkit.entity.Item) e).getItemStack()).get(2));
            }
        }
        assertEquals("[Numbers of upgrade available: 2, Numbers of upgrade available: 0]", dropped.toString(), "failed, then none left");
    }

    @Test
    void failedUpgradeKeepsTheItemWithOneUpgradeLess() {
        start();
        StandInPlayer alice = upgrade("&bSuccess Rate: 1%|&cDamage Rate: 0%", 3);
        assertEquals(msg("message.fail"), last("Alice"));
        ItemStack sword = alice.getInventory().getItem(0);
        // Failure costs one upgrade, 3 down to 2, and leaves the +20 attack as it was.
        assertEquals("[TYPE: 劍, WEAPON ATTACK: +20, Numbers of upgrade available: 2]", CommandJobsTest.lore(sword).toString());
        assertEquals(1, java.util.Arrays.stream(alice.getInventory().getContents()).filter(i -> i != null).count(), "the scroll is used up");
    }

    @Test
    void destroyedUpgradeLosesTheItem() {
        start();
        // A 100% damage rate destroys the sword, leaving slot 0 empty.
        StandInPlayer alice = upgrade("&bSuccess Rate: 1%|&cDamage Rate: 100%", 3);
        assertEquals(msg("message.damage"), last("Alice"));
        assertNull(alice.getInventory().getItem(0));
    }

    @Test
    void anItemWithNoUpgradesLeftIsHandedBack() {
        start();
        StandInPlayer alice = upgrade("&bSuccess Rate: 100%|&cDamage Rate: 0%", 0);
        assertEquals(msg("message.processfailed"), last("Alice"));
        // The sword comes back with its count still 0, while the scroll stays in the screen until
        // it closes, then fills slot 1.
        assertEquals("[TYPE: 劍, WEAPON ATTACK: +20, Numbers of upgrade available: 0]", CommandJobsTest.lore(alice.getInventory().getItem(0)).toString());
        server.close("Alice");
        assertEquals("卷軸", ChatColor.stripColor(alice.getInventory().getItem(1).getItemMeta().getDisplayName()), "the scroll comes back on close");
    }
}
