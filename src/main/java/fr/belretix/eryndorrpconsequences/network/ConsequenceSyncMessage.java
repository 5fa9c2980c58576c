/*
 * Carries one player's serialized consequences from the server to the client, and hands them to
 * the consequences screen if that screen is the one currently open. ApplyConsequenceMessage sends
 * it to the staff member who applied a consequence. On the client, it is decoded into a fresh
 * PlayerConsequences and passed, together with the target UUID, to the screen's onConsequencesSync
 * method through reflection.
 */
package fr.belretix.eryndorrpconsequences.network;

import fr.belretix.eryndorrpconsequences.EryndorRPConsequencesMod;
import fr.belretix.eryndorrpconsequences.consequence.PlayerConsequences;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Serveur → Client : synchronise les données de conséquences d'un joueur.
 * Envoyé après l'application d'une conséquence.
 */
public record ConsequenceSyncMessage(UUID targetUUID, CompoundTag consequencesNbt) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ConsequenceSyncMessage> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("eryndorrp_consequences", "consequence_sync")
    );

    /**
     * Uses the same layout as ApplyConsequenceMessage: a UUID followed by one NBT compound, read
     * back in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ConsequenceSyncMessage> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                buf.writeUUID(msg.targetUUID());
                buf.writeNbt(msg.consequencesNbt());
            },
            buf -> new ConsequenceSyncMessage(buf.readUUID(), buf.readNbt())
    );

    @Override
    public CustomPacketPayload.Type<ConsequenceSyncMessage> type() {
        return TYPE;
    }

    public static void handleData(ConsequenceSyncMessage message, IPayloadContext context) {
        // Processed only when received on the client side.
        if (context.flow() != PacketFlow.CLIENTBOUND) return;

        context.enqueueWork(() -> {
            try {
                // On récupère l'instance client via réflexion pour éviter un crash serveur
                Class<?> mc = Class.forName("net.minecraft.client.Minecraft");
                Object instance = mc.getMethod("getInstance").invoke(null);
                // Reads the client's public screen field, which is null when no screen is open.
                Object screen = mc.getField("screen").get(instance);
                
                // Compares the exact class name, so any other screen, including a subclass, leaves
                // the data unused.
                if (screen != null && screen.getClass().getName().equals("fr.belretix.eryndorrpconsequences.client.gui.ConsequencesScreen")) {
                    // On désérialise les conséquences reçues puis on les transmet à l'écran
                    PlayerConsequences cons = new PlayerConsequences();
                    // Null is passed as the lookup provider because
                    // PlayerConsequences.deserializeNBT never reads it.
                    cons.deserializeNBT(null, message.consequencesNbt());
                    
                    // The screen must expose a public onConsequencesSync(UUID, PlayerConsequences)
                    // method; otherwise the lookup throws and the catch below logs it at debug
                    // level.
                    Method method = screen.getClass().getMethod("onConsequencesSync", UUID.class, PlayerConsequences.class);
                    method.invoke(screen, message.targetUUID(), cons);
                }
            } catch (Exception e) {
                // Pas d'écran de conséquences ouvert ou erreur : log discret
                EryndorRPConsequencesMod.LOGGER.debug("ConsequenceSyncMessage: no active ConsequencesScreen or error: {}", e.getMessage());
            }
        });
    }
}
