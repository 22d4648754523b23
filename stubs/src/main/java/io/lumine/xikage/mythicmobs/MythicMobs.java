// Stand-in for MythicMobs' io.lumine.xikage.mythicmobs.MythicMobs: the plug-in instance and its
// API helper.
package io.lumine.xikage.mythicmobs;

import io.lumine.xikage.mythicmobs.api.bukkit.BukkitAPIHelper;

public class MythicMobs {
    private static final MythicMobs INSTANCE = new MythicMobs();
    private final BukkitAPIHelper helper = new BukkitAPIHelper();

    public static MythicMobs inst() {
        return INSTANCE;
    }

    public BukkitAPIHelper getAPIHelper() {
        return helper;
    }
}
