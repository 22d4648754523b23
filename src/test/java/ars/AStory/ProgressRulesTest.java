/*
 * Checks how exp.addExp, called by reflection, raises level and EXP, and how kill EXP is split
 * across a party. The killer keeps 60%, the other 40% is divided by level, and a bonus permission
 * scales a member's share.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** exp.addExp and the party split of kill EXP. */
class ProgressRulesTest extends ServerTest {

    void add(StandInPlayer p, long exp) {
        call("ars.AStory.exp", "addExp", p, exp);
    }

    @Test
    void addExpCarriesOverOnceAndStopsAtMaxLevel() {
        beginner.put("MaxLevel", 3);
        start();
        StandInPlayer alice = server.join("Alice");
        add(alice, 0);
        assertEquals(0, file("Alice").getInt("EXP"), "nothing below 1");
        add(alice, 99);
        assertEquals(1, file("Alice").getInt("LVL"));
        // 99 + 31 = 130 passes the 100 needed at level 1, leaving 30.
        add(alice, 31);
        assertEquals(2, file("Alice").getInt("LVL"));
        assertEquals(30, file("Alice").getInt("EXP"), "the rest carries over");
        // From the result, the level 3 requirement is 519, since 518 is one short of it.
        add(alice, 100000);
        assertEquals(3, file("Alice").getInt("LVL"), "one level a call");
        assertEquals(518, file("Alice").getInt("EXP"), "one short of the next requirement");
        add(alice, 100000);
        assertEquals(3, file("Alice").getInt("LVL"), "MaxLevel");
        assertEquals(518, file("Alice").getInt("EXP"), "no EXP is stored at MaxLevel");
    }

    @Test
    void partySplitWeighsLevelsAndBonusPermissions() {
        config.put("PartyExpLimitWorld", false);
        config.put("DmgRandom", 0);
        config.put("AccRandom", 0);
        config.put("AvdRandom", 0);
        // As in pinned(), randomness is off, so the 50 damage below lands exactly.
        config.put("AccReducePercentagePerLVL", 100000);
        config.put("NullWeaponAttack", true);
        start();
        StandInPlayer alice = server.join("Alice");
        server.join("Bob");
        server.join("Carol");
        add(alice, 100);
        // 100 reaches level 2 with nothing left over, and 282 then reaches level 3 exactly, since
        // Alice's later EXP is her kill share alone.
        add(alice, 282);
        assertEquals(3, file("Alice").getInt("LVL"));
        server.grant("Bob", "as.exp.bonus.100");
        cmd("Alice", "party create");
        for (String n : new String[] {"Bob", "Carol"}) {
            cmd("Alice", "party invite " + n);
            cmd(n, "party accept");
        }
        LivingEntity zombie = (LivingEntity) server.spawn("ZOMBIE", null);
        // With 1 health left the 50-point hit kills, and the zombie is worth 50 EXP.
        zombie.setHealth(1);
        server.hit("Alice", "#" + zombie.getEntityId(), 50);
        assertEquals(2 * 4, file("Bob").getInt("EXP"), "40% of 50 * 1/5, doubled");
        assertEquals(4, file("Carol").getInt("EXP"));
        assertEquals(42, file("Alice").getInt("EXP"), "50 * (0.6 + 0.4 * 3/5), her share of the 40% counted once");
    }
}
