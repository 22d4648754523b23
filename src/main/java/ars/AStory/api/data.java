/*
 * Keeps each player's RPG stats in static maps keyed by UUID, copied from that player's YAML file,
 * and reads per-mob stats from Bukkit entity metadata. refreshplayer is the main entry point: it
 * builds PlayerData and PlayerSkill for the player, then putplayerdata pulls every value from the
 * cached YAML returned by getYaml into its map, and only then are speed and max health applied and
 * a PlayerDataRefreshEvent fired. getYaml keeps a file and a YamlConfiguration per player in
 * playerFile and playerYaml; save writes them to disk, and the no-argument save writes all of them
 * and empties that cache. The mob readers return the value this plugin attached to an entity, or
 * zero or false when there is none.
 */
package ars.AStory.api;

import ars.AStory.AStory;
import ars.AStory.PlayerData;
import ars.AStory.PlayerDataRefreshEvent;
import ars.AStory.PlayerSkill;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;

public class data implements Listener {
    /**
     * Every per-player map is filled by putplayerdata and keeps its entry until removedata.
     * Callers that unbox a value, as refreshplayer and savemp do, need the player to have been
     * refreshed first, because a missing key gives null.
     */
    public static HashMap<UUID, String> PlayerClass = new HashMap<>();
    public static HashMap<UUID, Double> PlayerBaseHP = new HashMap<>();
    public static HashMap<UUID, Double> PlayerBaseMP = new HashMap<>();
    public static HashMap<UUID, Double> PlayerMaxHP = new HashMap<>();
    public static HashMap<UUID, Double> PlayerMaxMP = new HashMap<>();
    public static HashMap<UUID, Double> PlayerMP = new HashMap<>();
    public static HashMap<UUID, Double> PlayerDEF = new HashMap<>();
    public static HashMap<UUID, Double> PlayerWAVD = new HashMap<>();
    public static HashMap<UUID, Double> PlayerWACC = new HashMap<>();
    public static HashMap<UUID, Double> PlayerMDEF = new HashMap<>();
    public static HashMap<UUID, Double> PlayerMAVD = new HashMap<>();
    public static HashMap<UUID, Double> PlayerMACC = new HashMap<>();
    public static HashMap<UUID, Double> PlayerATK = new HashMap<>();
    public static HashMap<UUID, Double> PlayerWATK = new HashMap<>();
    /**
     * Experience is kept as a long and read with getLong, so it can exceed the int range used by
     * the level and percentage maps.
     */
    public static HashMap<UUID, Long> PlayerEXP = new HashMap<>();
    public static HashMap<UUID, Integer> PlayerIATKP = new HashMap<>();
    public static HashMap<UUID, Integer> PlayerIDEFP = new HashMap<>();
    public static HashMap<UUID, Integer> PlayerBDMGP = new HashMap<>();
    public static HashMap<UUID, Integer> PlayerDMGP = new HashMap<>();
    public static HashMap<UUID, Integer> PlayerCRITP = new HashMap<>();
    public static HashMap<UUID, Integer> PlayerSPEED = new HashMap<>();
    public static HashMap<UUID, Integer> PlayerJUMP = new HashMap<>();
    public static HashMap<UUID, Integer> PlayerLVL = new HashMap<>();
    public static HashMap<UUID, Integer> PlayerAP = new HashMap<>();
    /**
     * Not keyed per player: entries are added by loadfile under a caller-chosen name, and
     * removedata leaves this map alone.
     */
    public static HashMap<String, YamlConfiguration> pluginfile = new HashMap<>();
    public static HashMap<UUID, String> PlayerATKRange = new HashMap<>();
    public static HashMap<UUID, Double> PlayerRegHP = new HashMap<>();
    public static HashMap<UUID, Double> PlayerRegMP = new HashMap<>();
    /**
     * playerFile and playerYaml act as one cache and are meant to hold the same keys; getYaml
     * fills both, and the no-argument save clears both.
     */
    public static HashMap<UUID, File> playerFile = new HashMap<>();
    public static HashMap<UUID, YamlConfiguration> playerYaml = new HashMap<>();

