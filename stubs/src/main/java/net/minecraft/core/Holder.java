// Stand-in for Minecraft's Holder: a registered value with its id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Holder<T> {
    T value();

    final class Reference<T> implements Holder<T> {
        private final ResourceLocation id;
        private final T value;

        Reference(ResourceLocation id, T value) {
            this.id = id;
            this.value = value;
        }

        /**
         * The game's Holder.Reference has no id(); its key() gives a ResourceKey instead.
         */
        public ResourceLocation id() {
            return id;
        }

        @Override
        public T value() {
            return value;
        }
    }
}
