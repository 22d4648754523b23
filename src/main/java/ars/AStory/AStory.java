/*
 * Runs the plugin's lifecycle: on enable it copies bundled YAML files that are missing, reads
 * config.yml into static fields through load(), registers listeners and commands, and caches the
 * YAML files in data.pluginfile. It then schedules repeating tasks for HP/MP regeneration, sidebar
 * refresh and, with Citizens, robot following. Skills and classes are loaded, online players get
 * the join-time refresh, and every living entity already in a world is given stat metadata read
 * from the mobs YAML. The static fields and the per-player maps in data are shared with the rest
 * of the plugin. On disable it saves data, can remove mobs, and removes the armor stands and
 * holograms it tracks.
 */
package ars.AStory;

import ars.AStory.api.Util;
import ars.AStory.api.data;
import ars.AStory.api.rd;

import com.gmail.filoghost.holographicdisplays.api.Hologram;

import io.lumine.xikage.mythicmobs.MythicMobs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attributable;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Animals;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Main plugin class; it is also registered as a Listener so that onJoin receives PlayerJoinEvent.
 */
public class AStory extends JavaPlugin implements Listener{
    /**
     * Set at the start of onEnable; getPlugin() returns null before that.
     */
    private static Plugin plugin;
    /**
     * Overwritten by every setPlayerScoreboard call, so these two fields only hold the most
     * recently built board; updateScoreBoard reads each player's own scoreboard instead.
     */
    private Scoreboard board;
    private Objective objective;
    /**
     * Filled by load() from MeleeReduce and RangeReduce.
     */
    public static double melee, range;
    /**
     * REGTIME and checkRobot are in seconds and are multiplied by 20 to get ticks;
     * scoreboardRefresh is passed to the scheduler as ticks unchanged.
     */
    public static int REGTIME, scoreboardRefresh, checkRobot;
    public static int robotMaxDistance;
    public static double tntDamageMod;
    /**
     * Every armor stand in this list and every hologram in holo is removed in onDisable.
     */
    public static List<ArmorStand> armorstand = new ArrayList<>();
    public static List<Hologram> holo = new ArrayList<>();
    public static int accReduce;
    public static boolean nullWeaponAttack, mobsAttackMobs, nonBowShoot;
    public static List<String> bowList;
    public static String robotDefaultName;
    public static double aphp, apmp;
    public static int deathExpLost;
    public static double mpcostrun;
    public static long foodCooldown;
    public static int MaxPartySize;
    public static long skillCooldown;
    public static double nerfplayer;
    public static boolean showDamageAmount;
    /**
     * Per-stat coefficients read by load(); each name pairs a stat with a derived value, e.g.
     * intdef comes from DEFPerINT and dexmavd from MAVDPerDEX.
     */
    public static double intdef,intmdef,lukdef,lukmdef,strdef,strmdef,dexdef,dexmdef,intacc,intmacc,lukacc,lukmacc,stracc,strmacc,dexacc,dexmacc,intavd,intmavd,lukavd,lukmavd,stravd,strmavd,dexavd,dexmavd;
    public static boolean partylimit, customAttack;
    public static int loselvl;

