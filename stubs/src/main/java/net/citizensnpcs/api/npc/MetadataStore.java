// Stand-in for Citizens' net.citizensnpcs.api.npc.MetadataStore: an NPC's key-value data.
package net.citizensnpcs.api.npc;

public interface MetadataStore {
    <T> T get(String key);

    void set(String key, Object data);
}
