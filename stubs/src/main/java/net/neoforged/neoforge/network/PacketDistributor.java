// Stand-in for NeoForge's PacketDistributor: sends a payload through its codec, to bytes and back, to the other side.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Le joueur dont le client tourne dans ce jeu (partie solo) ; les autres n'ont pas de client ici. */
    public static ServerPlayer clientPlayer;
    /** Le travail mis en file par les gestionnaires, exécuté sur le fil principal. */
    public static final Queue<Runnable> WORK = new ArrayDeque<>();

    private PacketDistributor() {}

    /**
     * The handler runs inside this call, on the caller's thread, with no network trip, and the
     * sending player is always the local client player.
     */
    public static void sendToServer(CustomPacketPayload payload) {
        handle(transmit(payload), PacketFlow.SERVERBOUND, clientPlayer);
    }

    /**
     * A payload for any other player is still encoded and decoded, then dropped, because only the
     * local client player has a client here.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = transmit(payload);
        if (clientPlayer != null && clientPlayer.getUUID().equals(player.getUUID())) {
            handle(received, PacketFlow.CLIENTBOUND, clientPlayer);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T transmit(T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        PayloadRegistrar.Channel<T> channel = channel(payload);
        channel.codec().encode(buf, payload);
        return channel.codec().decode(buf);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(T payload, PacketFlow flow, Player player) {
        channel(payload).handler().accept(payload, new IPayloadContext() {
            @Override
            public PacketFlow flow() {
                return flow;
            }

            @Override
            public Player player() {
                return player;
            }

            @Override
            public void enqueueWork(Runnable task) {
                WORK.add(task);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> PayloadRegistrar.Channel<T> channel(T payload) {
        PayloadRegistrar.Channel<T> channel = (PayloadRegistrar.Channel<T>) PayloadRegistrar.CHANNELS.get(payload.type().id());
        if (channel == null) throw new IllegalStateException("Payload non enregistré : " + payload.type().id());
        return channel;
    }
}
