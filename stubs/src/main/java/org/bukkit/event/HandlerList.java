// Stand-in for Bukkit's org.bukkit.event.HandlerList. The stand-in plugin manager keeps the
// handlers itself, so each event class only needs to own one of these.
package org.bukkit.event;

public class HandlerList {
}
