package ars.AStory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by data.refreshplayer once the player's file and stat maps have been rebuilt.
 */
public final class PlayerDataRefreshEvent extends Event {
  
  private static final HandlerList handlers = new HandlerList();
  private Player p;
  
  public PlayerDataRefreshEvent(Player player) {
    p = player;
  }
  
  public Player getPlayer() {
    return p;
  }
  
  @Override
  public HandlerList getHandlers() {
    return handlers;
  }
  
  public static HandlerList getHandlerList() {
    return handlers;
  }
}