    /**
     * Writes only when both cache entries exist, so calling it before getYaml does nothing. An
     * IOException is printed and not passed to the caller, so the in-memory YAML stays as it was.
     */
    public static void save(UUID playerId) {
        if (!playerYaml.containsKey(playerId) || !playerFile.containsKey(playerId)) return;
        try {
            playerYaml.get(playerId).save(playerFile.get(playerId));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the player from every per-player map, cache included, without writing anything. Call
     * save(playerId) first if the cached YAML has unsaved changes, or they are lost.
     */
    public static void removedata(UUID playerId){
        PlayerClass.remove(playerId);
        PlayerBaseHP.remove(playerId);
        PlayerBaseMP.remove(playerId);
        PlayerMaxHP.remove(playerId);
        PlayerMaxMP.remove(playerId);
        PlayerMP.remove(playerId);
        PlayerDEF.remove(playerId);
        PlayerWAVD.remove(playerId);
        PlayerWACC.remove(playerId);
        PlayerMDEF.remove(playerId);
        PlayerMAVD.remove(playerId);
        PlayerMACC.remove(playerId);
        PlayerATK.remove(playerId);
        PlayerWATK.remove(playerId);
        PlayerEXP.remove(playerId);
        PlayerIATKP.remove(playerId);
        PlayerIDEFP.remove(playerId);
        PlayerBDMGP.remove(playerId);
        PlayerDMGP.remove(playerId);
        PlayerCRITP.remove(playerId);
        PlayerSPEED.remove(playerId);
        PlayerJUMP.remove(playerId);
        PlayerLVL.remove(playerId);
        PlayerAP.remove(playerId);
        PlayerATKRange.remove(playerId);
        PlayerRegHP.remove(playerId);
        PlayerRegMP.remove(playerId);
        playerFile.remove(playerId);
        playerYaml.remove(playerId);
    }

    /**
     * Loads the file only when either cache entry is missing, and in that case replaces both
     * entries. Later calls return the same YamlConfiguration object, so set calls made on it build
     * up in memory until one of the save methods writes it. The file is located through
     * rd.getPlayerFile with the online Player looked up from the UUID.
     */
    public static YamlConfiguration getYaml(UUID uuid){
        YamlConfiguration yaml;
        if(!playerFile.containsKey(uuid) || !playerYaml.containsKey(uuid)){
            File file = rd.getPlayerFile(Bukkit.getPlayer(uuid));
            yaml = YamlConfiguration.loadConfiguration(file);
            playerFile.put(uuid,file);
            playerYaml.put(uuid,yaml);
        }else{
            yaml = playerYaml.get(uuid);
        }
        return yaml;
    }
    /**
     * Writes every cached pair, skipping keys that have a file but no YAML. It then clears both
     * maps, including entries whose write failed, so the next getYaml for any player reloads from
     * disk.
     */
    public static void save() {
        for (UUID uuid : playerFile.keySet()) {
            if (!playerYaml.containsKey(uuid)) continue;
            try {
                playerYaml.get(uuid).save(playerFile.get(uuid));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        playerFile.clear();
        playerYaml.clear();
    }
    /**
     * Drops the cached file and YAML without saving them; edits made through getYaml since the
     * last save are discarded, and the next getYaml reads the file again.
     */
    public static void remove(UUID uuid){
        if (playerFile.containsKey(uuid)) {
            playerFile.remove(uuid);
        }
        if (playerYaml.containsKey(uuid)) {
            playerYaml.remove(uuid);
        }
    }

    /**
     * The order matters: putplayerdata has to fill PlayerSPEED and PlayerMaxHP before the next
     * lines unbox them. The event is fired last so that listeners see the refreshed maps and
     * attributes.
     */
    public static void refreshplayer(Player P)  {
        data.playerymlrefresh(P);
        data.putplayerdata(P);
        rd.setspeed(P,data.PlayerSPEED.get(P.getUniqueId()));
        // The base max health is set to the TotalAttributes.HP value read from YAML. For example,
        // a value of 120 becomes the player's maximum health.
        AttributeInstance attribute = P.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        attribute.setBaseValue(data.PlayerMaxHP.get(P.getUniqueId()));
        // With health scaling on, the client draws hearts against the health scale and not against
        // the raw maximum, so large HP totals do not fill the screen with hearts.
        P.setHealthScaled(true);
        PlayerDataRefreshEvent event = new PlayerDataRefreshEvent(P);
        Bukkit.getPluginManager().callEvent(event);
    }

    /**
     * Both objects are constructed for the UUID and then dropped, so whatever this step does
     * happens inside their constructors. refreshplayer runs it before putplayerdata reads the
     * YAML.
     */
    public static void playerymlrefresh(Player P) {
        UUID pid = P.getUniqueId();
        new PlayerData(pid);
        new PlayerSkill(pid);
    }
    /**
     * Copies the in-memory MP into the CurrentMP key that putplayerdata reads back, then writes
     * the file. It needs a PlayerMP entry for this player, or the unboxing fails.
     */
    public static void savemp(Player player){
        YamlConfiguration py = getYaml(player.getUniqueId());
        py.set("CurrentMP", PlayerMP.get(player.getUniqueId()).doubleValue());
        save(player.getUniqueId());
    }

    /**
     * A key missing from the YAML gives 0 for numeric getters and null for Class and ATKRANGE, and
     * those defaults are stored as they are. Most stats live under Details, while Class, EXP, LVL,
     * AP and ATKRANGE are top-level keys.
     */
    public static void putplayerdata(Player P) {
        YamlConfiguration pf = getYaml(P.getUniqueId());
        String Class = pf.getString("Class");
        // MaxHP and MaxMP come from TotalAttributes, and BaseHP and BaseMP from BaseAttributes, so
        // the two pairs can differ. Only the total HP reaches the health attribute in
        // refreshplayer.
        double MaxHP = pf.getDouble("TotalAttributes.HP");
        double MaxMP = pf.getDouble("TotalAttributes.MP");
        double BaseHP = pf.getDouble("BaseAttributes.HP");
        double BaseMP = pf.getDouble("BaseAttributes.MP");
        // This is the key savemp writes, so MP saved by savemp is restored here on the next
        // refresh.
        double MP = pf.getDouble("CurrentMP");
        double DEF = pf.getDouble("Details.DEF");
        long EXP = pf.getLong("EXP");
        int LVL = pf.getInt("LVL");
        double WAVD = pf.getDouble("Details.WAVD");
        double WACC = pf.getDouble("Details.WACC");
        double MAVD = pf.getDouble("Details.MAVD");
        double MACC = pf.getDouble("Details.MACC");
        double MDEF = pf.getDouble("Details.MDEF");
        double ATK = pf.getDouble("Details.ATK");
        double WATK = pf.getDouble("Details.WATK");
        int IATKP = pf.getInt("Details.IATKP");
        int SPEED = pf.getInt("Details.SPEED");
        int JUMP = pf.getInt("Details.JUMP");
        // The YAML key is Details.CRIT, without the P. A file holding Details.CRITP: 15 would
        // store 0 here.
        int CRITP = pf.getInt("Details.CRIT");
        int IDEFP = pf.getInt("Details.IDEFP");
        // Likewise, this reads Details.BDMG, whereas DMGP on the next line but one reads
        // Details.DMGP.
        int BDMGP = (pf.getInt("Details.BDMG"));
        int DMGP = pf.getInt("Details.DMGP");
        int AP = pf.getInt("AP");
        double RegHP = pf.getDouble("Details.REGHP");
        double RegMP = pf.getDouble("Details.REGMP");
        String ATKRANGE = pf.getString("ATKRANGE");
        // Each putplayer call overwrites that player's earlier entry in one map. The order of
        // these calls does not matter, because none of them reads another map.
        data.putplayerATKRange(P, ATKRANGE);
        data.putplayerRegHP(P,RegHP);
        data.putplayerRegMP(P,RegMP);
        data.putplayerBaseHP(P, BaseHP);
        data.putplayerBaseMP(P, BaseMP);
        data.putplayerclass(P, Class);
        data.putplayerMaxHP(P, MaxHP);
        data.putplayerMaxMP(P, MaxMP);
        data.putplayerMP(P, MP);
        data.putplayerDEF(P, DEF);
        data.putplayerEXP(P, EXP);
        data.putplayerLVL(P, LVL);
        data.putplayerWAVD(P, WAVD);
        data.putplayerWACC(P, WACC);
        data.putplayerMAVD(P, MAVD);
        data.putplayerMACC(P, MACC);
        data.putplayerMDEF(P, MDEF);
        data.putplayerATK(P, ATK);
        data.putplayerWATK(P,WATK);
        data.putplayerIATKP(P, IATKP);
        data.putplayerSPEED(P, SPEED);
        data.putplayerJUMP(P, JUMP);
        data.putplayerCRITP(P, CRITP);
        data.putplayerIDEFP(P, IDEFP);
        data.putplayerBDMGP(P, BDMGP);
        data.putplayerDMGP(P, DMGP);
        data.putplayerAP(P,AP);
    }

    /**
     * Stores the string from the top-level ATKRANGE key as it is, null included when the key is
     * absent.
     */
    public static void putplayerATKRange(Player P, String RANGETYPE){
        PlayerATKRange.put(P.getUniqueId(), RANGETYPE);
    }
    public static void putplayerclass(Player p, String Class) {
        PlayerClass.put(p.getUniqueId(), Class);
    }

    public static void putplayerBaseHP(Player p, double BaseHP) {
        PlayerBaseHP.put(p.getUniqueId(), BaseHP);
    }

    public static void putplayerBaseMP(Player p, double BaseMP) {
        PlayerBaseMP.put(p.getUniqueId(), BaseMP);
    }

    public static void putplayerMaxHP(Player p, double MaxHP) {
        PlayerMaxHP.put(p.getUniqueId(), MaxHP);
    }

    public static void putplayerMaxMP(Player p, double MaxMP) {
        PlayerMaxMP.put(p.getUniqueId(), MaxMP);
    }

    public static void putplayerMP(Player p, double MP) {
        PlayerMP.put(p.getUniqueId(), MP);
    }

    public static void putplayerDEF(Player p, double DEF) {
        PlayerDEF.put(p.getUniqueId(), DEF);
    }

    public static void putplayerEXP(Player p, long EXP) {
        PlayerEXP.put(p.getUniqueId(), EXP);
    }
    public static void putplayerLVL(Player p,int LVL){
        PlayerLVL.put(p.getUniqueId(), LVL);
    }
    public static void putplayerWAVD(Player p,double WAVD){
        PlayerWAVD.put(p.getUniqueId(), WAVD);
    }
    public static void putplayerWACC(Player p,double WACC){
        PlayerWACC.put(p.getUniqueId(), WACC);
    }
    public static void putplayerMAVD(Player p,double MAVD){
        PlayerMAVD.put(p.getUniqueId(), MAVD);
    }
    public static void putplayerMACC(Player p,double MACC){
        PlayerMACC.put(p.getUniqueId(), MACC);
    }
    public static void putplayerMDEF(Player p,double MDEF){
        PlayerMDEF.put(p.getUniqueId(), MDEF);
    }
    public static void putplayerATK(Player p,double ATK){
        PlayerATK.put(p.getUniqueId(), ATK);
    }
    public static void putplayerWATK(Player p,double WATK){
        PlayerWATK.put(p.getUniqueId(), WATK);
    }
    public static void putplayerIATKP(Player p,int IATKP){
        PlayerIATKP.put(p.getUniqueId(), IATKP);
    }
    public static void putplayerAP(Player P, int AP) {PlayerAP.put(P.getUniqueId(), AP);  }
    public static void putplayerSPEED(Player p,int SPEED){
        PlayerSPEED.put(p.getUniqueId(), SPEED);
    }
    public static void putplayerJUMP(Player p,int JUMP){
        PlayerJUMP.put(p.getUniqueId(), JUMP);
    }
    public static void putplayerCRITP(Player p,int CRITP){
        PlayerCRITP.put(p.getUniqueId(), CRITP);
    }
    public static void putplayerBDMGP(Player p,int BDMGP){
        PlayerBDMGP.put(p.getUniqueId(), BDMGP);
    }
    public static void putplayerIDEFP(Player p,int IDEFP){
        PlayerIDEFP.put(p.getUniqueId(), IDEFP);
    }
    public static void putplayerDMGP(Player p,int DMGP){
        PlayerDMGP.put(p.getUniqueId(), DMGP);
    }
    /**
     * Stores a configuration under a name. A second call with the same name replaces the first
     * configuration.
     */
    public static void loadfile(String name,YamlConfiguration Yamlconfiguration){
        pluginfile.put(name,Yamlconfiguration);
    }
    public static void putplayerRegHP(Player p, double REGHP){
        PlayerRegHP.put(p.getUniqueId(), REGHP);
    }

    public static void putplayerRegMP(Player p, double REGMP){
        PlayerRegMP.put(p.getUniqueId(), REGMP);
    }

    /**
     * Attaches a true flag under the given key, owned by this plugin. Bukkit keeps one value per
     * plugin per key, so calling it again replaces this plugin's earlier value and leaves other
     * plugins' values alone.
     */
    public static void playermeta(Player p,String meta){
        p.setMetadata(meta, new FixedMetadataValue(AStory.getPlugin(), true));
    }


    /**
     * An entity's metadata list under one key can hold values from several plugins. The loop
     * compares owners by identity and returns the first value owned by this plugin. For example, a
     * "lvl" value set only by another plugin yields 0, just as a missing key does.
     */
    public static int moblvl(Entity e) {
        if(e.hasMetadata("lvl")){
            List<MetadataValue> m = e.getMetadata("lvl");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asInt();
                }
            }
        }
        return 0;
    }
    /**
     * Same lookup under "boss": false unless this plugin attached a value, which is then read with
     * asBoolean.
     */
    public static boolean mobboss(Entity e) {
        if(e.hasMetadata("boss")){
            List<MetadataValue> m = e.getMetadata("boss");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asBoolean();
                }
            }
        }
        return false;
    }
    /**
     * Returns the "exp" value as a long to match PlayerEXP, or 0 when this plugin set none.
     */
    public static long mobexp(Entity e) {
        if(e.hasMetadata("exp")){
            List<MetadataValue> m = e.getMetadata("exp");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asLong();
                }
            }
        }
        return 0L;
    }
    /**
     * The double readers from here down all follow the same pattern, each under its own lowercase
     * key such as "watk", "def" or "mavd", and return 0.0 when this plugin stored nothing under
     * that key.
     */
    public static double mobwatk(Entity e){
        if(e.hasMetadata("watk")){
            List<MetadataValue> m = e.getMetadata("watk");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asDouble();
                }
            }
        }
        return 0.0;
    }
    public static double mobmatk(Entity e){
        if(e.hasMetadata("matk")){
            List<MetadataValue> m = e.getMetadata("matk");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asDouble();
                }
            }
        }
        return 0.0;
    }
    public static double mobdef(Entity e){
        if(e.hasMetadata("def")){
            List<MetadataValue> m = e.getMetadata("def");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asDouble();
                }
            }
        }
        return 0.0;
    }
    public static double mobmdef(Entity e){
        if(e.hasMetadata("mdef")){
            List<MetadataValue> m = e.getMetadata("mdef");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asDouble();
                }
            }
        }
        return 0.0;
    }
    public static double mobwavd(Entity e){
        if(e.hasMetadata("wavd")){
            List<MetadataValue> m = e.getMetadata("wavd");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asDouble();
                }
            }
        }
        return 0.0;
    }
    public static double mobmavd(Entity e){
        if(e.hasMetadata("mavd")){
            List<MetadataValue> m = e.getMetadata("mavd");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asDouble();
                }
            }
        }
        return 0.0;
    }
    public static double mobwacc(Entity e){
        if(e.hasMetadata("wacc")){
            List<MetadataValue> m = e.getMetadata("wacc");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asDouble();
                }
            }
        }
        return 0.0;
    }
    public static double mobmacc(Entity e){
        if(e.hasMetadata("macc")){
            List<MetadataValue> m = e.getMetadata("macc");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asDouble();
                }
            }
        }
        return 0.0;
    }
    /**
     * The two integer readers use the same lookup and default to 0; asInt converts whatever type
     * was stored under the key.
     */
    public static int mobidef(Entity e){
        if(e.hasMetadata("idef")){
            List<MetadataValue> m = e.getMetadata("idef");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asInt();
                }
            }
        }
        return 0;
    }
    public static int mobiatk(Entity e){
        if(e.hasMetadata("iatk")){
            List<MetadataValue> m = e.getMetadata("iatk");
            for (MetadataValue metadataValue : m) {
                if (metadataValue.getOwningPlugin() == AStory.getPlugin()) {
                    return metadataValue.asInt();
                }
            }
        }
        return 0;
    }


}
