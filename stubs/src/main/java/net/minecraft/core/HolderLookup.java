// Stand-in for Minecraft's HolderLookup: the registries handed to (de)serializers; nothing reads them here.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
