// Stand-in for NeoForge's PayloadRegistrar: binds each payload type to its codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class PayloadRegistrar {
    public record Channel<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                         BiConsumer<T, IPayloadContext> handler) {}

    /** Les canaux du jeu, par id de type. */
    public static final Map<ResourceLocation, Channel<?>> CHANNELS = new LinkedHashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, IPayloadContext> handler) {
        // One static map serves both sides for the whole run, and no versions are negotiated per
        // connection as NeoForge does.
        if (CHANNELS.putIfAbsent(type.id(), new Channel<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload déjà enregistré : " + type.id());
        }
        return this;
    }
}
