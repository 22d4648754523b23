/*
 * A custom Bukkit event carrying a player with their level before and after a change. Both handler
 * accessors return one shared static HandlerList, as Bukkit requires for listeners to register.
 */
package ars.AStory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class LvLUpEvent extends Event {
  
  private static final HandlerList handlers = new HandlerList();
  private Player p;
  private int ol;
  private int nl;
  
  public LvLUpEvent(Player player, int orig, int newlvl) {
    p = player;
    ol = orig;
    nl = newlvl;
  }
  
  public Player getPlayer() {
    return p;
  }
  
  public int getOriginalLvL() {
    return ol;
  }
  
  public int getNewLvL() {
    return nl;
  }
  
  @Override
  public HandlerList getHandlers() {
    return handlers;
  }
  
  public static HandlerList getHandlerList() {
    return handlers;
  }
}
