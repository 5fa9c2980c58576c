/*
 * Holds a player's active consequences as an ordered list and stores them in NBT as a compound
 * with a "Consequences" list of per-entry compounds. ApplyConsequenceMessage appends entries
 * through addConsequence and serializes the whole object for ConsequenceSyncMessage, which
 * rebuilds a fresh copy on the client with deserializeNBT.
 */
package fr.belretix.eryndorrpconsequences.consequence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class PlayerConsequences implements INBTSerializable<CompoundTag> {

    /**
     * Not final, because deserializeNBT swaps in a new list; a reference taken from
     * getActiveConsequences before loading then goes stale.
     */
    private List<ConsequenceData> activeConsequences = new ArrayList<>();

    /**
     * Retourne la liste des conséquences actives.
     */
    public List<ConsequenceData> getActiveConsequences() {
        // Returns the live list rather than a copy, so callers that add or remove through it
        // change this object directly.
        return activeConsequences;
    }

    /**
     * Ajoute une nouvelle conséquence à la liste.
     */
    public void addConsequence(ConsequenceData data) {
        activeConsequences.add(data);
    }

    /**
     * Retire une conséquence par son identifiant.
     */
    public boolean removeConsequence(UUID consequenceId) {
        // Removes only the first entry whose id matches and reports whether one was found; later
        // entries with the same id stay. The iterator's remove keeps the loop from failing on
        // concurrent modification.
        Iterator<ConsequenceData> it = activeConsequences.iterator();
        while (it.hasNext()) {
            if (it.next().getId().equals(consequenceId)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Supprime toutes les conséquences actives.
     */
    public void clearAll() {
        activeConsequences.clear();
    }

    /**
     * Retourne {@code true} si le joueur possède au moins une conséquence.
     */
    public boolean hasAny() {
        return !activeConsequences.isEmpty();
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider lookupProvider) {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (ConsequenceData data : activeConsequences) {
            list.add(data.toNbt());
        }
        tag.put("Consequences", list);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider lookupProvider, CompoundTag tag) {
        // Starting from an empty list means loaded entries replace what was there rather than
        // merge with it. A missing or non-list "Consequences" key gives an empty list from
        // getList, so nothing is loaded.
        activeConsequences = new ArrayList<>();
        ListTag list = tag.getList("Consequences", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            activeConsequences.add(ConsequenceData.fromNbt(list.getCompound(i)));
        }
    }
}
