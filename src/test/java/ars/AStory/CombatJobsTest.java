/*
 * Drives the plug-in's combat through simulated server events: mob stats set at spawn, melee,
 * arrow and TNT damage recalculated from stats, floating damage text, kill experience with party
 * sharing and level-up, and experience lost on death. Each test sets config and class values,
 * starts the server with the listed plug-ins, joins players by name and addresses other entities
 * as "#" plus their entity id. Damage is checked as a range: expected builds the low end from the
 * player's file, and between accepts from the floor of that value up to the ceiling of the value
 * plus a spread, because the result is rounded.
 */
package ars.AStory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

class CombatJobsTest extends ServerTest {
    /**
     * Items are written as "MATERIAL|name|lore line|...", with & colour codes; the same sword is
     * used by the command tests.
     */
    static final String SWORD = CommandJobsTest.SWORD;
    /**
     * The TYPE line is what lets this item shoot in J25, where the sword is refused as not a bow.
     */
    static final String BOW = "BOW|&f長弓|&fTYPE: 弓|&fWEAPON ATTACK: +20";

    /**
     * The "#" form is how the server helpers tell an entity id apart from a player name.
     */
    static String id(Entity e) {
        return "#" + e.getEntityId();
    }

    /** The player's weapon attack plus the vanilla damage, less the defence: the pinned roll. */
    double expected(String name, double vanilla, double def) {
        // Reads WATK from the saved player file, so it only reflects the weapon once equip has
        // run. Example: vanilla 5 and defence 5 give exactly the file's WATK.
        return vanilla + file(name).getDouble("Details.WATK") - def;
    }

    /**
     * A spread of 1 covers the plain roll; callers pass 2 when every hit crits and the roll is
     * doubled.
     */
    static void between(double low, double actual) {
        between(low, actual, 1);
    }

    /** The roll is open by 1 at the top (doubled on a crit), and the result is rounded. */
    static void between(double low, double actual, double spread) {
        // Example: low 11 with spread 1 accepts 11 to 12; low 11.5 with spread 2 accepts 11 to 14.
        assertTrue(actual >= Math.floor(low) && actual <= Math.ceil(low + spread), actual + " is not " + low + " (+" + spread + ")");
    }

