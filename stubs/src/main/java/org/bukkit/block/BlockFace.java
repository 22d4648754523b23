// Stand-in for Bukkit's org.bukkit.block.BlockFace: only named by PlayerInteractEvent.
package org.bukkit.block;

public enum BlockFace {
    SELF
}
