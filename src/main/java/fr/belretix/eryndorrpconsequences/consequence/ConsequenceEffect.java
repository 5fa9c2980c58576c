/*
 * Describes one mechanical status effect by registry id, level, duration and a permanent flag, and
 * converts it to and from an NBT compound stored inside a consequence. toNbt and fromNbt share
 * four keys, so renaming one stops saved data from being read back.
 */
package fr.belretix.eryndorrpconsequences.consequence;

import net.minecraft.nbt.CompoundTag;

/**
 * Représente un effet mécanique Minecraft à appliquer au joueur.
 */
public class ConsequenceEffect {

    private String effectId;       // Registry ID de l'effet Minecraft (ex: "minecraft:poison")
    private int amplifier;         // Niveau 0-indexé (0 = niveau 1, 1 = niveau 2, etc.)
    private int durationTicks;     // Durée en ticks
    private boolean permanent;     // Effet permanent

    public ConsequenceEffect() {}

    public ConsequenceEffect(String effectId, int amplifier, int durationTicks, boolean permanent) {
        this.effectId = effectId;
        this.amplifier = amplifier;
        this.durationTicks = durationTicks;
        this.permanent = permanent;
    }

    // ─── Sérialisation ────────────────────────────────────────────────────────

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.putString("EffectId", effectId);
        tag.putInt("Amplifier", amplifier);
        tag.putInt("DurationTicks", durationTicks);
        tag.putBoolean("Permanent", permanent);
        return tag;
    }

    /**
     * Missing keys read as "", 0 and false, so an absent entry yields an effect with an empty id,
     * level 1 and zero duration that is not permanent.
     */
    public static ConsequenceEffect fromNbt(CompoundTag tag) {
        return new ConsequenceEffect(
            tag.getString("EffectId"),
            tag.getInt("Amplifier"),
            tag.getInt("DurationTicks"),
            tag.getBoolean("Permanent")
        );
    }

    // ─── Getters ──────────────────────────────────────────────────────────────

    public String getEffectId() { return effectId; }
    public int getAmplifier() { return amplifier; }
    public int getDurationTicks() { return durationTicks; }
    public boolean isPermanent() { return permanent; }

    @Override
    public String toString() {
        // Shows the 1-based level and either "permanent" or the tick count: id minecraft:poison
        // with amplifier 1, 200 ticks and not permanent gives "minecraft:poison Lv2 (200t)".
        return effectId + " Lv" + (amplifier + 1) + " (" + (permanent ? "permanent" : durationTicks + "t") + ")";
    }
}
