// Stand-in for HolographicDisplays' VisibilityManager.
package com.gmail.filoghost.holographicdisplays.api;

public interface VisibilityManager {
    void setVisibleByDefault(boolean visibleByDefault);

    boolean isVisibleByDefault();
}
