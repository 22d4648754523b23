// Stand-in for Bukkit's org.bukkit.block.Block: only named by FurnaceExtractEvent.
package org.bukkit.block;

public interface Block {
}
