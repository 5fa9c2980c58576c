/*
 * Answers a permitted sender's request for one online player's consequences by sending back that
 * player's serialized consequence data. Nothing is modified. The reply is tagged with the target's
 * UUID.
 */
package fr.belretix.eryndorrpconsequences.network;

import fr.belretix.eryndorrpconsequences.EryndorRPConsequencesMod;
import fr.belretix.eryndorrpconsequences.consequence.PlayerConsequences;
import fr.belretix.eryndorrpconsequences.util.PermissionHelper;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RequestPlayerConsequencesMessage(UUID targetPlayerUUID) implements CustomPacketPayload {
    public static final Type<RequestPlayerConsequencesMessage> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("eryndorrp_consequences", "request_player_consequences")
    );

    /**
     * The payload is a single UUID, written and read in the same position.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestPlayerConsequencesMessage> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> buf.writeUUID(msg.targetPlayerUUID()),
            buf -> new RequestPlayerConsequencesMessage(buf.readUUID())
    );

    @Override
    public Type<RequestPlayerConsequencesMessage> type() {
        return TYPE;
    }

    public static void handleData(final RequestPlayerConsequencesMessage message, final IPayloadContext context) {
        // Handled only when serverbound from a ServerPlayer, and run on the main server thread.
        if (context.flow() == PacketFlow.SERVERBOUND && context.player() instanceof ServerPlayer sender) {
            context.enqueueWork(() -> {
                if (!PermissionHelper.hasPermission(sender, "consequences.manage", 2)) {
                    return;
                }

                // An offline or unknown target ends the handler silently, with no reply to the
                // sender.
                ServerPlayer target = sender.server.getPlayerList().getPlayer(message.targetPlayerUUID());
                if (target == null) return;

                PlayerConsequences consequences = target.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES);
                // The data is serialized with the target's registry access, into the same NBT form
                // the removal handler sends.
                CompoundTag nbt = consequences.serializeNBT(target.registryAccess());
                
                // On renvoie au sender le ConsequenceSyncMessage avec l'UUID de la cible.
                PacketDistributor.sendToPlayer(sender, new ConsequenceSyncMessage(target.getUUID(), nbt));
            });
        }
    }
}
