// Stand-in for Citizens' net.citizensnpcs.api.CitizensAPI: the NPC registry, which the stand-in
// server hands in when it presents Citizens as enabled (null otherwise).
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI {
    private static NPCRegistry registry;

    private CitizensAPI() {
    }

    public static NPCRegistry getNPCRegistry() {
        return registry;
    }

    public static void setNPCRegistry(NPCRegistry npcRegistry) {
        registry = npcRegistry;
    }
}
