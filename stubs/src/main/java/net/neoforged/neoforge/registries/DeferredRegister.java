// Stand-in for NeoForge's DeferredRegister: entries declared early, created and registered when the mod bus is handed over.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<String, Holder<T, ?>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        Holder<T, I> holder = new Holder<>(factory);
        // A repeated name silently replaces the earlier entry here, whereas NeoForge's
        // DeferredRegister throws on a duplicate registration.
        entries.put(name, holder);
        return holder;
    }

    public void register(IEventBus modBus) {
        if (registered) throw new IllegalStateException("Registre déjà enregistré : " + namespace);
        registered = true;
        // Entries are created and registered at once, not later when NeoForge fires its registry
        // event on the mod bus.
        entries.forEach((name, holder) -> registry.register(ResourceLocation.fromNamespaceAndPath(namespace, name), holder.create()));
    }

    private static final class Holder<T, I extends T> implements Supplier<I> {
        private final Supplier<? extends I> factory;
        private I value;

        Holder(Supplier<? extends I> factory) {
            this.factory = factory;
        }

        T create() {
            value = factory.get();
            return value;
        }

        @Override
        public I get() {
            if (value == null) throw new IllegalStateException("Entrée pas encore enregistrée");
            return value;
        }
    }
}
