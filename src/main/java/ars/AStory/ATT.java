/*
 * Reads item attributes from the text lines of a Bukkit ItemStack's lore. Each static method walks
 * the lore from the top and stops at the first line that begins with one specific chat color code
 * followed by a fixed label. It removes that label and all color codes, then returns the rest as a
 * String or parses it as a number. The same label can appear in white and in aqua, and each color
 * is read by its own method; the aqua readers and the gold ignore-attack reader also drop a
 * percent sign before parsing. The methods share no state and can be called in any order. A null
 * item, null meta, missing lore or missing line gives a default, while a matching line whose value
 * is not a valid number throws NumberFormatException to the caller.
 */
package ars.AStory;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

/**
 * Has no fields, so every method is an independent lookup that reads the item's meta again on each
 * call; nothing is cached between calls.
 */
public class ATT {

    /**
     * Returns the text after the white "UUID: " label. If the item is null, has null meta, has no
     * lore or has no such line, it returns the fixed default string set below. Unlike the other
     * String readers here, it therefore does not return null when the line is absent.
     */
    public static String UUID(ItemStack item) {
        // This default is returned on every path that finds no matching line, and it is replaced
        // only once a match has been parsed.
        String UUID = "8667ba71-b85a-4004-af54-457a9734eed7";
        try {
            if (item != null) {
                // If getItemMeta() returns null, this call throws NullPointerException; the catch
                // below turns that into the default instead of letting it escape.
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    // Each pass takes one lore line and the loop stops at the first line that
                    // starts with the colored label, so later duplicates are ignored. Running out
                    // of lines returns the default from inside the loop, and an empty lore list
                    // returns it on the first pass.
                    do {
                        if (!iterator.hasNext()) {
                            return UUID;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "UUID: "));
                    // replace removes every occurrence of the label, not only the leading one, and
                    // the color code is still present until stripColor runs on the next line. For
                    // example, WHITE + "UUID: abc-1" becomes the color code plus "abc-1" here and
                    // then plain "abc-1".
                    String lineUUID = s.replace("UUID: ", "");
                    lineUUID = ChatColor.stripColor(lineUUID);
                    UUID = lineUUID;
                    return UUID;
                }
            }
        } catch (NullPointerException e) {
            return UUID;
        }
        return UUID;
    }
    /**
     * Same scan as UUID, but for the white "RID: " label. The default is null, so callers get null
     * whenever the item, its meta, its lore or the line is missing.
     */
    public static String RID(ItemStack item) {
        String RID = null;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return RID;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "RID: "));
                    String lineRID = s.replace("RID: ", "");
                    lineRID = ChatColor.stripColor(lineRID);
                    RID = lineRID;
                    return RID;
                }
            }
        } catch (NullPointerException e) {
            // Every null-pointer failure during the scan ends here and returns null, the same as
            // when no line is found.
            return RID;
        }
        return RID;
    }
    /**
     * Reads the gold "IGNORE ATTACK: +" line, removes the percent sign and parses the rest as an
     * int, which is widened to double on return. For example, GOLD + "IGNORE ATTACK: +15%" gives
     * 15.0; with no such line the result is 0.0.
     */
    public static double IATKP(ItemStack item) {
        int IA = 0;
        try {
            if (item != null) {
                if (item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return IA;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.GOLD + "IGNORE ATTACK: +"));
                    String lineIA = s.replace("IGNORE ATTACK: +", "");
                    // The percent sign has to be removed before parseInt, which rejects any
                    // character other than digits and a leading sign; "15%" would throw
                    // NumberFormatException.
                    lineIA = lineIA.replace("%", "");
                    lineIA = ChatColor.stripColor(lineIA);
                    // Only whole numbers parse. "12.5", an empty remainder or a value above
                    // 2147483647 throws NumberFormatException, which is not caught here and
                    // reaches the caller.
                    IA = Integer.parseInt(lineIA);
                    return IA;
                }
            }
        } catch (NullPointerException e) {
        }
        return IA;
    }

    /**
     * Reads the white "REG HP: +" line as a whole number. For example, WHITE + "REG HP: +4" gives
     * 4.0. No percent sign is removed, so a value written with "%" makes parseInt throw.
     */
    public static double RH(ItemStack item) {
        int RHP = 0;
        try {
            if (item != null) {
                if (item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return RHP;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "REG HP: +"));
                    String lineRHP = s.replace("REG HP: +", "");
                    lineRHP = ChatColor.stripColor(lineRHP);
                    RHP = Integer.parseInt(lineRHP);
                    return RHP;
                }
            }
        } catch (NullPointerException e) {
        }
        return RHP;
    }
    /**
     * Reads the white "REG MP: +" line in the same way as RH. For example, WHITE + "REG MP: +2"
     * gives 2.0, and 0.0 is returned when the line is absent.
     */
    public static double RM(ItemStack item) {
        int RMP = 0;
        try {
            if (item != null) {
                if (item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return RMP;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "REG MP: +"));
                    String lineRMP = s.replace("REG MP: +", "");
                    lineRMP = ChatColor.stripColor(lineRMP);
                    RMP = Integer.parseInt(lineRMP);
                    return RMP;
                }
            }
        } catch (NullPointerException e) {
        }
        return RMP;
    }
    /**
     * Reads the white "REQ STR: " line. This label has no "+", so the value follows directly after
     * the space; for example, "REQ STR: 25" gives 25.0. parseInt accepts one leading sign, so
     * "+25" and "-25" also parse.
     */
    public static double RS(ItemStack item) {
        int REQSTR = 0;
        try {
            if (item != null) {
                if (item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return REQSTR;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "REQ STR: "));
                    String lineSTR = s.replace("REQ STR: ", "");
                    lineSTR = ChatColor.stripColor(lineSTR);
                    // A trailing space or any other extra character after the number makes
                    // parseInt throw, because only the label and color codes are removed.
                    REQSTR = Integer.parseInt(lineSTR);
                    return REQSTR;
                }
            }
        } catch (NullPointerException e) {
        }
        return REQSTR;
    }
    /**
     * Reads the white "REQ DEX: " line as a whole number; for example, "REQ DEX: 30" gives 30.0,
     * and a missing line gives 0.0.
     */
    public static double RD(ItemStack item) {
        int REQDEX = 0;
        try {
            if (item != null) {
                if (item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return REQDEX;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "REQ DEX: "));
                    String lineDEX = s.replace("REQ DEX: ", "");
                    lineDEX = ChatColor.stripColor(lineDEX);
                    REQDEX = Integer.parseInt(lineDEX);
                    return REQDEX;
                }
            }
        } catch (NullPointerException e) {
        }
        return REQDEX;
    }
    /**
     * Reads the white "REQ INT: " line as a whole number, with the same defaults and parse rules
     * as the other requirement readers.
     */
    public static double RI(ItemStack item) {
        int REQINT = 0;
        try {
            if (item != null) {
                if (item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return REQINT;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "REQ INT: "));
                    String lineINT = s.replace("REQ INT: ", "");
                    lineINT = ChatColor.stripColor(lineINT);
                    REQINT = Integer.parseInt(lineINT);
                    return REQINT;
                }
            }
        } catch (NullPointerException e) {
        }
        return REQINT;
    }
    /**
     * Reads the white "REQ LUK: " line as a whole number; for example, "REQ LUK: 12" gives 12.0.
     */
    public static double RL(ItemStack item) {
        int REQLUK = 0;
        try {
            if (item != null) {
                if (item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return REQLUK;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "REQ LUK: "));
                    String lineLUK = s.replace("REQ LUK: ", "");
                    lineLUK = ChatColor.stripColor(lineLUK);
                    REQLUK = Integer.parseInt(lineLUK);
                    return REQLUK;
                }
            }
        } catch (NullPointerException e) {
        }
        return REQLUK;
    }


    /**
     * Reads the white "REQ LVL: " line as a whole number. For example, WHITE + "REQ LVL: 50" gives
     * 50.0, and an item without the line gives 0.0, the same as a written level of 0.
     */
    public static double RLV(ItemStack item) {
        int REQLVL = 0;
        try {
            if (item != null) {
                if (item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return REQLVL;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "REQ LVL: "));
                    String ItemREQLVL = s.replace("REQ LVL: ", "");
                    ItemREQLVL = ChatColor.stripColor(ItemREQLVL);
                    REQLVL = Integer.parseInt(ItemREQLVL);
                    return REQLVL;
                }
            }
        } catch (NullPointerException e) {
        }
        return REQLVL;
    }
    /**
     * Returns the text after the white "CLASS TYPE REQUIRED: " label with color codes removed, or
     * null when the line cannot be found. The text is returned as found and is not trimmed or
     * checked against any list.
     */
    public static String ClassTR(ItemStack item) {
        String ClassTR = null;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return ClassTR;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "CLASS TYPE REQUIRED: "));
                    String ClassTRItem = s.replace("CLASS TYPE REQUIRED: ", "");
                    ClassTRItem = ChatColor.stripColor(ClassTRItem);
                    ClassTR = ClassTRItem;
                    return ClassTR;
                }
            }
        } catch (NullPointerException e) {
            return ClassTR;
        }
        return ClassTR;
    }
    /**
     * Returns the text after the white "CLASS SERIES REQUIRED: " label, or null when it is absent.
     * Like the other String readers, it keeps inner spaces and any trailing whitespace.
     */
    public static String ClassSTR(ItemStack item) {
        String ClassSTR = null;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return ClassSTR;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "CLASS SERIES REQUIRED: "));
                    String ClassSTRItem = s.replace("CLASS SERIES REQUIRED: ", "");
                    ClassSTRItem = ChatColor.stripColor(ClassSTRItem);
                    ClassSTR = ClassSTRItem;
                    return ClassSTR;
                }
            }
        } catch (NullPointerException e) {
            return ClassSTR;
        }
        return ClassSTR;
    }
    /**
     * Returns the text after the white "CLASS REQUIRED: " label, or null. A "CLASS TYPE REQUIRED:
     * " or "CLASS SERIES REQUIRED: " line does not start with this label, so those lines are not
     * picked up here.
     */
    public static String ClassR(ItemStack item) {
        String ClassR = null;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return ClassR;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "CLASS REQUIRED: "));
                    String ClassRItem = s.replace("CLASS REQUIRED: ", "");
                    ClassRItem = ChatColor.stripColor(ClassRItem);
                    ClassR = ClassRItem;
                    return ClassR;
                }
            }
        } catch (NullPointerException e) {
            return ClassR;
        }
        return ClassR;
    }
    /**
     * Returns the text after the white "TYPE: " label, or null. Because startsWith is checked
     * directly after the color code, a "CLASS TYPE REQUIRED: " line does not match even though it
     * contains "TYPE: ".
     */
    public static String Type(ItemStack item) {
        String Type = null;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return Type;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "TYPE: "));
                    String TypeR = s.replace("TYPE: ", "");
                    TypeR = ChatColor.stripColor(TypeR);
                    Type = TypeR;
                    return Type;
                }
            }
        } catch (NullPointerException e) {
            return Type;
        }
        return Type;
    }
    /**
     * Reads the white "未確認: " line and returns its value as an int. The value is parsed as a
     * double and then cast, so decimal text is accepted here even though the other numeric readers
     * reject it.
     */
    public static int Pending(ItemStack item) {
        int Pending = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s; do {
                        if (!iterator.hasNext()) {
                            return Pending;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "未確認: "));
                    String IPending = s.replace("未確認: ", "");
                    IPending = ChatColor.stripColor(IPending);
                    // Double.parseDouble accepts decimals, exponents, "NaN" and "Infinity". Text
                    // that is not numeric still throws NumberFormatException to the caller, since
                    // only NullPointerException is caught.
                    double temp = Double.parseDouble(IPending);
                    // The cast truncates toward zero and saturates: "2.9" gives 2, "-1.5" gives
                    // -1, "1e10" gives 2147483647 and "NaN" gives 0.
                    Pending = (int)temp;
                    return Pending;
                }
            }
        } catch (NullPointerException e) {
            return Pending;
        }
        return Pending;
    }

    /**
     * Reads the flat white "WEAPON ATTACK: +" line. For example, WHITE + "WEAPON ATTACK: +40"
     * gives 40.0. The aqua line with the same label is read by getItemWATKP instead.
     */
    public static double getItemWATK(ItemStack item) {
        int WATK = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return WATK;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "WEAPON ATTACK: +"));
                    // No percent sign is removed on this white path, so a value like "40%" here
                    // would make parseInt throw.
                    String ItemWATK = s.replace("WEAPON ATTACK: +", "");
                    ItemWATK = ChatColor.stripColor(ItemWATK);
                    WATK = Integer.parseInt(ItemWATK);
                    return WATK;
                }
            }
        } catch (NullPointerException e) {
        }
        return WATK;
    }

    /**
     * Reads the flat white "MAGIC ATTACK: +" line as a whole number. The aqua percentage line with
     * the same label is read by getItemMATKP.
     */
    public static double getItemMATK(ItemStack item) {
        int MATK = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return MATK;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "MAGIC ATTACK: +"));
                    String ItemMATK = s.replace("MAGIC ATTACK: +", "");
                    ItemMATK = ChatColor.stripColor(ItemMATK);
                    MATK = Integer.parseInt(ItemMATK);
                    return MATK;
                }
            }
        } catch (NullPointerException e) {
        }
        return MATK;
    }

    /**
     * Reads the aqua "WEAPON ATTACK: +" line and drops the percent sign. For example, AQUA +
     * "WEAPON ATTACK: +10%" gives 10.0, while a white line with the same label is skipped.
     */
    public static double getItemWATKP(ItemStack item) {
        int WATK = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return WATK;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "WEAPON ATTACK: +"));
                    // Every "%" in the line is removed, not only a trailing one, before color
                    // codes are stripped and the value is parsed.
                    String ItemWATK = s.replace("WEAPON ATTACK: +", "").replace("%","");
                    ItemWATK = ChatColor.stripColor(ItemWATK);
                    WATK = Integer.parseInt(ItemWATK);
                    return WATK;
                }
            }
        } catch (NullPointerException e) {
        }
        return WATK;
    }
    /**
     * Reads the aqua "MAGIC ATTACK: +" line and drops the percent sign, so AQUA + "MAGIC ATTACK:
     * +8%" gives 8.0.
     */
    public static double getItemMATKP(ItemStack item) {
        int MATK = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return MATK;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "MAGIC ATTACK: +"));
                    String ItemMATK = s.replace("MAGIC ATTACK: +", "").replace("%","");
                    ItemMATK = ChatColor.stripColor(ItemMATK);
                    MATK = Integer.parseInt(ItemMATK);
                    return MATK;
                }
            }
        } catch (NullPointerException e) {
        }
        return MATK;
    }
    /**
     * Reads the white "HP: +" line. For example, WHITE + "HP: +120" gives 120.0. The aqua "HP: +"
     * line belongs to getItemHPP, and "REG HP: +" lines do not match this prefix.
     */
    public static double getItemHP(ItemStack item) {
        int HP = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return HP;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "HP: +"));
                    String ItemHP = s.replace("HP: +", "");
                    ItemHP = ChatColor.stripColor(ItemHP);
                    HP = Integer.parseInt(ItemHP);
                    return HP;
                }
            }
        } catch (NullPointerException e) {
        }
        return HP;
    }
    /**
     * Reads the white "MP: +" line as a whole number; "REG MP: +" lines and aqua "MP: +" lines do
     * not match it.
     */
    public static double getItemMP(ItemStack item) {
        int MP = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return MP;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "MP: +"));
                    String ItemMP = s.replace("MP: +", "");
                    ItemMP = ChatColor.stripColor(ItemMP);
                    MP = Integer.parseInt(ItemMP);
                    return MP;
                }
            }
        } catch (NullPointerException e) {
        }
        return MP;
    }
    /**
     * Reads the white "STR: +" line, for example WHITE + "STR: +5" giving 5.0. A "REQ STR: " line
     * does not match, because its text after the color code begins with "REQ".
     */
    public static double getItemSTR(ItemStack item) {
        int STR = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return STR;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "STR: +"));
                    String ItemSTR = s.replace("STR: +", "");
                    ItemSTR = ChatColor.stripColor(ItemSTR);
                    STR = Integer.parseInt(ItemSTR);
                    return STR;
                }
            }
        } catch (NullPointerException e) {
        }
        return STR;
    }
    /**
     * Reads the white "DEX: +" line as a whole number; the aqua counterpart is read by
     * getItemDEXP.
     */
    public static double getItemDEX(ItemStack item) {
        int DEX = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return DEX;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "DEX: +"));
                    String ItemDEX = s.replace("DEX: +", "");
                    ItemDEX = ChatColor.stripColor(ItemDEX);
                    DEX = Integer.parseInt(ItemDEX);
                    return DEX;
                }
            }
        } catch (NullPointerException e) {
        }
        return DEX;
    }
    /**
     * Reads the white "INT: +" line as a whole number; the aqua counterpart is read by
     * getItemINTP.
     */
    public static double getItemINT(ItemStack item) {
        int INT = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return INT;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "INT: +"));
                    String ItemINT = s.replace("INT: +", "");
                    ItemINT = ChatColor.stripColor(ItemINT);
                    INT = Integer.parseInt(ItemINT);
                    return INT;
                }
            }
        } catch (NullPointerException e) {
        }
        return INT;
    }
    /**
     * Reads the white "LUK: +" line as a whole number; the aqua counterpart is read by
     * getItemLUKP.
     */
    public static double getItemLUK(ItemStack item) {
        int LUK = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return LUK;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "LUK: +"));
                    String ItemLUK = s.replace("LUK: +", "");
                    ItemLUK = ChatColor.stripColor(ItemLUK);
                    LUK = Integer.parseInt(ItemLUK);
                    return LUK;
                }
            }
        } catch (NullPointerException e) {
        }
        return LUK;
    }
    /**
     * Reads the white "WEAPON ACCURACY: +" line, for example "+15" giving 15.0. It is a separate
     * label from "WEAPON ATTACK: +", so the two never match each other's lines.
     */
    public static double getItemWACC(ItemStack item) {
        int WACC = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return WACC;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "WEAPON ACCURACY: +"));
                    String ItemWACC = s.replace("WEAPON ACCURACY: +", "");
                    ItemWACC = ChatColor.stripColor(ItemWACC);
                    WACC = Integer.parseInt(ItemWACC);
                    return WACC;
                }
            }
        } catch (NullPointerException e) {
        }
        return WACC;
    }
    /**
     * Reads the white "MAGIC ACCURACY: +" line as a whole number, or returns 0.0 when the line is
     * absent.
     */
    public static double getItemMACC(ItemStack item) {
        int MACC = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return MACC;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "MAGIC ACCURACY: +"));
                    String ItemMACC = s.replace("MAGIC ACCURACY: +", "");
                    ItemMACC = ChatColor.stripColor(ItemMACC);
                    MACC = Integer.parseInt(ItemMACC);
                    return MACC;
                }
            }
        } catch (NullPointerException e) {
        }
        return MACC;
    }
    /**
     * Reads the white "MAGIC AVOID: +" line as a whole number, or returns 0.0 when the line is
     * absent.
     */
    public static double getItemMAVD(ItemStack item) {
        int MAVD = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return MAVD;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "MAGIC AVOID: +"));
                    String ItemMAVD = s.replace("MAGIC AVOID: +", "");
                    ItemMAVD = ChatColor.stripColor(ItemMAVD);
                    MAVD = Integer.parseInt(ItemMAVD);
                    return MAVD;
                }
            }
        } catch (NullPointerException e) {
        }
        return MAVD;
    }
    /**
     * Reads the white "WEAPON AVOID: +" line as a whole number, or returns 0.0 when the line is
     * absent.
     */
    public static double getItemWAVD(ItemStack item) {
        int WAVD = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return WAVD;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "WEAPON AVOID: +"));
                    String ItemWAVD = s.replace("WEAPON AVOID: +", "");
                    ItemWAVD = ChatColor.stripColor(ItemWAVD);
                    WAVD = Integer.parseInt(ItemWAVD);
                    return WAVD;
                }
            }
        } catch (NullPointerException e) {
        }
        return WAVD;
    }
    /**
     * Reads the white "DEF: +" line. A white "MAGIC DEF: +" line does not match, because
     * startsWith needs "DEF" right after the color code. For example, WHITE + "DEF: +30" gives
     * 30.0.
     */
    public static double getItemDEF(ItemStack item) {
        int DEF = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return DEF;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "DEF: +"));
                    String ItemDEF = s.replace("DEF: +", "");
                    ItemDEF = ChatColor.stripColor(ItemDEF);
                    DEF = Integer.parseInt(ItemDEF);
                    return DEF;
                }
            }
        } catch (NullPointerException e) {
        }
        return DEF;
    }
    /**
     * Reads the white "MAGIC DEF: +" line as a whole number; the aqua line with the same label is
     * read by getItemMDEFP.
     */
    public static double getItemMDEF(ItemStack item) {
        int MDEF = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return MDEF;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.WHITE + "MAGIC DEF: +"));
                    String ItemMDEF = s.replace("MAGIC DEF: +", "");

                    ItemMDEF = ChatColor.stripColor(ItemMDEF);
                    MDEF = Integer.parseInt(ItemMDEF);
                    return MDEF;
                }
            }
        } catch (NullPointerException e) {
        }
        return MDEF;
    }
    /**
     * Reads the aqua "CRIT CHANCE: +" line with the percent sign removed. Unlike its neighbours,
     * it returns int rather than double; for example, AQUA + "CRIT CHANCE: +7%" gives 7.
     */
    public static int getItemCRIT(ItemStack item) {
        int icri = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return icri;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "CRIT CHANCE: +"));
                    String ItemC= s.replace("CRIT CHANCE: +", "").replace("%","");
                    ItemC = ChatColor.stripColor(ItemC);
                    icri = Integer.parseInt(ItemC);
                    return icri;
                }
            }
        } catch (NullPointerException e) {
            return icri;
        }
        return icri;
    }

    /**
     * Reads the aqua "IGNORE DEF: +" line with the percent sign removed, so "+20%" gives 20.0.
     * This is a separate lookup from the gold "IGNORE ATTACK: +" line read by IATKP.
     */
    public static double getItemIDEF(ItemStack item) {
        int idef = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return idef;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "IGNORE DEF: +"));
                    String ItemI = s.replace("IGNORE DEF: +", "").replace("%","");
                    ItemI = ChatColor.stripColor(ItemI);
                    idef = Integer.parseInt(ItemI);
                    return idef;
                }
            }
        } catch (NullPointerException e) {
            return idef;
        }
        return idef;
    }
    /**
     * Reads the aqua "BOSS DAMAGE: +" line with the percent sign removed, so AQUA + "BOSS DAMAGE:
     * +25%" gives 25.0.
     */
    public static double getItemBDMG(ItemStack item) {
        int bdmg = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return bdmg;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "BOSS DAMAGE: +"));
                    String ItemB = s.replace("BOSS DAMAGE: +", "").replace("%","");
                    ItemB = ChatColor.stripColor(ItemB);
                    bdmg = Integer.parseInt(ItemB);
                    return bdmg;
                }
            }
        } catch (NullPointerException e) {
            return bdmg;
        }
        return bdmg;
    }

    /**
     * Reads the aqua "DAMAGE: +" line with the percent sign removed. A "BOSS DAMAGE: +" line does
     * not match, because its text after the color code starts with "BOSS".
     */
    public static double getItemDMGP(ItemStack item) {
        int DMGP = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return DMGP;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "DAMAGE: +"));
                    String ItemD = s.replace("DAMAGE: +", "").replace("%","");
                    ItemD = ChatColor.stripColor(ItemD);
                    DMGP = Integer.parseInt(ItemD);
                    return DMGP;
                }
            }
        } catch (NullPointerException e) {
            return DMGP;
        }
        return DMGP;
    }

    /**
     * Reads the aqua "SPEED: +" line with the percent sign removed, for example "+5%" giving 5.0,
     * or returns 0.0 when it is absent.
     */
    public static double getItemSPEED(ItemStack item) {
        int SPEED = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return SPEED;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "SPEED: +"));
                    String ItemSP = s.replace("SPEED: +", "").replace("%","");
                    ItemSP = ChatColor.stripColor(ItemSP);
                    SPEED = Integer.parseInt(ItemSP);
                    return SPEED;
                }
            }
        } catch (NullPointerException e) {
            return SPEED;
        }
        return SPEED;
    }
    /**
     * Reads the aqua "JUMP: +" line with the percent sign removed, or returns 0.0 when it is
     * absent.
     */
    public static double getItemJUMP(ItemStack item) {
        int JUMP = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return JUMP;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "JUMP: +"));
                    String ItemJUMP = s.replace("JUMP: +", "").replace("%","");
                    ItemJUMP = ChatColor.stripColor(ItemJUMP);
                    JUMP = Integer.parseInt(ItemJUMP);
                    return JUMP;
                }
            }
        } catch (NullPointerException e) {
            return JUMP;
        }
        return JUMP;
    }
    /**
     * Reads the aqua "STR: +" line with the percent sign removed, so AQUA + "STR: +10%" gives
     * 10.0. The white "STR: +" line on the same item is ignored here and read by getItemSTR.
     */
    public static double getItemSTRP(ItemStack item) {
        int STR = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return STR;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "STR: +"));
                    String ItemSTR = s.replace("STR: +", "").replace("%","");
                    ItemSTR = ChatColor.stripColor(ItemSTR);
                    STR = Integer.parseInt(ItemSTR);
                    return STR;
                }
            }
        } catch (NullPointerException e) {
        }
        return STR;
    }
    /**
     * Reads the aqua "DEX: +" line with the percent sign removed; the white flat line is read by
     * getItemDEX.
     */
    public static double getItemDEXP(ItemStack item) {
        int DEX = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return DEX;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "DEX: +"));
                    String ItemDEX = s.replace("DEX: +", "").replace("%","");
                    ItemDEX = ChatColor.stripColor(ItemDEX);
                    DEX = Integer.parseInt(ItemDEX);
                    return DEX;
                }
            }
        } catch (NullPointerException e) {
        }
        return DEX;
    }
    /**
     * Reads the aqua "INT: +" line with the percent sign removed; the white flat line is read by
     * getItemINT.
     */
    public static double getItemINTP(ItemStack item) {
        int INT = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return INT;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "INT: +"));
                    String ItemINT = s.replace("INT: +", "").replace("%","");
                    ItemINT = ChatColor.stripColor(ItemINT);
                    INT = Integer.parseInt(ItemINT);
                    return INT;
                }
            }
        } catch (NullPointerException e) {
        }
        return INT;
    }
    /**
     * Reads the aqua "LUK: +" line with the percent sign removed; the white flat line is read by
     * getItemLUK.
     */
    public static double getItemLUKP(ItemStack item) {
        int LUK = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return LUK;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "LUK: +"));
                    String ItemLUK = s.replace("LUK: +", "").replace("%","");
                    ItemLUK = ChatColor.stripColor(ItemLUK);
                    LUK = Integer.parseInt(ItemLUK);
                    return LUK;
                }
            }
        } catch (NullPointerException e) {
        }
        return LUK;
    }
    /**
     * Reads the aqua "HP: +" line with the percent sign removed, so AQUA + "HP: +12%" gives 12.0;
     * white "HP: +" lines are skipped.
     */
    public static double getItemHPP(ItemStack item) {
        int HP = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return HP;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "HP: +"));
                    String ItemHP = s.replace("HP: +", "").replace("%","");
                    ItemHP = ChatColor.stripColor(ItemHP);
                    HP = Integer.parseInt(ItemHP);
                    return HP;
                }
            }
        } catch (NullPointerException e) {
        }
        return HP;
    }
    /**
     * Reads the aqua "MP: +" line with the percent sign removed; white "MP: +" lines are skipped.
     */
    public static double getItemMPP(ItemStack item) {
        int MP = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return MP;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "MP: +"));
                    String ItemMP = s.replace("MP: +", "").replace("%","");
                    ItemMP = ChatColor.stripColor(ItemMP);
                    MP = Integer.parseInt(ItemMP);
                    return MP;
                }
            }
        } catch (NullPointerException e) {
        }
        return MP;
    }
    /**
     * Reads the aqua "DEF: +" line with the percent sign removed. Aqua "IGNORE DEF: +" and "MAGIC
     * DEF: +" lines do not match, because their text after the color code begins with another
     * word.
     */
    public static double getItemDEFP(ItemStack item) {
        int DEF = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return DEF;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "DEF: +"));
                    String ItemDEF = s.replace("DEF: +", "").replace("%","");
                    ItemDEF = ChatColor.stripColor(ItemDEF);
                    DEF = Integer.parseInt(ItemDEF);
                    return DEF;
                }
            }
        } catch (NullPointerException e) {
        }
        return DEF;
    }
    /**
     * Reads the aqua "MAGIC DEF: +" line with the percent sign removed, so "+6%" gives 6.0. Like
     * every reader here, it returns 0.0 for a missing line and throws NumberFormatException for a
     * value that is not a whole number.
     */
    public static double getItemMDEFP(ItemStack item) {
        int MDEF = 0;
        try {
            if (item != null) {
                if(item.getItemMeta().hasLore()) {
                    Iterator<String> iterator = item.getItemMeta().getLore().iterator();
                    String s;
                    do {
                        if (!iterator.hasNext()) {
                            return MDEF;
                        }
                        s = iterator.next();
                    } while (!s.startsWith(ChatColor.AQUA + "MAGIC DEF: +"));
                    String ItemMDEF = s.replace("MAGIC DEF: +", "").replace("%","");
                    ItemMDEF = ChatColor.stripColor(ItemMDEF);
                    MDEF = Integer.parseInt(ItemMDEF);
                    return MDEF;
                }
            }
        } catch (NullPointerException e) {
        }
        return MDEF;
    }
}
