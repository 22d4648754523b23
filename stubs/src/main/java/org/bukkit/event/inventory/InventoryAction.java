// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryAction.
package org.bukkit.event.inventory;

public enum InventoryAction {
    SWAP_WITH_CURSOR
}
