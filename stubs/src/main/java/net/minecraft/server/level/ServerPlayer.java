// Stand-in for Minecraft's ServerPlayer: identity, permission level, attachments, persistent data, inventory and effects.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    private final String name;
    private final UUID uuid;
    private final int permissionLevel;
    private final Inventory inventory = new Inventory();
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();

    /** Joueur hors ligne : l'UUID vient du nom, comme sur un serveur sans authentification. */
    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissionLevel = permissionLevel;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    /**
     * The level is fixed at construction; the game looks it up in the server's operator list on
     * each check, so op changes never reach this player.
     */
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public HolderLookup.Provider registryAccess() {
        return server.registryAccess();
    }

    public void sendSystemMessage(Component message) {
        server.chat(name, message);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    // ─── Attachments ─────────────────────────────────────────

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return (T) attachments.computeIfAbsent(type.get(), AttachmentType::createDefault);
    }

    public <T> void setData(Supplier<AttachmentType<T>> type, T value) {
        attachments.put(type.get(), value);
    }

    // ─── Effets ──────────────────────────────────────────────

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect.value());
    }

    public boolean addEffect(MobEffectInstance instance) {
        MobEffectInstance current = effects.get(instance.getEffect().value());
        if (current == null) {
            effects.put(instance.getEffect().value(), instance);
            return true;
        }
        return current.update(instance);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect.value()) != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public void tickEffects() {
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) it.remove();
        }
    }

    // ─── Sauvegarde ──────────────────────────────────────────

    /** Ce que le serveur écrit pour ce joueur : attachments, données persistantes, inventaire. */
    public CompoundTag save() {
        // Active effects are not written here, while the game saves them under "active_effects",
        // so effects do not survive save and load.
        CompoundTag tag = new CompoundTag();
        CompoundTag saved = new CompoundTag();
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(e.getKey());
            // Every attachment is cast to INBTSerializable, so one without a serializer throws
            // ClassCastException; NeoForge skips attachments that have no serializer.
            saved.put(id.toString(), ((INBTSerializable<?>) e.getValue()).serializeNBT(registryAccess()));
        }
        tag.put("neoforge:attachments", saved);
        tag.put("NeoForgeData", persistentData.copy());
        tag.put("Inventory", inventory.save());
        return tag;
    }

    @SuppressWarnings("unchecked")
    public void load(CompoundTag tag) {
        CompoundTag saved = tag.getCompound("neoforge:attachments");
        for (String key : saved.getAllKeys()) {
            // An id with no registered attachment type throws NoSuchElementException here;
            // NeoForge logs it and skips that entry.
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.getHolder(ResourceLocation.parse(key)).orElseThrow().value();
            Object value = type.createDefault();
            ((INBTSerializable<Tag>) value).deserializeNBT(registryAccess(), saved.get(key));
            attachments.put(type, value);
        }
        CompoundTag data = tag.getCompound("NeoForgeData");
        for (String key : data.getAllKeys()) persistentData.put(key, data.get(key).copy());
        inventory.load(tag.getList("Inventory", Tag.TAG_COMPOUND));
    }
}
