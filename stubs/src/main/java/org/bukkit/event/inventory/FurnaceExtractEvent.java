// Stand-in for Bukkit's org.bukkit.event.inventory.FurnaceExtractEvent.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class FurnaceExtractEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private int exp;

    /**
     * The block, item type and amount are dropped, while Bukkit keeps them for its getters.
     */
    public FurnaceExtractEvent(Player player, Block block, Material itemType, int itemAmount, int exp) {
        this.player = player;
        this.exp = exp;
    }

    public Player getPlayer() {
        return player;
    }

    public int getExpToDrop() {
        return exp;
    }

    public void setExpToDrop(int exp) {
        this.exp = exp;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
