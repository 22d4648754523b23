// Stand-in for Bukkit's org.bukkit.event.entity.EntityDamageEvent: the damage is the BASE modifier.
package org.bukkit.event.entity;

import java.util.EnumMap;
import java.util.Map;

import com.google.common.base.Function;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final DamageCause cause;
    private final Map<DamageModifier, Double> modifiers;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.modifiers = new EnumMap<>(DamageModifier.class);
        this.modifiers.put(DamageModifier.BASE, damage);
    }

    public EntityDamageEvent(Entity damagee, DamageCause cause, Map<DamageModifier, Double> modifiers,
            Map<DamageModifier, ? extends Function<? super Double, Double>> modifierFunctions) {
        super(damagee);
        this.cause = cause;
        // Modifier functions are ignored and a map without BASE is accepted, so getDamage then
        // gives 0; Bukkit rejects such a map and uses the functions to rescale the other modifiers
        // on setDamage.
        this.modifiers = new EnumMap<>(modifiers);
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        Double d = modifiers.get(DamageModifier.BASE);
        return d == null ? 0 : d;
    }

    public void setDamage(double damage) {
        modifiers.put(DamageModifier.BASE, damage);
    }

    public double getFinalDamage() {
        double sum = 0;
        for (double d : modifiers.values()) {
            sum += d;
        }
        return sum;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public enum DamageModifier {
        BASE
    }

    public enum DamageCause {
        CUSTOM, ENTITY_ATTACK, ENTITY_EXPLOSION, ENTITY_SWEEP_ATTACK, PROJECTILE
    }
}
