// Stand-in for MythicMobs' io.lumine.xikage.mythicmobs.mobs.MythicMob: a mob type.
package io.lumine.xikage.mythicmobs.mobs;

public class MythicMob {
    private final String internalName;

    public MythicMob(String internalName) {
        this.internalName = internalName;
    }

    public String getInternalName() {
        return internalName;
    }
}
