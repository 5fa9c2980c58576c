// Stand-in for Minecraft's Registry: ids mapped to values, both ways, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();

    /**
     * Registering here works at any time; the game freezes its registries after startup and then
     * throws on new entries.
     */
    public T register(ResourceLocation id, T value) {
        if (byId.putIfAbsent(id, new Holder.Reference<>(id, value)) != null) {
            throw new IllegalStateException("Déjà enregistré : " + id);
        }
        return value;
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public ResourceLocation getKey(T value) {
        for (Holder.Reference<T> ref : byId.values()) {
            if (ref.value() == value) return ref.id();
        }
        return null;
    }

    public Map<ResourceLocation, Holder.Reference<T>> entries() {
        return byId;
    }
}