    @Test
    void J23_spawningMobsGetTheirStatsByTypeNameOrMythicType() {
        // MythicMobs must be running, or a mythic spawn goes unhandled, as the next test shows.
        start("MythicMobs");
        // The boss entry is written to mobs.yml on disk and picked up by the console reload below,
        // before any mob spawns.
        YamlConfiguration mobs = YamlConfiguration.loadConfiguration(data("mobs.yml"));
        mobs.set("SkeletonKing.lvl", 30);
        mobs.set("SkeletonKing.hp", 300);
        mobs.set("SkeletonKing.boss", true);
        try {
            mobs.save(data("mobs.yml"));
        } catch (java.io.IOException e) {
            // The test method declares no checked exceptions, so the save failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        server.execute("as reload");
        StandInPlayer alice = server.join("Alice");

        // An unnamed zombie gets its type's row: level 5, 50 exp, 15 weapon attack, 40 health, not
        // a boss.
        Entity zombie = server.spawn("ZOMBIE", null);
        assertEquals(5, zombie.getMetadata("lvl").get(0).asInt());
        assertEquals(50, zombie.getMetadata("exp").get(0).asLong());
        assertEquals(15.0, zombie.getMetadata("watk").get(0).asDouble());
        assertEquals(40.0, ((LivingEntity) zombie).getHealth());
        assertFalse(zombie.getMetadata("boss").get(0).asBoolean());
        // The coloured custom name selects a different row than the plain type, and its 500 health
        // replaces the zombie's 40.
        Entity king = server.spawn("ZOMBIE", "&c殭屍王");
        assertEquals(20, king.getMetadata("lvl").get(0).asInt());
        assertTrue(king.getMetadata("boss").get(0).asBoolean());
        assertEquals(500.0, ((LivingEntity) king).getHealth());
        // The mythic type name wins over the SKELETON entity type, so the values come from the
        // SkeletonKing row written above.
        Entity mythic = server.mythic("SkeletonKing", "SKELETON");
        assertEquals(30, mythic.getMetadata("lvl").get(0).asInt());
        assertTrue(mythic.getMetadata("boss").get(0).asBoolean());
        assertEquals(300.0, ((LivingEntity) mythic).getHealth());
        assertFalse(alice.hasMetadata("lvl"), "a player online keeps her own stats");
        assertEquals(50.0, alice.getAttribute(org.bukkit.attribute.Attribute.GENERIC_MAX_HEALTH).getValue());
    }

    @Test
    void J23_mobsWithoutStatsGetThemAtTheNextSpawn() {
        start();
        server.spawn("ZOMBIE", null);
        server.join("Alice");
        // Without MythicMobs nothing handles its spawn event: the skeleton enters the world with no stats.
        Entity loose = server.mythic("Loose", "SKELETON");
        // The cow's spawn is what fills in the skeleton's stats; the earlier zombie and Alice's
        // join, which already have stats, do not stop that pass.
        server.spawn("COW", null);
        assertEquals(8, loose.getMetadata("lvl").get(0).asInt(), "past a mob that has stats and a player");
    }

    @Test
    void J24_meleeIsRecalculatedFromStats() {
        pinned();
        start("Citizens");
        server.join("Alice");
        server.join("Bob");
        Entity zombie = server.spawn("ZOMBIE", null);
        // An empty hand is cancelled outright with the nullattack message, not treated as a weak
        // hit.
        EntityDamageByEntityEvent bare = server.hit("Alice", id(zombie), 5);
        assertTrue(bare.isCancelled());
        assertEquals(msg("message.nullattack"), last("Alice"));

        equip("Alice", 29, SWORD);
        // Zombie defence is 5, so with vanilla 5 the low end is Alice's WATK alone.
        between(expected("Alice", 5, 5), server.hit("Alice", id(zombie), 5).getDamage());
        // A mob's hit uses its 15 weapon attack, not the vanilla 1, less Alice's defence of 4.
        between(15 - 4, server.hit(id(zombie), "Alice", 1).getDamage());
        // Player-on-player damage is scaled by 0.5, the PlayerAttackNerf factor that
        // CombatRulesTest sets to other values; Bob's defence is 4.
        between(0.5 * expected("Alice", 5, 4), server.hit("Alice", "Bob", 5).getDamage());
        cmd("Alice", "party create");
        cmd("Alice", "party invite Bob");
        cmd("Bob", "party accept");
        assertTrue(server.hit("Alice", "Bob", 5).isCancelled(), "party members are spared");

        Entity skeleton = server.spawn("SKELETON", null);
        assertTrue(server.hit(id(zombie), id(skeleton), 3).isCancelled(), "Mobs-Attack-Mobs is off");
        // Filling slots 51 and 53 with the robot and heart items creates a Citizens NPC, the only
        // one in the registry, which is why the first entry is taken.
        equip("Alice", 51, "NETHER_STAR|&f機器人|&fTYPE: 機器人");
        equip("Alice", 53, "END_CRYSTAL|&f心臟|&fTYPE: 機器人心臟");
        Entity npc = net.citizensnpcs.api.CitizensAPI.getNPCRegistry().iterator().next().getEntity();
        // Hits on the robot and by the robot are both cancelled.
        assertTrue(server.hit("Alice", id(npc), 5).isCancelled());
        assertTrue(server.hit(id(npc), id(zombie), 5).isCancelled());
    }

    @Test
    void J25_arrowsBowsAndTnt() {
        pinned();
        // BaseAbility.CRIT 100 makes every hit a crit, hence the factor 2 and spread 2 below.
        config.put("TNTDamageMod", 2.0);
        beginner.put("BaseAbility.CRIT", 100);
        start();
        StandInPlayer alice = server.join("Alice");
        Entity zombie = server.spawn("ZOMBIE", null);
        equip("Alice", 29, SWORD);
        // shoot returns no event when the held item is not in BowList; the arrow goes back to
        // inventory slot 0.
        assertNull(server.shoot("Alice", id(zombie), 5), "a sword is not in BowList");
        assertEquals(msg("message.nonbow"), last("Alice"));
        assertEquals(Material.ARROW, alice.getInventory().getItem(0).getType(), "the arrow is given back");

        equip("Alice", 29, BOW);
        double watk = file("Alice").getDouble("Details.WATK");
        // Arrows use half the attack before defence. Example: with WATK 20, (30 + 20) * 0.5 - 5 =
        // 20, doubled by the crit to 40, so 40 to 42 passes.
        between(2 * ((30 + watk) * 0.5 - 5), server.shoot("Alice", id(zombie), 30).getDamage(), 2);
        assertTrue(server.getWorld().getEntities().stream().noneMatch(e -> e.getType() == EntityType.ARROW), "the arrow is used up");
        // TNT uses TNTDamageMod 2.0 in place of the arrow's 0.5, from the same attacker.
        between(2 * ((30 + watk) * 2.0 - 5), server.tnt("Alice", id(zombie), 30).getDamage(), 2);
    }

    @Test
    void J26_damageTextRisesAsArmorStandOrHologram() {
        pinned();
        start();
        server.join("Alice");
        Entity zombie = server.spawn("ZOMBIE", null);
        // The bare-handed hit shows a yellow MISS armor stand.
        server.hit("Alice", id(zombie), 5);
        List<Entity> stands = server.getWorld().getEntities();
        assertTrue(stands.stream().anyMatch(e -> e.getType() == EntityType.ARMOR_STAND && (ChatColor.YELLOW + "MISS").equals(e.getCustomName())));
        equip("Alice", 29, SWORD);
        double dealt = server.hit("Alice", id(zombie), 5).getDamage();
        // A landed hit shows the damage rounded to a whole number in red.
        assertTrue(server.getWorld().getEntities().stream().anyMatch(e -> (ChatColor.RED + Long.toString(Math.round(dealt))).equals(e.getCustomName())));
        // After 40 ticks every damage stand has been removed.
        server.tick(40);
        assertTrue(server.getWorld().getEntities().stream().noneMatch(e -> e.getType() == EntityType.ARMOR_STAND), "the texts go away");
    }

    @Test
    void J26_damageTextAsHologramAndCustomAttack() {
        pinned();
        // CustomAttack makes the plug-in cancel the event and apply the damage itself, as the
        // checks below show.
        config.put("CustomAttack", true);
        start("HolographicDisplays");
        server.join("Alice");
        LivingEntity zombie = (LivingEntity) server.spawn("ZOMBIE", null);
        server.hit("Alice", id(zombie), 5);
        // With HolographicDisplays the text is a hologram, not an armor stand, and it is gone
        // within 30 ticks.
        assertTrue(server.holograms().get(0).startsWith("[MISS]"), server.holograms().toString());
        server.tick(30);
        assertTrue(server.holograms().isEmpty());

        equip("Alice", 29, SWORD);
        EntityDamageByEntityEvent hit = server.hit("Alice", id(zombie), 5);
        assertTrue(hit.isCancelled(), "the plug-in applies the hit itself");
        // The zombie starts at 40 health, so its health shows exactly the damage the plug-in
        // applied.
        assertEquals(40 - hit.getDamage(), zombie.getHealth());
        assertTrue(zombie.getLastDamageCause() instanceof EntityDamageByEntityEvent);
        // The set of re-fired events is read by reflection and must be empty again once the hit is
        // done.
        assertTrue(((java.util.Set<?>) get("ars.AStory.event", "firedEvents")).isEmpty(), "the re-fired hit is not kept");
    }

    @Test
    void J27_killExpPartySplitAndLevelUp() {
        pinned();
        start();
        StandInPlayer alice = server.join("Alice");
        server.join("Bob");
        equip("Alice", 29, SWORD);
        List<Event> events = record();
        LivingEntity zombie = (LivingEntity) server.spawn("ZOMBIE", null);
        // One health point makes the next hit a kill.
        zombie.setHealth(1);
        server.hit("Alice", id(zombie), 5);
        assertTrue(zombie.isDead());
        // The zombie's 50 exp goes in full to a solo killer.
        assertEquals(50, file("Alice").getInt("EXP"));

        cmd("Alice", "party create");
        cmd("Alice", "party invite Bob");
        cmd("Bob", "party accept");
        LivingEntity second = (LivingEntity) server.spawn("ZOMBIE", null);
        second.setHealth(1);
        server.hit("Alice", id(second), 5);
        // Bob gets 50 * 0.4 / 2 = 10.
        assertEquals(10, file("Bob").getInt("EXP"), "40% of 50 by level, 1 of 2");
        assertEquals(1, file("Alice").getInt("LVL"));
        // Alice gets 50 + 50 * (0.6 + 0.2) = 90 and stays level 1, as level 1 needs 100.
        assertEquals(90, file("Alice").getInt("EXP"), "50 + 50 * (0.6 + 0.4 * 1/2), her share of the 40% counted once");

        cmd("Alice", "party leave");
        // Taking damage first shows the level-up refill.
        alice.damage(30);
        LivingEntity king = (LivingEntity) server.spawn("ZOMBIE", "&c殭屍王");
        king.setHealth(1);
        server.hit("Alice", id(king), 5);
        YamlConfiguration f = file("Alice");
        assertEquals(2, f.getInt("LVL"));
        // A single kill raises only one level: the 1000 exp would cover level 2's 282 as well, yet
        // the total is held at 281.
        assertEquals(281, f.getInt("EXP"), "90 + 1000 - 100 overflows level 2's 282 and stops one short");
        // One level adds 5 AP to the starting 5, 3 Beginner SP to the starting 1, and 10 HP to 50.
        assertEquals(10, f.getInt("AP"));
        assertEquals(4, f.getInt("SP.Beginner"));
        assertEquals(60.0, f.getDouble("BaseAttributes.HP"));
        assertEquals(50.0, alice.getHealth(), "refilled to the maximum known when LvLUpEvent fires");
        assertTrue(events.stream().anyMatch(e -> e.getEventName().equals("LvLUpEvent")));
    }

    @Test
    void J28_deathCostsExpUnlessExempt() {
        start();
        server.join("Alice");
        edit("Alice", "EXP", 50);
        server.die("Alice");
        // Death takes 10% of the current level's requirement, here 10 of level 1's 100.
        assertEquals(40.0, file("Alice").getDouble("EXP"), "10% of level 1's 100");
        edit("Alice", "EXP", 5);
        // Each second death needs a respawn first.
        server.respawn("Alice");
        server.die("Alice");
        assertEquals(0.0, file("Alice").getDouble("EXP"), "not below 0");
        server.respawn("Alice");
        edit("Alice", "EXP", 50);
        // The as.exp.nodrop permission skips the loss entirely.
        server.grant("Alice", "as.exp.nodrop");
        server.die("Alice");
        assertEquals(50.0, file("Alice").getDouble("EXP"));
    }
}
