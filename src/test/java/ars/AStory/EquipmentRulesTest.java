/*
 * Checks how equipped items feed the player's totals and details, which items each equipment slot
 * refuses, the round trip of the saved equipment screen through Base64 text, and what ATT's lore
 * readers return, including their defaults for plain or null items. Most expectations are worked
 * out from the Beginner class values and listed in the assertion messages.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/**
 * PlayerData's totals, ClassManager.checkEquipment's slot passes, the saved screen and ATT's lore
 * readers.
 */
class EquipmentRulesTest extends ServerTest {

    @Test
    void totalsAndDetailsAddItemsToTheClass() {
        start();
        server.join("Alice");
        // White (&f) lore lines add flat values and aqua (&b) lines add percentages; the aqua MP
        // line also carries a % sign.
        equip("Alice", 0, "PAPER|&f戒指|&fTYPE: 戒指|&fSTR: +6|&bSTR: +50|&fDEF: +10|&bDEF: +100|&fHP: +5|&bHP: +10|&fWEAPON AVOID: +3|&bCRIT CHANCE: +20|&bMP: +50%");
        YamlConfiguration f = file("Alice");
        assertEquals(12.0, f.getDouble("TotalAttributes.STR"), "4 * 1.5 + 6");
        assertEquals(60.0, f.getDouble("TotalAttributes.HP"), "50 * 1.1 + 5");
        assertEquals(45.0, f.getDouble("TotalAttributes.MP"), "30 * 1.5");
        assertEquals(36.0, f.getDouble("Details.DEF"), "(10 + 0 + 12*0.5 + 4*0.2 + 4*0.2 + 4*0.1) * 2, rounded");
        assertEquals(15.0, f.getDouble("Details.WAVD"), "3 + 5 + 4*0.8 + 4*0.5 + 12*0.1 + 4*0.1, rounded");
        // Base CRIT 5 plus the item's 20.
        assertEquals(25.0, f.getDouble("Details.CRIT"));
        // The value hits use comes back as an Integer, not the file's double.
        assertEquals(Integer.valueOf(25), stat("PlayerCRITP", player("Alice")), "the crit chance the hits read");
    }

    @Test
    void noEquipmentBranchWritesTheIgnoreDefenceThatHitsRead() {
        // With nothing equipped, the class's IDEFP still reaches both the file and the value hits
        // read.
        beginner.put("BaseAbility.IDEFP", 30);
        config.put("AVDPerINT", 2.0);
        start();
        server.join("Alice");
        assertEquals(30.0, file("Alice").getDouble("Details.IDEFP"));
        assertEquals(Integer.valueOf(30), stat("PlayerIDEFP", player("Alice")));
        assertEquals(19.0, file("Alice").getDouble("Details.WAVD"), "5 + 4*0.8 + 4*0.5 + 4*0.1 + 4*2.0 (AVDPerINT), rounded");
    }

    @Test
    void equipmentSlotsRefuseWrongTypeClassLevelAndStats() {
        files.put("classes/warrior.yml", WARRIOR);
        start();
        StandInPlayer alice = server.join("Alice");
        cmd("Alice", "as equip");
        // Each of these is refused: a type that is not a ring, Warrior-only class, level 5 needed,
        // STR 5 needed against Alice's 4.
        String[] refused = {"PAPER|&fA|&fTYPE: 墜飾", "PAPER|&fB|&fTYPE: 戒指|&fCLASS REQUIRED: Warrior",
            "PAPER|&fC|&fTYPE: 戒指|&fREQ LVL: 5", "PAPER|&fD|&fTYPE: 戒指|&fREQ STR: 5"};
        int[] rings = {0, 9, 18, 27};
        for (int i = 0; i < 4; i++) {
            server.give("Alice", "cursor", refused[i]);
            server.click("Alice", rings[i], "left");
        }
        // This helmet is kept: the class type matches, and STR 4 meets the requirement exactly.
        server.give("Alice", "cursor", "PAPER|&fE|&fTYPE: 頭盔|&fCLASS TYPE REQUIRED: Adventurer|&fREQ STR: 4");
        server.click("Alice", 4, "left");
        // A staff-typed item is refused in the weapon slot even though it is a sword.
        server.give("Alice", "cursor", "IRON_SWORD|&fF|&fTYPE: 法杖");
        server.click("Alice", 29, "left");
        server.close("Alice");

        // Four rings and the staff come back; every refused slot shows its placeholder again.
        assertEquals(5, java.util.Arrays.stream(alice.getInventory().getContents()).filter(x -> x != null).count(), "all but the helmet came back");
        cmd("Alice", "as equip");
        Inventory screen = alice.getOpenInventory().getTopInventory();
        for (int slot : new int[] {0, 9, 18, 27, 29}) {
            assertEquals(Material.DIAMOND_HOE, screen.getItem(slot).getType(), "placeholder in " + slot);
        }
        assertEquals(Material.PAPER, screen.getItem(4).getType());

        server.give("Alice", "cursor", "PAPER|&fG|&fTYPE: 套服");
        server.click("Alice", 31, "left");
        server.give("Alice", "cursor", "PAPER|&fH|&fTYPE: 褲/裙|&fREQ LVL: 5");
        server.click("Alice", 40, "left");
        server.close("Alice");
        // Inventory slots 0 to 4 are full, so the refused bottom lands in slot 5, once.
        assertEquals(1, alice.getInventory().getItem(5).getAmount(), "the bottom comes back once");
        cmd("Alice", "as equip");
        // With the piece in slot 31 kept, slot 40 is shown as a barrier.
        assertEquals(Material.BARRIER, alice.getOpenInventory().getTopInventory().getItem(40).getType());
    }