    public void onEnable(){
        new Metrics(this);
        // Assigned before anything else because the saveResource calls below go through
        // getPlugin().
        plugin = this;
        //Config
        if (!new File(getDataFolder(), "config.yml").exists()) {
            // Each file is written only when absent, so edits to existing copies are kept;
            // saveResource is also called with replace set to false.
            saveDefaultConfig();
        }
        if (!new File(getDataFolder(), "lvl.yml").exists()) {
            getPlugin().saveResource("lvl.yml", false);
        }
        if (!new File(getDataFolder(), "itemid.yml").exists()) {
            getPlugin().saveResource("itemid.yml", false);
        }
        if (!new File(getDataFolder(), "mobs.yml").exists()) {
            getPlugin().saveResource("mobs.yml", false);
        }
        if (!new File(getDataFolder(), "food.yml").exists()) {
            getPlugin().saveResource("food.yml", false);
        }
        //Register
        if(getServer().getPluginManager().isPluginEnabled("Citizens")){
            getServer().getPluginManager().registerEvents(new RobotNpcListener(), this);
            System.out.println("ASTORY - Citizens Detecteted");
        }
        if(getServer().getPluginManager().isPluginEnabled("MythicMobs")){
            getServer().getPluginManager().registerEvents(new MythicMobsListener(), this);
            System.out.println("ASTORY - MythicMobs Detecteted");
        }
        //loads
        reloadConfig();
        // Must run before the tasks below are scheduled, because their periods come from REGTIME,
        // scoreboardRefresh and checkRobot.
        load();
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(new EventListener(), this);
        getServer().getPluginManager().registerEvents(new exp(), this);
        getServer().getPluginManager().registerEvents(new event(), this);
        getServer().getPluginManager().registerEvents(new SkillGui(), this);
        getServer().getPluginManager().registerEvents(new ItemUseListener(), this);
        getServer().getPluginManager().registerEvents(new scroll(), this);
        customicon.load();
        // Later code reads these cached files by key, e.g. the entity loop below uses
        // pluginfile.get("mobs").
        data.pluginfile.put("mobs", rd.mobsyml());
        data.pluginfile.put("food", rd.foodyml());
        data.pluginfile.put("lvl", rd.lvlyml());
        data.pluginfile.put("itemid", rd.itemidyml());
        Util.util();
        //hp and mp regen
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                if (Bukkit.getOnlinePlayers().size() > 0) {
                    Collection<? extends Player> list = Bukkit.getOnlinePlayers();
                    for (Player p : list) {
                        UUID uuid = p.getUniqueId();
                        if(!p.isDead()) {
                            // MP and HP are only regenerated while below the stored maximum; dead
                            // players are skipped entirely.
                            if (data.PlayerMP.get(uuid) < data.PlayerMaxMP.get(uuid)) {
                                rd.RegenMP(p, data.PlayerRegMP.get(uuid));
                            }
                            if (p.getHealth() < data.PlayerMaxHP.get(uuid)) {
                                rd.RegenHP(p, data.PlayerRegHP.get(uuid));
                            }
                            // The food bar serves as an MP gauge on the 0-20 scale: the ratio is
                            // computed in double and then truncated, so 33 of 100 MP gives 6.6 and
                            // a food level of 6.
                            int mp = (int) (20 * data.PlayerMP.get(uuid) / data.PlayerMaxMP.get(uuid));
                            p.setFoodLevel(mp);
                        }
                    }
                }
            }
        }, 20L*REGTIME, 20L*REGTIME);
        //scoreboard update
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                if (Bukkit.getOnlinePlayers().size() > 0) {
                    Collection<? extends Player> list = Bukkit.getOnlinePlayers();
                    for (Player p : list) {
                        if(!p.isDead()){
                            updateScoreBoard(p);
                        }
                    }
                }
            }
        }, scoreboardRefresh, scoreboardRefresh);
        if(getServer().getPluginManager().isPluginEnabled("Citizens")) {
            // Runs every checkRobot seconds. A robot farther than robotMaxDistance blocks is
            // teleported onto its owner and then pointed back at the player. The catch skips players
            // whose robot UUID is missing or whose NPC or entity is not present.
            Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                @Override
                public void run() {
                    if (Bukkit.getOnlinePlayers().size() > 0) {
                        Collection<? extends Player> list = Bukkit.getOnlinePlayers();
                        for (Player p : list) {
                            YamlConfiguration pf = data.getYaml(p.getUniqueId());
                            // Only players whose data YAML has hasRobot true are checked; their
                            // "Robot" entry holds the NPC's UUID as a string.
                            if (!p.isDead() && pf.getBoolean("hasRobot")) {
                                try {
                                    NPC npc = CitizensAPI.getNPCRegistry().getByUniqueId(UUID.fromString(pf.getString("Robot")));
                                    Location nl = npc.getEntity().getLocation();
                                    Location pl = p.getLocation();
                                    double d = pl.distance(nl);
                                    if (d > robotMaxDistance) {
                                        // After the teleport the navigator is unpaused and targets
                                        // the player with aggressive false, so the NPC walks after
                                        // its owner and does not attack.
                                        npc.teleport(pl, null);
                                        npc.getNavigator().setPaused(false);
                                        npc.getNavigator().setTarget(p, false);
                                    }
                                } catch (NullPointerException e) {

                                }
                            }
                        }
                    }
                }
            }, checkRobot * 20L, checkRobot * 20L);
        }
        // Both command names must be declared in plugin.yml, or getCommand returns null.
        getCommand("as").setExecutor(new Commands());
        getCommand("party").setExecutor(new PartyCommands());
        // Each loader has its own try, so a NullPointerException in one still lets the later
        // loaders run; the order is passive skills, active skills, classes, then new skills.
        try {
            PassiveSkill.loadpassive();
        }catch (NullPointerException ignored){
        }
        try {
            Skill.loadactive();
        }catch (NullPointerException ignored){
        }
        try{
            Classes.loadclassesfile();
        }catch (NullPointerException ignored){
        }
        try{
            NewSkill.loadskill();
        }catch (NullPointerException ignored){
        }
        // A reload leaves players online who will not fire PlayerJoinEvent, so they get the
        // join-time refresh, sidebar and permission reset here. This runs after load() and the class
        // files, which the refresh reads.
        if(Bukkit.getOnlinePlayers().size()>0){
            Collection<? extends Player> list = Bukkit.getOnlinePlayers();
            for(Player p1:list) {
                data.refreshplayer(p1);
                setPlayerScoreboard(p1);
                EventListener.permremove(p1);
                EventListener.permadd(p1);
            }
        }
        // Applies stats to entities that already exist in every loaded world when the plugin
        // enables.
        for (World world : Bukkit.getServer().getWorlds()) {
            for (Entity m1 : world.getEntities()) {
                // The MythicMobs check runs for each entity, so mythic-mob handling happens only
                // when that plugin is enabled.
                if(getServer().getPluginManager().isPluginEnabled("MythicMobs")){
                    if(m1 instanceof LivingEntity) {
                        // Mythic mobs are keyed by their internal type name in the cached mobs
                        // YAML; getInt, getDouble and getBoolean return 0 or false for absent
                        // keys, so an unlisted mob gets zeroed stats.
                        if (MythicMobs.inst().getAPIHelper().isMythicMob(m1)) {
                            String mn = MythicMobs.inst().getAPIHelper().getMythicMobInstance(m1).getType().getInternalName();
                            YamlConfiguration my = data.pluginfile.get("mobs");
                            m1.setMetadata("lvl", new FixedMetadataValue(getPlugin(), my.getInt(mn + ".lvl")));
                            m1.setMetadata("exp", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".exp")));
                            m1.setMetadata("watk", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".watk")));
                            m1.setMetadata("matk", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".matk")));
                            m1.setMetadata("def", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".def")));
                            m1.setMetadata("mdef", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".mdef")));
                            m1.setMetadata("wavd", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".wavd")));
                            m1.setMetadata("mavd", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".mavd")));
                            m1.setMetadata("wacc", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".wacc")));
                            m1.setMetadata("macc", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".macc")));
                            m1.setMetadata("idef", new FixedMetadataValue(getPlugin(), my.getInt(mn + ".idef")));
                            m1.setMetadata("iatk", new FixedMetadataValue(getPlugin(), my.getInt(mn + ".iatk")));
                            m1.setMetadata("boss", new FixedMetadataValue(getPlugin(), my.getBoolean(mn + ".boss")));
                            ((LivingEntity) m1).setMaximumNoDamageTicks(0);
                            // Max-health base is raised before setHealth, since Bukkit rejects a
                            // health value above the entity's maximum; without an hp entry health
                            // is left as is.
                            if(my.getString(mn+".hp")!=null){
                                AttributeInstance attribute = ((Attributable)m1).getAttribute(Attribute.GENERIC_MAX_HEALTH);
                                attribute.setBaseValue(my.getDouble(mn+".hp"));
                                ((LivingEntity)m1).setHealth(my.getDouble(mn+".hp"));
                            }
                        }
                    }
                }
                // Players, armor stands and non-living entities are excluded; a mythic mob also
                // passes this test, so the metadata written above is replaced here by the
                // custom-name or type lookup.
                if (!(m1 instanceof HumanEntity) && m1.getType() != EntityType.ARMOR_STAND && m1 instanceof LivingEntity) {
                    ((LivingEntity)m1).setMaximumNoDamageTicks(0);
                    if (m1.getCustomName() != null){
                        // Turns section-sign color codes back into & form so the name matches the
                        // keys in mobs.yml; "§cSlime" becomes "&cSlime". Only § followed by a hex
                        // digit or one of k, m, o, l, n, r is replaced.
                        String mn = m1.getCustomName().replaceAll("§(?=[a-fkmolnr]|[0-9])", "&");
                        // This branch loads mobs.yml from disk for each named entity, while the
                        // unnamed branch uses the cached copy.
                        File mobs = new File(getPlugin().getDataFolder()+File.separator+"mobs"+".yml");
                        YamlConfiguration my = YamlConfiguration.loadConfiguration(mobs);
                        if (my.getString(mn + ".hp") != null) {
                            AttributeInstance attribute = ((Attributable) m1).getAttribute(Attribute.GENERIC_MAX_HEALTH);
                            attribute.setBaseValue(my.getDouble(mn + ".hp"));
                            ((Damageable) m1).setHealth(my.getDouble(mn + ".hp"));
                        }
                        m1.setMetadata("lvl", new FixedMetadataValue(getPlugin(), my.getInt(mn + ".lvl")));
                        m1.setMetadata("exp", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".exp")));
                        m1.setMetadata("watk", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".watk")));
                        m1.setMetadata("matk", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".matk")));
                        m1.setMetadata("def", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".def")));
                        m1.setMetadata("mdef", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".mdef")));
                        m1.setMetadata("wavd", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".wavd")));
                        m1.setMetadata("mavd", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".mavd")));
                        m1.setMetadata("wacc", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".wacc")));
                        m1.setMetadata("macc", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".macc")));
                        m1.setMetadata("idef", new FixedMetadataValue(getPlugin(), my.getInt(mn + ".idef")));
                        m1.setMetadata("iatk", new FixedMetadataValue(getPlugin(), my.getInt(mn + ".iatk")));
                        m1.setMetadata("boss", new FixedMetadataValue(getPlugin(), my.getBoolean(mn + ".boss")));
                    }else{
                        // Unnamed entities are looked up by their EntityType name, for example
                        // ZOMBIE.
                        String mn = m1.getType().toString();
                        YamlConfiguration my = data.pluginfile.get("mobs");
                        if(my.getString(mn+".hp")!=null){
                            AttributeInstance attribute = ((Attributable)m1).getAttribute(Attribute.GENERIC_MAX_HEALTH);
                            attribute.setBaseValue(my.getDouble(mn+".hp"));
                            ((Damageable) m1).setHealth(my.getDouble(mn+".hp"));
                        }
                        m1.setMetadata("lvl", new FixedMetadataValue(getPlugin(), my.getInt(mn+".lvl")));
                        m1.setMetadata("exp", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".exp")));
                        m1.setMetadata("watk", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".watk")));
                        m1.setMetadata("matk", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".matk")));
                        m1.setMetadata("def", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".def")));
                        m1.setMetadata("mdef", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".mdef")));
                        m1.setMetadata("wavd", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".wavd")));
                        m1.setMetadata("mavd", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".mavd")));
                        m1.setMetadata("wacc", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".wacc")));
                        m1.setMetadata("macc", new FixedMetadataValue(getPlugin(), my.getDouble(mn + ".macc")));
                        m1.setMetadata("idef", new FixedMetadataValue(getPlugin(), my.getInt(mn + ".idef")));
                        m1.setMetadata("iatk", new FixedMetadataValue(getPlugin(), my.getInt(mn + ".iatk")));
                        m1.setMetadata("boss", new FixedMetadataValue(getPlugin(), my.getBoolean(mn + ".boss")));
                    }
                }
            }
        }
    }

    public void onDisable(){
        // Player data is saved first, before any entities are removed.
        data.save();
        // With RemoveMobsOnDisable set, every living entity that is not a player, an animal or an
        // armor stand is removed from every world.
        if(getPlugin().getConfig().getBoolean("RemoveMobsOnDisable")) {
            for (World world : Bukkit.getServer().getWorlds()) {
                for (Entity e : world.getEntities()) {
                    if (e instanceof LivingEntity) {
                        if (!(e instanceof Player) && !(e instanceof Animals) && !(e instanceof ArmorStand)) {
                            e.remove();
                        }
                    }
                }
            }
        }
        // The lists are not cleared afterwards; they are static and persist for the lifetime of
        // the class.
        if(armorstand.size()>0) {
            for (ArmorStand a : armorstand) {
                a.remove();
            }
        }
        if(holo.size()>0) {
            for (Hologram h : holo) {
                h.delete();
            }
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        Player p = event.getPlayer();
        // A zero maximum no-damage time removes the invulnerability window between hits on the
        // joining player; the rest is the same refresh onEnable gives players already online.
        p.setMaximumNoDamageTicks(0);
        data.refreshplayer(p);
        setPlayerScoreboard(p);
        EventListener.permremove(p);
        EventListener.permadd(p);
    }

    /**
     * Copies config values into the static fields; it reads getPlugin(), so it can only run after
     * onEnable has set plugin, and onEnable calls it before scheduling the tasks that use REGTIME,
     * scoreboardRefresh and checkRobot.
     */
    public static void load(){
        FileConfiguration c = getPlugin().getConfig();
        accReduce = c.getInt("AccReducePercentagePerLVL");
        range = c.getDouble("RangeReduce");
        melee = c.getDouble("MeleeReduce");
        REGTIME = c.getInt("REGTIME");
        scoreboardRefresh = c.getInt("ScoreboardRefresh");
        robotMaxDistance = c.getInt("RobotMaxDistance");
        checkRobot = c.getInt("CHECKROBOT");
        tntDamageMod = c.getDouble("TNTDamageMod");
        nullWeaponAttack = c.getBoolean("NullWeaponAttack");
        mobsAttackMobs = c.getBoolean("Mobs-Attack-Mobs");
        nonBowShoot = c.getBoolean("NonBowShoot");
        bowList = c.getStringList("BowList");
        // & color codes become section signs for display; "&aBot" becomes "§aBot".
        robotDefaultName = c.getString("RobotDefaultName").replaceAll("&(?=[a-fkmolnr]|[0-9])", "§");
        apmp = c.getDouble("MPPerAP");
        aphp = c.getDouble("HPPerAP");
        deathExpLost = c.getInt("DeathEXPLostPercent");
        mpcostrun = c.getDouble("MPCostRun");
        foodCooldown = c.getLong("FoodCooldown");
        skillCooldown = c.getLong("SkillCooldown");
        MaxPartySize = c.getInt("MaxPartySize");
        nerfplayer = c.getDouble("PlayerAttackNerf");
        showDamageAmount = c.getBoolean("ShowDamageAmount");
        intdef = c.getDouble("DEFPerINT");
        intmdef = c.getDouble("MDEFPerINT");
        lukdef = c.getDouble("DEFPerLUK");
        lukmdef = c.getDouble("MDEFPerLUK");
        strdef = c.getDouble("DEFPerSTR");
        strmdef= c.getDouble("MDEFPerSTR");
        dexdef = c.getDouble("DEFPerDEX");
        dexmdef = c.getDouble("MDEFPerDEX");
        intacc = c.getDouble("ACCPerINT");
        intmacc = c.getDouble("MACCPerINT");
        lukacc = c.getDouble("ACCPerLUK");
        lukmacc = c.getDouble("MACCPerLUK");
        stracc = c.getDouble("ACCPerSTR");
        strmacc = c.getDouble("MACCPerSTR");
        dexacc = c.getDouble("ACCPerDEX");
        dexmacc = c.getDouble("MACCPerDEX");
        intavd = c.getDouble("AVDPerINT");
        intmavd= c.getDouble("MAVDPerINT");
        lukavd = c.getDouble("AVDPerLUK");
        lukmavd = c.getDouble("MAVDPerLUK");
        stravd= c.getDouble("AVDPerSTR");
        strmavd = c.getDouble("MAVDPerSTR");
        dexavd= c.getDouble("AVDPerDEX");
        dexmavd = c.getDouble("MAVDPerDEX");
        loselvl = c.getInt("ClassChangeLevelLost");
        partylimit = c.getBoolean("PartyExpLimitWorld");
        customAttack = c.getBoolean("CustomAttack");
    }

    /**
     * Builds a new sidebar board for one player; entities carrying "NPC" metadata, which Citizens
     * puts on its player NPCs, are skipped.
     */
    private void setPlayerScoreboard(Player p) {
        if(p.hasMetadata("NPC")){
            return;
        }
        UUID uuid = p.getUniqueId();
        getPlugin().getLogger().log(Level.INFO, "Player: " + p.getName() + " file updated");
        FileConfiguration c = getPlugin().getConfig();
        board = Bukkit.getServer().getScoreboardManager().getNewScoreboard();
        // A dummy objective is never changed by the game itself, so the scores below stay as set.
        objective = board.registerNewObjective("AStory", "dummy");
        objective.setDisplayName(c.getString("ScoreboardTitle").replaceAll("&(?=[a-fkmolnr]|[0-9])", "§"));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        Team HP = board.registerNewTeam("HP");
        Team MP = board.registerNewTeam("MP");
        Team EXP = board.registerNewTeam("EXP");
        // Each entry is a doubled color code, which renders as empty text, so a sidebar line shows
        // only its team's prefix; the three different codes keep the entries distinct.
        HP.addEntry("" + ChatColor.RED + ChatColor.RED);
        MP.addEntry("" + ChatColor.BLUE + ChatColor.BLUE);
        EXP.addEntry("" + ChatColor.YELLOW + ChatColor.YELLOW);
        // Fraction of the current level's EXP already earned; 250 EXP of a 1000 requirement gives
        // 0.25, shown as "25%".
        double expshow = data.PlayerEXP.get(uuid) / rd.getLVLEXP(p);
        // The "#" pattern prints whole numbers using DecimalFormat's default half-even rounding,
        // while "#.##" keeps up to two decimals, e.g. 12.5 shows as "12.5".
        DecimalFormat dff = new DecimalFormat("#");
        DecimalFormat df = new DecimalFormat("#.##");
        HP.setPrefix(ChatColor.RED + "血:" + dff.format(p.getHealth()) + "/" + dff.format(data.PlayerMaxHP.get(uuid)));
        // Scores 14, 13 and 12 fix the sidebar order top to bottom as HP, MP, EXP.
        objective.getScore("" + ChatColor.RED + ChatColor.RED).setScore(14);
        MP.setPrefix(ChatColor.BLUE + "魔:" + dff.format(data.PlayerMP.get(uuid)) + "/" + dff.format(data.PlayerMaxMP.get(uuid)));
        objective.getScore("" + ChatColor.BLUE + ChatColor.BLUE).setScore(13);
        EXP.setPrefix(ChatColor.YELLOW + "經驗值:" + df.format(expshow * 100) + "%");
        objective.getScore("" + ChatColor.YELLOW + ChatColor.YELLOW).setScore(12);
        // The player receives their own board; refreshing it later does not depend on the board
        // and objective fields.
        p.setScoreboard(board);
    }

    /**
     * Only rewrites the three team prefixes on the player's current scoreboard, using the same
     * formatting as setPlayerScoreboard; a board without those teams makes getTeam return null.
     */
    public void updateScoreBoard(Player player) {
        double expshow = data.PlayerEXP.get(player.getUniqueId()) / rd.getLVLEXP(player);
        DecimalFormat dff = new DecimalFormat("#");
        DecimalFormat df = new DecimalFormat("#.##");
        Scoreboard board = player.getScoreboard();
        board.getTeam("HP").setPrefix(ChatColor.RED + "血:" + dff.format(player.getHealth()) + "/" + dff.format(data.PlayerMaxHP.get(player.getUniqueId())));
        board.getTeam("MP").setPrefix(ChatColor.BLUE + "魔:" + dff.format(data.PlayerMP.get(player.getUniqueId())) + "/" + dff.format(data.PlayerMaxMP.get(player.getUniqueId())));
        board.getTeam("EXP").setPrefix(ChatColor.YELLOW + "經驗值:" + df.format(expshow * 100) + "%");
    }

    /**
     * Static access point for other classes; it holds the instance set in onEnable.
     */
    public static Plugin getPlugin() {
        return plugin;
    }
}
