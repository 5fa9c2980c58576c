/*
 * Removes one consequence, chosen by id, from an online target's consequence attachment on request
 * of a permitted sender. On the main thread, the handler captures the consequence title and then
 * removes the entry. If removal succeeds, it writes the attachment back, refreshes the target's
 * effects and balise medical status, and sends chat feedback naming the patient. The sender then
 * receives the target's serialized consequences whether or not anything was removed, so their
 * screen matches the server.
 */
package fr.belretix.eryndorrpconsequences.network;

import fr.belretix.eryndorrpconsequences.EryndorRPConsequencesMod;
import fr.belretix.eryndorrpconsequences.consequence.ConsequenceData;
import fr.belretix.eryndorrpconsequences.consequence.PlayerConsequences;
import fr.belretix.eryndorrpconsequences.util.BaliseHelper;
import fr.belretix.eryndorrpconsequences.util.EffectsHelper;
import fr.belretix.eryndorrpconsequences.util.PermissionHelper;
import fr.belretix.eryndorrpcore.idcard.HeadTraumaTracker;
import fr.belretix.eryndorrpcore.idcard.IdCardData;
import fr.belretix.eryndorrpcore.idcard.IdCardService;
import fr.belretix.eryndorrpcore.profile.CharacterProfile;
import fr.belretix.eryndorrpcore.profile.ProfileService;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RemoveConsequenceMessage(UUID targetPlayerUUID, UUID consequenceId) implements CustomPacketPayload {
    public static final Type<RemoveConsequenceMessage> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("eryndorrp_consequences", "remove_consequence")
    );

    /**
     * Both UUIDs are written and read in the same order, target first and consequence second;
     * swapping either side would mix them up.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RemoveConsequenceMessage> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                buf.writeUUID(msg.targetPlayerUUID());
                buf.writeUUID(msg.consequenceId());
            },
            buf -> new RemoveConsequenceMessage(buf.readUUID(), buf.readUUID())
    );

    @Override
    public Type<RemoveConsequenceMessage> type() {
        return TYPE;
    }

    public static void handleData(final RemoveConsequenceMessage message, final IPayloadContext context) {
        // Only serverbound packets from a ServerPlayer are processed, and the work is deferred to
        // the main server thread.
        if (context.flow() == PacketFlow.SERVERBOUND && context.player() instanceof ServerPlayer sender) {
            context.enqueueWork(() -> {
                // A sender without permission gets neither changes nor a sync reply.
                if (!PermissionHelper.hasPermission(sender, "consequences.manage", 2)) {
                    return;
                }

                // Only online players are looked up. An offline target is logged and the handler
                // returns before the sync at the end, so the sender gets no reply.
                ServerPlayer target = sender.server.getPlayerList().getPlayer(message.targetPlayerUUID());
                if (target == null) {
                    EryndorRPConsequencesMod.LOGGER.warn("RemoveConsequenceMessage: target {} not found", message.targetPlayerUUID());
                    return;
                }

                PlayerConsequences consequences = target.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES);
                // The title is read before removal because the entry cannot be found afterwards;
                // it stays empty if the id is not among the active consequences.
                String consequenceTitle = "";

                // Récupérer le titre avant suppression
                for (ConsequenceData data : consequences.getActiveConsequences()) {
                    if (data.getId().equals(message.consequenceId())) {
                        consequenceTitle = data.getTitle();
                        break;
                    }
                }

                // When this returns false, the write-back, effect refresh and chat messages are
                // skipped, but the sync below still runs.
                boolean removed = consequences.removeConsequence(message.consequenceId());

                if (removed) {
                    // Writes the modified instance back into the target's attachment.
                    target.setData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES, consequences);
                    EryndorRPConsequencesMod.LOGGER.info("{} a retiré la conséquence {} de {}", sender.getName().getString(), message.consequenceId(), target.getName().getString());
                    // Effects and balise status are refreshed after the removal so they reflect
                    // only the remaining consequences.
                    EffectsHelper.updatePlayerEffects(target);
                    BaliseHelper.updateBaliseMedicalStatus(target);

                    // Messages de médecine / feedback
                    String finalTitle = consequenceTitle.isEmpty() ? "Inconnue" : consequenceTitle;
                    String patientName = "";
                    
                    // Priorité 1 : Nom RP depuis le profil
                    try {
                        // Priority 1 uses the same active-profile match and quote-stripping
                        // cleanup as the player-list handler; an exception just leaves the name
                        // empty.
                        CompoundTag persistentData = target.getPersistentData();
                        if (persistentData.hasUUID("eryndorrp:active_profile")) {
                            UUID activeProfileId = persistentData.getUUID("eryndorrp:active_profile");
                            for (CharacterProfile prof : ProfileService.getPlayerProfiles(target)) {
                                if (prof.profileId().equals(activeProfileId)) {
                                    if (prof.roleplayName() != null) {
                                        String cleaned = prof.roleplayName().replace("\"", "").replace("'", "").trim();
                                        if (!cleaned.isEmpty() && !cleaned.equalsIgnoreCase("null")) {
                                            patientName = cleaned;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {}
                    
                    // Priorité 2 : Via la balise
                    if (patientName.isEmpty()) {
                        try {
                            // Priority 2 is tried only if the profile gave nothing, using card
                            // data resolved from the target's owned balise.
                            ItemStack balise = HeadTraumaTracker.findOwnedBalise(target);
                            if (!balise.isEmpty()) {
                                IdCardData cardData = IdCardService.resolveCardData(target.server.getPlayerList(), balise, target.getUUID());
                                if (cardData.roleplayName() != null) {
                                    String cleaned = cardData.roleplayName().replace("\"", "").replace("'", "").trim();
                                    if (!cleaned.isEmpty() && !cleaned.equalsIgnoreCase("null")) {
                                        patientName = cleaned;
                                    }
                                }
                            }
                        } catch (Exception e) {}
                    }
                    
                    // Priorité 3 : Pseudo Minecraft
                    if (patientName.isEmpty()) {
                        // The account name is the final fallback, so patientName is never empty
                        // when used below.
                        patientName = target.getName().getString();
                    }

                    // When a sender treats themselves, only the patient message is sent, so they
                    // do not get two lines.
                    if (sender.getUUID().equals(target.getUUID())) {
                        target.sendSystemMessage(Component.literal("§a§l[Médical] Votre conséquence '§l" + finalTitle + "§a' a été soignée."));
                    } else {
                        // Otherwise the sender gets a confirmation naming the patient, and the
                        // target gets their own notice.
                        sender.sendSystemMessage(Component.literal("§a§l[Médical] §eVous avez soigné la conséquence '§l" + finalTitle + "§e' de " + patientName + "."));
                        target.sendSystemMessage(Component.literal("§a§l[Médical] Votre conséquence '§l" + finalTitle + "§a' a été soignée."));
                    }
                }

                // Toujours synchroniser
                CompoundTag nbt = consequences.serializeNBT(target.registryAccess());
                // Runs whether or not the removal succeeded, sending the target's current
                // consequences keyed by the target's UUID back to the sender.
                PacketDistributor.sendToPlayer(sender, new ConsequenceSyncMessage(target.getUUID(), nbt));
            });
        }
    }
}
