// Stand-in for HolographicDisplays' Hologram.
package com.gmail.filoghost.holographicdisplays.api;

import com.gmail.filoghost.holographicdisplays.api.line.TextLine;

import org.bukkit.Location;

public interface Hologram {
    TextLine appendTextLine(String text);

    VisibilityManager getVisibilityManager();

    void teleport(Location location);

    Location getLocation();

    void delete();

    boolean isDeleted();
}