    @Test
    void savedScreenRoundTripsThroughBase64() throws IOException {
        start();
        StandInPlayer alice = server.join("Alice");
        Inventory inv = server.createInventory(alice, 54, "Equipment");
        ItemStack sword = item("IRON_SWORD:3x2|&f木劍|&fTYPE: 劍");
        sword.addUnsafeEnchantment(org.bukkit.enchantments.Enchantment.DAMAGE_ALL, 4);
        inv.setItem(29, sword);
        inv.setItem(53, item("SKULL_ITEM"));
        String text = (String) call("ars.AStory.InventoryToBase64", "toBase64", inv);
        // fromBase64 names the screen "Equipment" and Check names it "Check Equipment"; both keep
        // enchantments and amounts.
        Inventory back = (Inventory) call("ars.AStory.InventoryToBase64", "fromBase64", text, alice);
        Inventory check = (Inventory) call("ars.AStory.InventoryToBase64", "Check", text, alice);
        assertEquals("Equipment", back.getName());
        assertEquals("Check Equipment", check.getName());
        assertEquals(sword, back.getItem(29));
        assertEquals(sword, check.getItem(29));
        assertEquals(item("SKULL_ITEM"), back.getItem(53));
        assertNull(back.getItem(0));
        // Text that decodes to no item data throws IOException.
        assertThrows(IOException.class, () -> call("ars.AStory.InventoryToBase64", "fromBase64", "bm90IGl0ZW1z", alice));
    }

    @Test
    void loreReadersAndTheirDefaults() {
        start();
        ItemStack item = item("PAPER|x|&fTYPE: 戒指|&fUUID: abc|&fRID: r1|&6IGNORE ATTACK: +25%|&fREQ LVL: 7|&fWEAPON ATTACK: +12|&bWEAPON ATTACK: +30|&fTYPE: 劍");
        // When two TYPE lines exist, the first wins.
        assertEquals("戒指", call("ars.AStory.ATT", "Type", item), "the first matching line");
        assertEquals("abc", call("ars.AStory.ATT", "UUID", item));
        assertEquals("r1", call("ars.AStory.ATT", "RID", item));
        // The gold IGNORE ATTACK line is read without its % sign.
        assertEquals(25.0, call("ars.AStory.ATT", "IATKP", item));
        assertEquals(7.0, call("ars.AStory.ATT", "RLV", item));
        assertEquals(12.0, call("ars.AStory.ATT", "getItemWATK", item));
        assertEquals(30.0, call("ars.AStory.ATT", "getItemWATKP", item), "the aqua line is the percent");
        ItemStack plain = item("PAPER");
        assertNull(call("ars.AStory.ATT", "Type", plain));
        assertNull(call("ars.AStory.ATT", "RID", (Object) null));
        // A plain item gets a fixed default UUID rather than null, unlike Type and RID.
        assertEquals("8667ba71-b85a-4004-af54-457a9734eed7", call("ars.AStory.ATT", "UUID", plain));
        assertEquals(0.0, call("ars.AStory.ATT", "getItemSTR", plain));
        assertEquals(0, call("ars.AStory.ATT", "Pending", (Object) null));
        // DEF is parsed as a whole number, so a fractional value throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> call("ars.AStory.ATT", "getItemDEF", item("PAPER|x|&fDEF: +1.5")));
    }
}
