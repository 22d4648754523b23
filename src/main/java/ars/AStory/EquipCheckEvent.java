/*
 * A custom Bukkit event carrying a player and an inventory. Both handler accessors return one
 * shared static HandlerList, which Bukkit's event system requires for listeners to register for
 * this event.
 */
package ars.AStory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

public final class EquipCheckEvent extends Event {
  
  private static final HandlerList handlers = new HandlerList();
  private Player p;
  private Inventory i;
  
  public EquipCheckEvent(Player player, Inventory inv) {
    p = player;
    i = inv;
  }
  
  public Player getPlayer() {
    return p;
  }
  
  public Inventory getInventory() {
    return i;
  }
  
  @Override
  public HandlerList getHandlers() {
    return handlers;
  }
  
  public static HandlerList getHandlerList() {
    return handlers;
  }
}
