/*
 * Holds one applied consequence (texts, roll, category and a list of mechanical effects) and
 * round-trips it through an NBT compound. The no-arg constructor assigns a random UUID and the
 * current time, and the full constructor chains to it. toNbt and fromNbt use the same fixed keys
 * and hand each effect to ConsequenceEffect, so their key names must stay in step.
 */
package fr.belretix.eryndorrpconsequences.consequence;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Données complètes d'une conséquence sérialisée en NBT.
 * Inclut un UUID pour l'identifier de manière unique.
 */
public class ConsequenceData {

    /**
     * Kept across save and load: fromNbt replaces the fresh random value only when the tag carries
     * an "Id" UUID.
     */
    private UUID id;
    private String title;
    private String description;
    private String rpEffects;
    private List<ConsequenceEffect> effects;
    private long appliedTimestamp;  // System.currentTimeMillis()
    private int roll;
    private String category;

    public ConsequenceData() {
        this.id = UUID.randomUUID();
        this.effects = new ArrayList<>();
        this.appliedTimestamp = System.currentTimeMillis();
    }

    public ConsequenceData(String title, String description, String rpEffects,
                           List<ConsequenceEffect> effects, int roll, String category) {
        this();
        this.title = title;
        this.description = description;
        this.rpEffects = rpEffects;
        // A null list becomes an empty one; a non-null list is stored as given, so the caller and
        // this object share it.
        this.effects = effects != null ? effects : new ArrayList<>();
        this.roll = roll;
        this.category = category;
    }

    // ─── Sérialisation ────────────────────────────────────────────────────────

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Id", id);
        // Null strings are written as "", so a null title read back through fromNbt comes out as
        // "" rather than null.
        tag.putString("Title", title != null ? title : "");
        tag.putString("Description", description != null ? description : "");
        tag.putString("RpEffects", rpEffects != null ? rpEffects : "");
        tag.putLong("AppliedTimestamp", appliedTimestamp);
        tag.putInt("Roll", roll);
        tag.putString("Category", category != null ? category : "");

        ListTag effectsList = new ListTag();
        // The list must be non-null here, including one passed to setEffects.
        for (ConsequenceEffect effect : effects) {
            effectsList.add(effect.toNbt());
        }
        tag.put("Effects", effectsList);
        return tag;
    }

    public static ConsequenceData fromNbt(CompoundTag tag) {
        ConsequenceData data = new ConsequenceData();
        // Without a stored Id the constructor's random UUID is kept, so such an entry gets a new
        // identity on each load.
        if (tag.hasUUID("Id")) {
            data.id = tag.getUUID("Id");
        }
        data.title = tag.getString("Title");
        data.description = tag.getString("Description");
        data.rpEffects = tag.getString("RpEffects");
        // A missing key reads as 0, replacing the construction time set by the constructor.
        data.appliedTimestamp = tag.getLong("AppliedTimestamp");
        data.roll = tag.getInt("Roll");
        data.category = tag.getString("Category");

        // A missing key yields an empty list, and thus no effects.
        ListTag effectsList = tag.getList("Effects", Tag.TAG_COMPOUND);
        data.effects = new ArrayList<>();
        for (int i = 0; i < effectsList.size(); i++) {
            data.effects.add(ConsequenceEffect.fromNbt(effectsList.getCompound(i)));
        }
        return data;
    }

    // ─── Getters ──────────────────────────────────────────────────────────────

    public UUID getId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getRpEffects() { return rpEffects; }
    /**
     * Returns the live list, so changes made through it appear in the next toNbt.
     */
    public List<ConsequenceEffect> getEffects() { return effects; }
    public long getAppliedTimestamp() { return appliedTimestamp; }
    public int getRoll() { return roll; }
    public String getCategory() { return category; }

    public void setTitle(String title) { this.title = title; }
    public void setDescription(String description) { this.description = description; }
    public void setRpEffects(String rpEffects) { this.rpEffects = rpEffects; }
    public void setEffects(List<ConsequenceEffect> effects) { this.effects = effects; }
    public void setRoll(int roll) { this.roll = roll; }
    public void setCategory(String category) { this.category = category; }
}
