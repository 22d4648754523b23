// Stand-in for Bukkit's org.bukkit.inventory.InventoryView: an open screen, its top inventory over
// the player's own, and the cursor.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    public abstract ItemStack getCursor();

    public abstract void setCursor(ItemStack item);

    public String getTitle() {
        return getTopInventory().getTitle();
    }
}
