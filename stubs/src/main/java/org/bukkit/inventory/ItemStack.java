// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: type, damage, amount, meta and
// enchantments. getItemMeta hands back a copy; equals compares all of them.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BasicItemMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Relies on Java serialization here; Bukkit's ItemStack is ConfigurationSerializable instead and
 * is not java.io.Serializable.
 */
public class ItemStack implements Cloneable, Serializable {
    private Material type;
    private int amount;
    private short durability;
    private BasicItemMeta meta;
    private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        this.meta = stack.meta == null ? null : stack.meta.clone();
        this.enchantments.putAll(stack.enchantments);
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    /** A copy of the meta (a SkullMeta for SKULL_ITEM); null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) {
            return null;
        }
        return meta != null ? meta.clone() : BasicItemMeta.forMaterial(type);
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /**
     * Always stores a copy and returns true, with no check that the meta suits the material,
     * unlike Bukkit, which reports whether the meta could be applied.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : ((BasicItemMeta) itemMeta).clone();
        return true;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        Integer level = enchantments.get(enchantment);
        return level == null ? 0 : level;
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public void addUnsafeEnchantments(Map<Enchantment, Integer> enchants) {
        enchantments.putAll(enchants);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemStack)) {
            return false;
        }
        ItemStack s = (ItemStack) o;
        return type == s.type && amount == s.amount && durability == s.durability
                && hasItemMeta() == s.hasItemMeta() && (!hasItemMeta() || meta.equals(s.meta))
                && enchantments.equals(s.enchantments);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability);
    }

    @Override
    public String toString() {
        // Prints TYPE:damage xN with meta and enchantments, not Bukkit's ItemStack{TYPE x N, ...}
        // form.
        StringBuilder b = new StringBuilder(type.name());
        if (durability != 0) {
            b.append(':').append(durability);
        }
        if (amount != 1) {
            b.append(" x").append(amount);
        }
        if (hasItemMeta()) {
            b.append(' ').append(meta);
        }
        if (!enchantments.isEmpty()) {
            b.append(' ').append(enchantments);
        }
        return b.toString();
    }
}
