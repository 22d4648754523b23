/*
 * A Bukkit event carrying a player, a target entity, a skill name and a damage amount, which
 * listeners can cancel. The values are fixed at construction and only exposed through getters. The
 * static handler list returned by both handler methods lets Bukkit register listeners for it.
 */
package ars.AStory;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public final class SkillDamageEvent extends Event implements Cancellable {

	/**
	 * One list for the whole class, shared by every instance.
	 */
	private static final HandlerList handlers = new HandlerList();

	private Player p;
	private LivingEntity t;
	private String sn;
	private double dmg;

	private boolean cancelled;

	public SkillDamageEvent(Player player, LivingEntity target, String skillname, double damage) {
		this.p = player;
		this.t = target;
		this.sn = skillname;
		this.dmg = damage;
	}

	public Player getPlayer() {
		return p;
	}

	public double getDamage(){
		return dmg;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}

	public String getSkillname() {
		return sn;
	}

	public LivingEntity getTarget() {
		return t;
	}

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
