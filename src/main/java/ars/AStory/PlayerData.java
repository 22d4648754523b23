/*
 * Recomputes a player's character statistics and stores them in the player's YAML record from
 * data.getYaml, saving it with data.save. createFile first looks for a Base64 inventory snapshot
 * in the playerinv folder. When one exists, bonuses from selected slots and worn armor are summed
 * through the ATT getters; otherwise every item bonus stays zero. In both paths, missing class,
 * EXP, level, base attributes and AP are filled from the plugin config and from the class file
 * returned by Classes.getYaml. Total attributes, the Details section and the attack values are
 * then derived in a fixed order, because later formulas read earlier results back from the record.
 */
package ars.AStory;

import ars.AStory.api.data;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Holds no state of its own; every value it computes is written into the player record or read
 * from the plugin config and class file.
 */
public class PlayerData {

    /**
     * Creating an instance runs a full stat recomputation for the given player; the object carries
     * nothing afterwards.
     */
    public PlayerData(UUID u) {
        createFile(u);
    }

    /**
     * Requires the player to be online, because Bukkit.getPlayer returns null for offline players
     * and pl.getName() would then throw. The two branches repeat the same default-filling and
     * formula steps. The inventory branch adds item sums, lowercases the class name for the lookup
     * and records ClassType. The other branch copies the class percentage bonuses into the
     * record's BaseAbility section and folds Details percentages into the stat totals.
     */
    public static void createFile(UUID u) {
        FileConfiguration c = AStory.getPlugin().getConfig();
        YamlConfiguration py = data.getYaml(u);
        Player pl = Bukkit.getPlayer(u);

        // The snapshot file is keyed by the player's current name rather than the UUID, so after a
        // name change this path points to a different file.
        File piv = new File(AStory.getPlugin().getDataFolder() + File.separator + "playerinv" + File.separator + pl.getName() + ".yml");
        YamlConfiguration pi = YamlConfiguration.loadConfiguration(piv);

        // A missing file or missing data key gives null here, which routes to the else branch
        // where all item bonuses are zero.
        String einv = pi.getString("data");
        if (einv != null) {
            try {
                // If decoding throws IOException, the catch below only prints the trace. None of
                // this branch's writes or saves happen for that call, but the final save after the
                // if still runs.
                Inventory inv = InventoryToBase64.fromBase64(einv, pl);

                // equipment slots of the stored inventory plus the worn armor
                ItemStack[] items = {inv.getItem(0), inv.getItem(9), inv.getItem(18), inv.getItem(27), inv.getItem(36), inv.getItem(29), inv.getItem(38), inv.getItem(47), inv.getItem(4), inv.getItem(13), inv.getItem(22), inv.getItem(31), inv.getItem(40), inv.getItem(49), inv.getItem(24), inv.getItem(33), inv.getItem(42), inv.getItem(51), inv.getItem(53), inv.getItem(44), inv.getItem(35), pl.getEquipment().getBoots(), pl.getEquipment().getChestplate(), pl.getEquipment().getLeggings(), pl.getEquipment().getHelmet(),};
                // Accumulators for the per-item bonuses, each starting at zero and summed in the
                // loop below. Names ending in P act as percentages applied as 1 + 0.01 * value;
                // the others are flat additions. ATK is not summed but later set to WATK or MATK
                // according to the damage type.
                double IATKP = 0;
                double HP = 0;
                double MP = 0;
                double HPP = 0;
                double MPP = 0;
                double STR = 0;
                double DEX = 0;
                double INT = 0;
                double LUK = 0;
                double ATK = 0;
                double CRIT = 0;
                double DEF = 0;
                double MDEF = 0;
                double WACC = 0;
                double MACC = 0;
                double WAVD = 0;
                double MAVD = 0;
                double SPEED = 0;
                double JUMP = 0;
                double BDMG = 0;
                double IDEF = 0;
                double STRP = 0;
                double DEXP = 0;
                double INTP = 0;
                double LUKP = 0;
                double MATKP = 0;
                double DMGP = 0;
                double WATK = 0;
                double MATK = 0;
                double WATKP = 0;
                double REGHP = 0;
                double REGMP = 0;
                double DEFP = 0;
                double MDEFP = 0;

                // Each field is filled only when absent, so values already in the player record
                // survive every recomputation. A new player gets the config's DefaultClass.
                if (py.getString("Class") == null) {
                    String dc = c.getString("DefaultClass");
                    py.set("Class", dc);
                }
                if (py.getString("EXP") == null) {
                    py.set("EXP", 0);
                }
                // Saves the filled defaults before the class name is read back for the class file
                // lookup.
                data.save(u);
                // The class name is lowercased for the lookup. If neither the record nor
                // DefaultClass supplies a class, getString returns null and toLowerCase throws a
                // NullPointerException.
                FileConfiguration cf = Classes.getYaml(py.getString("Class").toLowerCase());
                // Level and base attributes come from the class file's MinLevel and BaseAbility
                // values only on the first fill. Later edits to the class file do not overwrite
                // base values already in the record.
                if (py.getString("LVL") == null) {
                    py.set("LVL", cf.getInt("MinLevel"));
                }
                if (py.getString("BaseAttributes.HP") == null) {
                    py.set("BaseAttributes.HP", cf.getDouble("BaseAbility.HP"));
                }
                if (py.getString("BaseAttributes.MP") == null) {
                    py.set("BaseAttributes.MP", cf.getDouble("BaseAbility.MP"));
                }
                if (py.getString("BaseAttributes.STR") == null) {
                    py.set("BaseAttributes.STR", cf.getDouble("BaseAbility.STR"));
                }
                if (py.getString("BaseAttributes.DEX") == null) {
                    py.set("BaseAttributes.DEX", cf.getDouble("BaseAbility.DEX"));
                }
                if (py.getString("BaseAttributes.INT") == null) {
                    py.set("BaseAttributes.INT", cf.getDouble("BaseAbility.INT"));
                }
                if (py.getString("BaseAttributes.LUK") == null) {
                    py.set("BaseAttributes.LUK", cf.getDouble("BaseAbility.LUK"));
                }

                // Each entry adds its contribution to every accumulator. For example, two items
                // giving STR 5 and 3 leave STR at 8. Entries can be null for empty slots or
                // missing armor, and are passed to the ATT getters as they are.
                for (ItemStack item : items) {
                    IATKP = IATKP + ATT.IATKP(item);
                    HP = HP + ATT.getItemHP(item);
                    MP = MP + ATT.getItemMP(item);
                    HPP = HPP + ATT.getItemHPP(item);
                    MPP = MPP + ATT.getItemMPP(item);
                    STR = STR + ATT.getItemSTR(item);
                    DEX = DEX + ATT.getItemDEX(item);
                    INT = INT + ATT.getItemINT(item);
                    LUK = LUK + ATT.getItemLUK(item);

                    WATK = WATK + ATT.getItemWATK(item);
                    MATK = MATK + ATT.getItemMATK(item);
                    STRP = STRP + ATT.getItemSTRP(item);
                    DEXP = DEXP + ATT.getItemDEXP(item);
                    INTP = INTP + ATT.getItemINTP(item);
                    LUKP = LUKP + ATT.getItemLUKP(item);
                    WATKP = WATKP + ATT.getItemWATKP(item);
                    MATKP = MATKP + ATT.getItemMATKP(item);
                    CRIT = CRIT + ATT.getItemCRIT(item);

                    DEF = DEF + ATT.getItemDEF(item);
                    MDEF = MDEF + ATT.getItemMDEF(item);
                    DEFP = DEFP + ATT.getItemDEFP(item);
                    MDEFP = MDEFP + ATT.getItemMDEFP(item);
                    WACC = WACC + ATT.getItemWACC(item);
                    MACC = MACC + ATT.getItemMACC(item);
                    WAVD = WAVD + ATT.getItemWAVD(item);
                    MAVD = MAVD + ATT.getItemMAVD(item);
                    SPEED = SPEED + ATT.getItemSPEED(item);
                    JUMP = JUMP + ATT.getItemJUMP(item);
                    BDMG = BDMG + ATT.getItemBDMG(item);
                    DMGP = DMGP + ATT.getItemDMGP(item);
                    IDEF = IDEF + ATT.getItemIDEF(item);

                    REGHP = REGHP + ATT.RH(item);
                    REGMP = REGMP + ATT.RM(item);
                }

                // Per-attribute weights: AttributeModifier feeds Details.ATK and
                // WAttributeModifier feeds Details.WATK, each multiplying the matching total
                // attribute. getDouble yields 0 for a missing key, so an absent weight drops that
                // attribute from the sum.
                Double ASTR = cf.getDouble("AttributeModifier.STR");
                Double ADEX = cf.getDouble("AttributeModifier.DEX");
                Double AINT = cf.getDouble("AttributeModifier.INT");
                Double ALUK = cf.getDouble("AttributeModifier.LUK");
                Double AHP = cf.getDouble("AttributeModifier.HP");
                Double AMP = cf.getDouble("AttributeModifier.MP");

                Double BSTR = cf.getDouble("WAttributeModifier.STR");
                Double BDEX = cf.getDouble("WAttributeModifier.DEX");
                Double BINT = cf.getDouble("WAttributeModifier.INT");
                Double BLUK = cf.getDouble("WAttributeModifier.LUK");
                Double BHP = cf.getDouble("WAttributeModifier.HP");
                Double BMP = cf.getDouble("WAttributeModifier.MP");

                // Weapon damage multiplier, keyed by the weapon type ClassManager reports for the
                // player. A type with no entry in the config gives 0, which zeroes both attack
                // values below.
                double wm = c.getDouble("WeaponDamageMod." + ClassManager.WeaponType(pl));
                // The pattern # formats to a whole number with no grouping, using the default
                // HALF_EVEN rounding: 12.5 becomes 12 and 13.5 becomes 14. Parsing the text back
                // stores a rounded double.
                DecimalFormat df = new DecimalFormat("#");

                // These Details values are the item sum plus the class base, without rounding. For
                // example, items giving CRIT 5 on a class base of 10 store 15.
                py.set("Details.IATKP", IATKP + cf.getDouble("BaseAbility.IATKP"));
                py.set("Details.CRIT", CRIT + cf.getDouble("BaseAbility.CRIT"));
                py.set("Details.SPEED", SPEED + cf.getDouble("BaseAbility.SPEED"));
                py.set("Details.JUMP", JUMP + cf.getDouble("BaseAbility.JUMP"));
                py.set("Details.BDMG", BDMG + cf.getDouble("BaseAbility.BDMG"));
                py.set("Details.IDEFP", IDEF + cf.getDouble("BaseAbility.IDEFP"));
                py.set("Details.DMGP", DMGP + cf.getDouble("BaseAbility.DMGP"));
                py.set("Details.REGHP", REGHP + cf.getDouble("BaseAbility.REGHP"));
                py.set("Details.REGMP", REGMP + cf.getDouble("BaseAbility.REGMP"));
                py.set("Details.STRP", STRP + cf.getDouble("BaseAbility.STRP"));
                py.set("Details.DEXP", DEXP + cf.getDouble("BaseAbility.DEXP"));
                py.set("Details.INTP", INTP + cf.getDouble("BaseAbility.INTP"));
                py.set("Details.LUKP", LUKP + cf.getDouble("BaseAbility.LUKP"));
                py.set("Details.WATKP", WATKP + cf.getDouble("BaseAbility.WATKP"));
                py.set("Details.MATKP", MATKP + cf.getDouble("BaseAbility.MATKP"));

                // HP and MP apply the item percentage to the base value, then add flat item HP or
                // MP. Base 100, HPP 20 and HP 15 give 100 * 1.2 + 15 = 135, rounded. STR, DEX, INT
                // and LUK follow the same shape without rounding, and in this branch take their
                // percentage only from items, not from Details.STRP and its siblings.
                py.set("TotalAttributes.HP", Double.parseDouble(df.format((py.getDouble("BaseAttributes.HP") * (1 + (0.01 * HPP)) + HP))));
                py.set("TotalAttributes.MP", Double.parseDouble(df.format((py.getDouble("BaseAttributes.MP") * (1 + (0.01 * MPP)) + MP))));
                py.set("TotalAttributes.STR", ((py.getDouble("BaseAttributes.STR") * (1 + (0.01 * STRP))) + STR));
                py.set("TotalAttributes.DEX", ((py.getDouble("BaseAttributes.DEX") * (1 + (0.01 * DEXP))) + DEX));
                py.set("TotalAttributes.INT", ((py.getDouble("BaseAttributes.INT") * (1 + (0.01 * INTP))) + INT));
                py.set("TotalAttributes.LUK", ((py.getDouble("BaseAttributes.LUK") * (1 + (0.01 * LUKP))) + LUK));
                py.set("ATKRANGE", cf.getString("ATKRANGE"));
                // The defence, accuracy and avoidance formulas below read TotalAttributes back
                // from the record, so these totals must be set before them.
                data.save(u);
                // CurrentMP is set to full MP only when absent. Later recomputations leave it
                // alone even if the MP total changes.
                if (py.getString("CurrentMP") == null) {
                    py.set("CurrentMP", py.getDouble("TotalAttributes.MP"));
                }
                py.set("ClassType", cf.getString("ClassType"));
                // Item DEF plus class base DEF plus each total stat times its AStory coefficient,
                // scaled by the item DEFP percentage and rounded. Example: DEF 10, base 5 and STR
                // 20 with strdef 0.5 (other stats contributing 0) give 25, and DEFP 20 makes it
                // 30. MDEF has the same shape with its own coefficients.
                py.set("Details.DEF", Double.parseDouble(df.format((DEF + cf.getDouble("BaseAbility.DEF") + (py.getDouble("TotalAttributes.STR") * AStory.strdef + py.getDouble("TotalAttributes.DEX") * AStory.dexdef + py.getDouble("TotalAttributes.LUK") * AStory.lukdef + py.getDouble("TotalAttributes.INT") * AStory.intdef)) * (1 + (0.01 * DEFP)))));
                py.set("Details.MDEF", Double.parseDouble(df.format((MDEF + cf.getDouble("BaseAbility.MDEF") + (py.getDouble("TotalAttributes.STR") * AStory.strmdef + py.getDouble("TotalAttributes.DEX") * AStory.dexmdef + py.getDouble("TotalAttributes.LUK") * AStory.lukmdef + py.getDouble("TotalAttributes.INT") * AStory.intmdef)) * (1 + (0.01 * MDEFP)))));
                // Accuracy and avoidance use the same weighted-stat sum with no percentage factor,
                // rounded to a whole number.
                py.set("Details.WACC", Double.parseDouble(df.format((WACC + cf.getDouble("BaseAbility.WACC") + py.getDouble("TotalAttributes.STR") * AStory.stracc + py.getDouble("TotalAttributes.LUK") * AStory.lukacc + py.getDouble("TotalAttributes.DEX") * AStory.dexacc + py.getDouble("TotalAttributes.INT") * AStory.intacc))));
                py.set("Details.MACC", Double.parseDouble(df.format((MACC + cf.getDouble("BaseAbility.MACC") + py.getDouble("TotalAttributes.LUK") * AStory.lukmacc + py.getDouble("TotalAttributes.INT") * AStory.intmacc + py.getDouble("TotalAttributes.DEX") * AStory.dexmacc + py.getDouble("TotalAttributes.STR") * AStory.strmacc))));
                py.set("Details.WAVD", Double.parseDouble(df.format((WAVD + cf.getDouble("BaseAbility.WAVD") + py.getDouble("TotalAttributes.LUK") * AStory.lukavd + py.getDouble("TotalAttributes.DEX") * AStory.dexavd + py.getDouble("TotalAttributes.STR") * AStory.stravd + py.getDouble("TotalAttributes.INT") * AStory.intavd))));
                py.set("Details.MAVD", Double.parseDouble(df.format((MAVD + cf.getDouble("BaseAbility.MAVD") + py.getDouble("TotalAttributes.LUK") * AStory.lukmavd + py.getDouble("TotalAttributes.DEX") * AStory.dexmavd + py.getDouble("TotalAttributes.STR") * AStory.strmavd + py.getDouble("TotalAttributes.INT") * AStory.intmavd))));

                // DMGTYPE must exist in the class file because equals is called on it. Any value
                // other than ATK or MATK leaves Details.ATK and Details.WATK at whatever the
                // record already held.
                if (cf.getString("DMGTYPE").equals("ATK")) {
                    ATK = WATK;
                    // wm times the AttributeModifier-weighted total stats, times (item attack +
                    // class base attack) / 100, times the attack percentage factor. Example: wm 1,
                    // weighted sum 200, item WATK 30, base WATK 20 and WATKP 10 give 200 * 0.5 *
                    // 1.1 = 110.
                    py.set("Details.ATK", Double.parseDouble(df.format(wm * (AHP * py.getDouble("TotalAttributes.HP") + AMP * py.getDouble("TotalAttributes.MP") + ASTR * py.getDouble("TotalAttributes.STR") + ADEX * py.getDouble("TotalAttributes.DEX") + AINT * py.getDouble("TotalAttributes.INT") + ALUK * py.getDouble("TotalAttributes.LUK")) * ((ATK + cf.getDouble("BaseAbility.WATK")) / 100 * (1 + 0.01 * WATKP)))));
                    // Details.WATK always uses the WAttributeModifier weights with weapon attack
                    // and WATKP, whatever the damage type.
                    py.set("Details.WATK", Double.parseDouble(df.format(wm * (BHP * py.getDouble("TotalAttributes.HP") + BMP * py.getDouble("TotalAttributes.MP") + BSTR * py.getDouble("TotalAttributes.STR") + BDEX * py.getDouble("TotalAttributes.DEX") + BINT * py.getDouble("TotalAttributes.INT") + BLUK * py.getDouble("TotalAttributes.LUK")) * ((WATK + cf.getDouble("BaseAbility.WATK")) / 100 * (1 + 0.01 * WATKP)))));
                } else if (cf.getString("DMGTYPE").equals("MATK")) {
                    // The MATK damage type swaps in item MATK, the class base MATK and MATKP for
                    // Details.ATK; Details.WATK below is computed exactly as in the ATK case.
                    ATK = MATK;
                    py.set("Details.ATK", Double.parseDouble(df.format(wm * (AHP * py.getDouble("TotalAttributes.HP") + AMP * py.getDouble("TotalAttributes.MP") + ASTR * py.getDouble("TotalAttributes.STR") + ADEX * py.getDouble("TotalAttributes.DEX") + AINT * py.getDouble("TotalAttributes.INT") + ALUK * py.getDouble("TotalAttributes.LUK")) * ((ATK + cf.getDouble("BaseAbility.MATK")) / 100 * (1 + 0.01 * MATKP)))));
                    py.set("Details.WATK", Double.parseDouble(df.format(wm * (BHP * py.getDouble("TotalAttributes.HP") + BMP * py.getDouble("TotalAttributes.MP") + BSTR * py.getDouble("TotalAttributes.STR") + BDEX * py.getDouble("TotalAttributes.DEX") + BINT * py.getDouble("TotalAttributes.INT") + BLUK * py.getDouble("TotalAttributes.LUK")) * ((WATK + cf.getDouble("BaseAbility.WATK")) / 100 * (1 + 0.01 * WATKP)))));
                }
                // AP is set from DefaultAP only once, so points already in the record are kept.
                if (py.getString("AP") == null) {
                    py.set("AP", c.getInt("DefaultAP"));
                }
                data.save(u);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Without an inventory snapshot these accumulators stay zero, so every stat below
            // comes from the record and the class file alone.
            double IATKP = 0;
            double HP = 0;
            double MP = 0;
            double HPP = 0;
            double MPP = 0;
            double STR = 0;
            double DEX = 0;
            double INT = 0;
            double LUK = 0;
            double ATK = 0;
            double CRIT = 0;
            double DEF = 0;
            double MDEF = 0;
            double WACC = 0;
            double MACC = 0;
            double WAVD = 0;
            double MAVD = 0;
            double SPEED = 0;
            double JUMP = 0;
            double BDMG = 0;
            double IDEF = 0;
            double STRP = 0;
            double DEXP = 0;
            double INTP = 0;
            double LUKP = 0;
            double MATKP = 0;
            double DMGP = 0;
            double WATK = 0;
            double MATK = 0;
            double WATKP = 0;
            double REGHP = 0;
            double REGMP = 0;
            double DEFP = 0;
            double MDEFP = 0;

            if (py.getString("Class") == null) {
                String dc = c.getString("DefaultClass");
                py.set("Class", dc);
            }
            if (py.getString("EXP") == null) {
                py.set("EXP", 0);
            }
            data.save(u);
            // Here the stored class name is passed to the lookup as it is, without lowercasing.
            FileConfiguration cf = Classes.getYaml(py.getString("Class"));
            if (py.getString("LVL") == null) {
                py.set("LVL", cf.getInt("MinLevel"));
            }
            if (py.getString("BaseAttributes.HP") == null) {
                py.set("BaseAttributes.HP", cf.getDouble("BaseAbility.HP"));
            }
            if (py.getString("BaseAttributes.MP") == null) {
                py.set("BaseAttributes.MP", cf.getDouble("BaseAbility.MP"));
            }
            if (py.getString("BaseAttributes.STR") == null) {
                py.set("BaseAttributes.STR", cf.getDouble("BaseAbility.STR"));
            }
            if (py.getString("BaseAttributes.DEX") == null) {
                py.set("BaseAttributes.DEX", cf.getDouble("BaseAbility.DEX"));
            }
            if (py.getString("BaseAttributes.INT") == null) {
                py.set("BaseAttributes.INT", cf.getDouble("BaseAbility.INT"));
            }
            if (py.getString("BaseAttributes.LUK") == null) {
                py.set("BaseAttributes.LUK", cf.getDouble("BaseAbility.LUK"));
            }
            double wm = c.getDouble("WeaponDamageMod." + ClassManager.WeaponType(pl));

            Double ASTR = cf.getDouble("AttributeModifier.STR");
            Double ADEX = cf.getDouble("AttributeModifier.DEX");
            Double AINT = cf.getDouble("AttributeModifier.INT");
            Double ALUK = cf.getDouble("AttributeModifier.LUK");
            Double AHP = cf.getDouble("AttributeModifier.HP");
            Double AMP = cf.getDouble("AttributeModifier.MP");

            Double BSTR = cf.getDouble("WAttributeModifier.STR");
            Double BDEX = cf.getDouble("WAttributeModifier.DEX");
            Double BINT = cf.getDouble("WAttributeModifier.INT");
            Double BLUK = cf.getDouble("WAttributeModifier.LUK");
            Double BHP = cf.getDouble("WAttributeModifier.HP");
            Double BMP = cf.getDouble("WAttributeModifier.MP");

            DecimalFormat df = new DecimalFormat("#");

            py.set("Details.IATKP", IATKP + cf.getDouble("BaseAbility.IATKP"));
            py.set("Details.CRIT", CRIT + cf.getDouble("BaseAbility.CRIT"));
            py.set("Details.SPEED", SPEED + cf.getDouble("BaseAbility.SPEED"));
            py.set("Details.JUMP", JUMP + cf.getDouble("BaseAbility.JUMP"));
            py.set("Details.BDMG", BDMG + cf.getDouble("BaseAbility.BDMG"));
            py.set("Details.IDEFP", IDEF + cf.getDouble("BaseAbility.IDEFP"));
            py.set("Details.DMGP", DMGP + cf.getDouble("BaseAbility.DMGP"));
            py.set("Details.REGHP", REGHP + cf.getDouble("BaseAbility.REGHP"));
            py.set("Details.REGMP", REGMP + cf.getDouble("BaseAbility.REGMP"));
            // Copies the class percentage bonuses into the record's BaseAbility section. The WATKP
            // and MATKP entries take the class file's BaseAbility.WATK and BaseAbility.MATK
            // values.
            py.set("BaseAbility.STRP", cf.getDouble("BaseAbility.STRP"));
            py.set("BaseAbility.DEXP", cf.getDouble("BaseAbility.DEXP"));
            py.set("BaseAbility.INTP", cf.getDouble("BaseAbility.INTP"));
            py.set("BaseAbility.LUKP", cf.getDouble("BaseAbility.LUKP"));
            py.set("BaseAbility.WATKP", cf.getDouble("BaseAbility.WATK"));
            py.set("BaseAbility.MATKP", cf.getDouble("BaseAbility.MATK"));
            // With the item accumulators at zero, each Details percentage equals the class value.
            // WATKP and MATKP again come from the class WATK and MATK keys.
            py.set("Details.STRP", STRP + cf.getDouble("BaseAbility.STRP"));
            py.set("Details.DEXP", DEXP + cf.getDouble("BaseAbility.DEXP"));
            py.set("Details.INTP", INTP + cf.getDouble("BaseAbility.INTP"));
            py.set("Details.LUKP", LUKP + cf.getDouble("BaseAbility.LUKP"));
            py.set("Details.WATKP", WATKP + cf.getDouble("BaseAbility.WATK"));
            py.set("Details.MATKP", MATKP + cf.getDouble("BaseAbility.MATK"));

            py.set("TotalAttributes.HP", Double.parseDouble(df.format(((py.getDouble("BaseAttributes.HP") * (1 + (0.01 * (HPP)))) + (HP)))));
            py.set("TotalAttributes.MP", Double.parseDouble(df.format(((py.getDouble("BaseAttributes.MP") * (1 + (0.01 * (MPP)))) + (MP)))));
            // Unlike the inventory branch, the percentage here is Details.STRP plus item STRP, so
            // the Details lines above must run first. Base STR 10 with Details.STRP 20 gives 10 *
            // 1.2 + 0 = 12.
            py.set("TotalAttributes.STR", ((py.getDouble("BaseAttributes.STR") * (1 + (0.01 * (py.getDouble("Details.STRP") + STRP)))) + STR));
            py.set("TotalAttributes.DEX", ((py.getDouble("BaseAttributes.DEX") * (1 + (0.01 * (py.getDouble("Details.DEXP") + DEXP)))) + DEX));
            py.set("TotalAttributes.INT", ((py.getDouble("BaseAttributes.INT") * (1 + (0.01 * (py.getDouble("Details.INTP") + INTP)))) + INT));
            py.set("TotalAttributes.LUK", ((py.getDouble("BaseAttributes.LUK") * (1 + (0.01 * (py.getDouble("Details.LUKP") + LUKP)))) + LUK));
            py.set("ATKRANGE", cf.getString("ATKRANGE"));
            data.save(u);
            if (py.getString("CurrentMP") == null) {
                py.set("CurrentMP", py.getDouble("TotalAttributes.MP"));
            }

            // Reads the totals just set. With item DEF and DEFP at zero, DEF reduces to the class
            // base plus the weighted stats.
            py.set("Details.DEF", Double.parseDouble(df.format((DEF + cf.getDouble("BaseAbility.DEF") + (py.getDouble("TotalAttributes.STR") * AStory.strdef + py.getDouble("TotalAttributes.DEX") * AStory.dexdef + py.getDouble("TotalAttributes.LUK") * AStory.lukdef + py.getDouble("TotalAttributes.INT") * AStory.intdef)) * (1 + (0.01 * DEFP)))));
            py.set("Details.MDEF", Double.parseDouble(df.format((MDEF + cf.getDouble("BaseAbility.MDEF") + (py.getDouble("TotalAttributes.STR") * AStory.strmdef + py.getDouble("TotalAttributes.DEX") * AStory.dexmdef + py.getDouble("TotalAttributes.LUK") * AStory.lukmdef + py.getDouble("TotalAttributes.INT") * AStory.intmdef)) * (1 + (0.01 * MDEFP)))));
            py.set("Details.WACC", Double.parseDouble(df.format((WACC + cf.getDouble("BaseAbility.WACC") + py.getDouble("TotalAttributes.STR") * AStory.stracc + py.getDouble("TotalAttributes.LUK") * AStory.lukacc + py.getDouble("TotalAttributes.DEX") * AStory.dexacc + py.getDouble("TotalAttributes.INT") * AStory.intacc))));
            py.set("Details.MACC", Double.parseDouble(df.format((MACC + cf.getDouble("BaseAbility.MACC") + py.getDouble("TotalAttributes.LUK") * AStory.lukmacc + py.getDouble("TotalAttributes.INT") * AStory.intmacc + py.getDouble("TotalAttributes.DEX") * AStory.dexmacc + py.getDouble("TotalAttributes.STR") * AStory.strmacc))));
            py.set("Details.WAVD", Double.parseDouble(df.format((WAVD + cf.getDouble("BaseAbility.WAVD") + py.getDouble("TotalAttributes.LUK") * AStory.lukavd + py.getDouble("TotalAttributes.DEX") * AStory.dexavd + py.getDouble("TotalAttributes.STR") * AStory.stravd + py.getDouble("TotalAttributes.INT") * AStory.intavd))));
            py.set("Details.MAVD", Double.parseDouble(df.format((MAVD + cf.getDouble("BaseAbility.MAVD") + py.getDouble("TotalAttributes.LUK") * AStory.lukmavd + py.getDouble("TotalAttributes.DEX") * AStory.dexmavd + py.getDouble("TotalAttributes.STR") * AStory.strmavd + py.getDouble("TotalAttributes.INT") * AStory.intmavd))));

            //ATK here
            if (py.getString("Details.ATK") == null) {
                // The absent and present cases of Details.ATK run the same formulas, so the stored
                // value is recomputed either way whenever DMGTYPE is ATK or MATK.
                if (cf.getString("DMGTYPE").equals("ATK")) {
                    ATK = WATK;
                    // Same factors as the inventory branch in a different order. With item attack
                    // and WATKP at zero this is wm * weighted sum / 100 * base WATK, so wm 1, sum
                    // 200 and base WATK 20 give 40.
                    py.set("Details.ATK", Double.parseDouble(df.format(wm * (AHP * py.getDouble("TotalAttributes.HP") + AMP * py.getDouble("TotalAttributes.MP") + ASTR * py.getDouble("TotalAttributes.STR") + ADEX * py.getDouble("TotalAttributes.DEX") + AINT * py.getDouble("TotalAttributes.INT") + ALUK * py.getDouble("TotalAttributes.LUK")) / 100 * (1 + (0.01 * WATKP)) * (ATK + cf.getDouble("BaseAbility.WATK")))));
                    py.set("Details.WATK", Double.parseDouble(df.format(wm * (BHP * py.getDouble("TotalAttributes.HP") + BMP * py.getDouble("TotalAttributes.MP") + BSTR * py.getDouble("TotalAttributes.STR") + BDEX * py.getDouble("TotalAttributes.DEX") + BINT * py.getDouble("TotalAttributes.INT") + BLUK * py.getDouble("TotalAttributes.LUK")) * ((WATK + cf.getDouble("BaseAbility.WATK")) / 100 * (1 + 0.01 * WATKP)))));
                } else if (cf.getString("DMGTYPE").equals("MATK")) {
                    ATK = MATK;
                    py.set("Details.ATK", Double.parseDouble(df.format(wm * (AHP * py.getDouble("TotalAttributes.HP") + AMP * py.getDouble("TotalAttributes.MP") + ASTR * py.getDouble("TotalAttributes.STR") + ADEX * py.getDouble("TotalAttributes.DEX") + AINT * py.getDouble("TotalAttributes.INT") + ALUK * py.getDouble("TotalAttributes.LUK")) / 100 * (1 + 0.01 * MATKP) * (ATK + cf.getDouble("BaseAbility.MATK")))));
                    py.set("Details.WATK", Double.parseDouble(df.format(wm * (BHP * py.getDouble("TotalAttributes.HP") + BMP * py.getDouble("TotalAttributes.MP") + BSTR * py.getDouble("TotalAttributes.STR") + BDEX * py.getDouble("TotalAttributes.DEX") + BINT * py.getDouble("TotalAttributes.INT") + BLUK * py.getDouble("TotalAttributes.LUK")) * ((WATK + cf.getDouble("BaseAbility.WATK")) / 100 * (1 + 0.01 * WATKP)))));
                }
            } else if (cf.getString("DMGTYPE").equals("ATK")) {
                // Reached when Details.ATK already exists; the result matches the first-fill case
                // above.
                ATK = WATK;
                py.set("Details.ATK", Double.parseDouble(df.format(wm * (AHP * py.getDouble("TotalAttributes.HP") + AMP * py.getDouble("TotalAttributes.MP") + ASTR * py.getDouble("TotalAttributes.STR") + ADEX * py.getDouble("TotalAttributes.DEX") + AINT * py.getDouble("TotalAttributes.INT") + ALUK * py.getDouble("TotalAttributes.LUK")) / 100 * (1 + (0.01 * WATKP)) * (ATK + cf.getDouble("BaseAbility.WATK")))));
                py.set("Details.WATK", Double.parseDouble(df.format(wm * (BHP * py.getDouble("TotalAttributes.HP") + BMP * py.getDouble("TotalAttributes.MP") + BSTR * py.getDouble("TotalAttributes.STR") + BDEX * py.getDouble("TotalAttributes.DEX") + BINT * py.getDouble("TotalAttributes.INT") + BLUK * py.getDouble("TotalAttributes.LUK")) * ((WATK + cf.getDouble("BaseAbility.WATK")) / 100 * (1 + 0.01 * WATKP)))));
            } else if (cf.getString("DMGTYPE").equals("MATK")) {
                ATK = MATK;
                py.set("Details.ATK", Double.parseDouble(df.format(wm * (AHP * py.getDouble("TotalAttributes.HP") + AMP * py.getDouble("TotalAttributes.MP") + ASTR * py.getDouble("TotalAttributes.STR") + ADEX * py.getDouble("TotalAttributes.DEX") + AINT * py.getDouble("TotalAttributes.INT") + ALUK * py.getDouble("TotalAttributes.LUK")) / 100 * (1 + 0.01 * MATKP) * (ATK + cf.getDouble("BaseAbility.MATK")))));
                py.set("Details.WATK", Double.parseDouble(df.format(wm * (BHP * py.getDouble("TotalAttributes.HP") + BMP * py.getDouble("TotalAttributes.MP") + BSTR * py.getDouble("TotalAttributes.STR") + BDEX * py.getDouble("TotalAttributes.DEX") + BINT * py.getDouble("TotalAttributes.INT") + BLUK * py.getDouble("TotalAttributes.LUK")) * ((WATK + cf.getDouble("BaseAbility.WATK")) / 100 * (1 + 0.01 * WATKP)))));
            }
            if (py.getString("AP") == null) {
                py.set("AP", c.getInt("DefaultAP"));
            }
        }
        // Final save for both branches. After a decoding failure it writes back the record without
        // any of this call's changes, since nothing was set before the decode.
        data.save(u);
    }
}
