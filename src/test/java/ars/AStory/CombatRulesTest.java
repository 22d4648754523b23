/*
 * Tests rd's static roll methods by reflection, then checks that the boss bonus, PlayerAttackNerf
 * and the TNT and arrow factors reach real hits. Attack is checked against hand-worked values with
 * every other input zero, and hit, mhit and isCRIT are run 50 times with randomness turned off, so
 * a single wrong roll fails the test.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Entity;
import org.junit.jupiter.api.Test;

/** rd's rolls and damage formula, and how the melee handler feeds them. */
class CombatRulesTest extends ServerTest {

    double attack(boolean boss, double iatk, double idef, double atk, double def, double dmgp, double bdmgp) {
        // Arguments are passed in rd.Attack's order: boss flag, target's ignore-attack,
        // ignore-defence, attack, defence, damage percent, boss damage percent; the boxed Double
        // comes back.
        return (Double) call("ars.AStory.api.rd", "Attack", boss, iatk, idef, atk, def, dmgp, bdmgp);
    }

    @Test
    void attackFloorsPercentagesAndBossBonus() {
        pinned();
        start();
        assertEquals(1.0, attack(false, 0, 0, 0, 0, 0, 0), "no attack still deals 1");
        assertEquals(1.0, attack(false, 0, 0, 10, 50, 0, 0), "defence above attack deals 1");
        // 100 attack against 50 defence leaves 50.
        CombatJobsTest.between(50, attack(false, 0, 0, 100, 50, 0, 0));
        // A 50% damage bonus turns 50 into 75, and the spread grows to 1.5 with it.
        CombatJobsTest.between(75, attack(false, 0, 0, 100, 50, 50, 0), 1.5);
        CombatJobsTest.between(100, attack(true, 0, 0, 100, 50, 0, 100), 2);
        // The boss percent is ignored when the target is not a boss, so 50 stays 50.
        CombatJobsTest.between(50, attack(false, 0, 0, 100, 50, 0, 100), 1);
        // Ignore-attack 20 cuts attack to 80, leaving 30.
        CombatJobsTest.between(30, attack(false, 20, 0, 100, 50, 0, 0), 1);
        // Ignore-defence 50 halves defence to 25, leaving 75.
        CombatJobsTest.between(75, attack(false, 0, 50, 100, 50, 0, 0), 1);
    }

    @Test
    void hitAndCritBounds() {
        // With no accuracy or avoid randomness and 1% less accuracy per level gap, each outcome is
        // fixed.
        config.put("AccRandom", 0);
        config.put("AvdRandom", 0);
        config.put("AccReducePercentagePerLVL", 1);
        start();
        for (int i = 0; i < 50; i++) {
            // Arguments are accuracy, avoid, attacker level, target level.
            assertTrue((Boolean) call("ars.AStory.api.rd", "hit", 100.0, 0.0, 1, 1), "AR 110 is above every roll");
            assertFalse((Boolean) call("ars.AStory.api.rd", "hit", 0.0, 1000000.0, 1, 1), "AR below 0 never hits");
            assertFalse((Boolean) call("ars.AStory.api.rd", "hit", 100.0, 0.0, 1, 200), "199 levels above the attacker");
            assertTrue((Boolean) call("ars.AStory.api.rd", "mhit", 100.0, 0.0));
            assertFalse((Boolean) call("ars.AStory.api.rd", "mhit", -100.0, 0.0), "a NaN rate never hits");
            assertTrue((Boolean) call("ars.AStory.api.rd", "isCRIT", 100));
            assertFalse((Boolean) call("ars.AStory.api.rd", "isCRIT", 0));
        }
    }

    @Test
    void bossBonusAndPlayerNerfReachTheHit() {
        pinned();
        beginner.put("BaseAbility.BDMG", 100);
        config.put("PlayerAttackNerf", 0.25);
        start();
        server.join("Alice");
        server.join("Bob");
        equip("Alice", 29, CommandJobsTest.SWORD);
        double watk = file("Alice").getDouble("Details.WATK");
        Entity king = server.spawn("ZOMBIE", "&c殭屍王");
        // the king ignores 10% of attack (iatk) and has 30 defence; BDMG 100 doubles the rest
        CombatJobsTest.between(2 * ((60 + watk) * 0.9 - 30), server.hit("Alice", "#" + king.getEntityId(), 60).getDamage(), 2);
        // Bob has defence 4, and the result is scaled by the 0.25 nerf, so the spread shrinks to
        // 0.25 as well.
        CombatJobsTest.between(0.25 * (60 + watk - 4), server.hit("Alice", "Bob", 60).getDamage(), 0.25);
    }

    @Test
    void tntAndMeleeClassArrowsWithoutACrit() {
        pinned();
        config.put("TNTDamageMod", 2.0);
        // A nerf of 1.0 lets player and zombie targets differ only by defence, 4 for Bob against 5
        // for the zombie.
        config.put("PlayerAttackNerf", 1.0);
        start();
        server.join("Alice");
        server.join("Bob");
        Entity zombie = server.spawn("ZOMBIE", null);
        equip("Alice", 29, CombatJobsTest.BOW);
        double watk = file("Alice").getDouble("Details.WATK");
        CombatJobsTest.between((30 + watk) * 2.0 - 5, server.tnt("Alice", "#" + zombie.getEntityId(), 30).getDamage());
        CombatJobsTest.between((30 + watk) * 2.0 - 4, server.tnt("Alice", "Bob", 30).getDamage());
        // Arrows keep their 0.5 factor against players too.
        CombatJobsTest.between((30 + watk) * 0.5 - 4, server.shoot("Alice", "Bob", 30).getDamage());
    }
}
