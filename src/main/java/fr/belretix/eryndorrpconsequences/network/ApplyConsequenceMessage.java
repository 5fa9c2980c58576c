/*
 * Carries a staff request from a client to attach one consequence to an online player, and carries
 * it out on the server. The handler checks direction and permission, then decodes the consequence
 * and appends it to the target's PLAYER_CONSEQUENCES attachment. It then refreshes effects and the
 * balise medical status, sends the sender a ConsequenceSyncMessage with the target's full list,
 * resolves a display name, and reports the result in chat. applyEffects and applyEffect turn each
 * ConsequenceEffect into a vanilla mob effect, skipping those that EffectsHelper forbids.
 */
package fr.belretix.eryndorrpconsequences.network;

import fr.belretix.eryndorrpconsequences.EryndorRPConsequencesMod;
import fr.belretix.eryndorrpconsequences.consequence.ConsequenceData;
import fr.belretix.eryndorrpconsequences.consequence.ConsequenceEffect;
import fr.belretix.eryndorrpconsequences.consequence.PlayerConsequences;
import fr.belretix.eryndorrpconsequences.util.BaliseHelper;
import fr.belretix.eryndorrpconsequences.util.EffectsHelper;
import fr.belretix.eryndorrpconsequences.util.PermissionHelper;
import fr.belretix.eryndorrpcore.idcard.HeadTraumaTracker;
import fr.belretix.eryndorrpcore.idcard.IdCardData;
import fr.belretix.eryndorrpcore.idcard.IdCardService;
import fr.belretix.eryndorrpcore.profile.ProfileService;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client → Serveur : demande d'appliquer une conséquence à un joueur cible.
 * {@code targetUUID} = UUID MC du joueur cible.
 * {@code consequenceNbt} = CompoundTag sérialisé de la conséquence ({@link ConsequenceData#toNbt()}).
 */
public record ApplyConsequenceMessage(UUID targetUUID, CompoundTag consequenceNbt) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ApplyConsequenceMessage> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("eryndorrp_consequences", "apply_consequence")
    );

    /**
     * Writes the UUID and then the NBT compound, and the decoder reads them back in the same
     * order, so both sides must change together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ApplyConsequenceMessage> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                buf.writeUUID(msg.targetUUID());
                buf.writeNbt(msg.consequenceNbt());
            },
            buf -> new ApplyConsequenceMessage(buf.readUUID(), buf.readNbt())
    );

    @Override
    public CustomPacketPayload.Type<ApplyConsequenceMessage> type() {
        return TYPE;
    }

    public static void handleData(ApplyConsequenceMessage message, IPayloadContext context) {
        // Drops the payload unless it travelled from client to server.
        if (context.flow() != PacketFlow.SERVERBOUND) return;

        // Payloads whose sender is not a server player are ignored.
        if (!(context.player() instanceof ServerPlayer sender)) return;

        // The rest runs as queued work on the server thread rather than directly in the network
        // handler.
        context.enqueueWork(() -> {
            // Vérification de la permission
            if (!PermissionHelper.hasPermission(sender, "consequences.manage", 2)) return;

            // Récupère le joueur cible
            ServerPlayer target = sender.server.getPlayerList().getPlayer(message.targetUUID());
            if (target == null) {
                EryndorRPConsequencesMod.LOGGER.warn("ApplyConsequenceMessage: target {} not found", message.targetUUID());
                return;
            }

            // Désérialise la conséquence
            ConsequenceData data = ConsequenceData.fromNbt(message.consequenceNbt());

            // Attache la conséquence au joueur cible
            PlayerConsequences playerConsequences = target.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES);
            playerConsequences.addConsequence(data);
            target.setData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES, playerConsequences);

            // Met à jour les effets et propage l'état médical à la balise RP
            EffectsHelper.updatePlayerEffects(target);
            BaliseHelper.updateBaliseMedicalStatus(target);

            // Synchronise l'écran de l'expéditeur
            ConsequenceSyncMessage syncMsg = buildSyncMessage(target);
            // The sync goes to the sender, not the target, and carries the target's complete list
            // as it now stands in the attachment.
            PacketDistributor.sendToPlayer(sender, syncMsg);

            // Message chat vers les intéressés
            String patientName = "";
            try {
                CompoundTag persistentData = target.getPersistentData();
                if (persistentData.hasUUID("eryndorrp:active_profile")) {
                    UUID activeProfileId = persistentData.getUUID("eryndorrp:active_profile");
                    for (var profile : ProfileService.getPlayerProfiles(target)) {
                        if (profile.profileId().equals(activeProfileId)) {
                            if (profile.roleplayName() != null) {
                                // Quotes are stripped, and a blank result or the literal text
                                // "null" is rejected so that the next source is tried.
                                String clean = profile.roleplayName().replace("\"", "").replace("'", "").trim();
                                if (!clean.isEmpty() && !clean.equalsIgnoreCase("null")) patientName = clean;
                            }
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {}

            if (patientName.isEmpty()) {
                try {
                    ItemStack balise = HeadTraumaTracker.findOwnedBalise(target);
                    if (!balise.isEmpty()) {
                        IdCardData cardData = IdCardService.resolveCardData(target.server.getPlayerList(), balise, target.getUUID());
                        if (cardData.roleplayName() != null) {
                            String clean = cardData.roleplayName().replace("\"", "").replace("'", "").trim();
                            if (!clean.isEmpty() && !clean.equalsIgnoreCase("null")) patientName = clean;
                        }
                    }
                } catch (Exception ignored) {}
            }

            if (patientName.isEmpty()) {
                patientName = target.getName().getString();
            }

            // Replaces every "[Nom]" placeholder in the description with the resolved name. For
            // example, "[Nom] boite" becomes "Steve boite".
            String descClean = data.getDescription().replace("[Nom]", patientName);

            // When players apply a consequence to themselves, only the patient message is sent, so
            // it does not appear twice.
            if (sender.getUUID().equals(target.getUUID())) {
                target.sendSystemMessage(Component.literal("§c§l[Médical] On vous a appliqué une conséquence :"));
                target.sendSystemMessage(Component.literal("§c§l• " + data.getTitle()));
                target.sendSystemMessage(Component.literal("  §7Diagnostic : " + descClean));
            } else {
                sender.sendSystemMessage(Component.literal("§a§l[Médical] §eVous avez appliqué une conséquence à " + patientName + " :"));
                sender.sendSystemMessage(Component.literal("§c§l• " + data.getTitle()));
                sender.sendSystemMessage(Component.literal("  §7Diagnostic : " + descClean));

                target.sendSystemMessage(Component.literal("§c§l[Médical] On vous a appliqué une conséquence :"));
                target.sendSystemMessage(Component.literal("§c§l• " + data.getTitle()));
                target.sendSystemMessage(Component.literal("  §7Diagnostic : " + descClean));
            }

            EryndorRPConsequencesMod.LOGGER.info("{} a appliqué la conséquence '{}' à {}",
                    sender.getName().getString(), data.getTitle(), target.getName().getString());
        });
    }

    /**
     * Applique les effets de cette conséquence sur le joueur.
     */
    public static void applyEffects(ServerPlayer player, ConsequenceData data) {
        // Effects are applied in list order, each through applyEffect, so one failing effect does
        // not stop the rest.
        for (ConsequenceEffect eff : data.getEffects()) {
            applyEffect(player, eff);
        }
    }

    /**
     * Applique un effet individuel sur le joueur.
     */
    public static void applyEffect(ServerPlayer player, ConsequenceEffect eff) {
        // Each rejecting step logs a warning and returns. Any exception, such as one from an id
        // that cannot be parsed, is caught and logged here.
        try {
            // Forbidden effects are checked first; the check reads "poison" as "minecraft:poison".
            if (EffectsHelper.isProhibitedLethalEffect(eff.getEffectId())) {
                EryndorRPConsequencesMod.LOGGER.warn("Effet interdit (degats/mortel) ignore : {}", eff.getEffectId());
                return;
            }

            ResourceLocation loc = ResourceLocation.parse(eff.getEffectId());
            // Looks the id up in the built-in effect registry; ids absent from it are skipped with
            // a warning.
            Optional<Holder.Reference<MobEffect>> holder = BuiltInRegistries.MOB_EFFECT.getHolder(loc);
            if (holder.isEmpty()) {
                EryndorRPConsequencesMod.LOGGER.warn("Unknown mob effect: {}", eff.getEffectId());
                return;
            }

            // Permanent effects get Integer.MAX_VALUE ticks, about 3.4 years at 20 ticks per
            // second; other effects use their stored tick count.
            int duration = eff.isPermanent() ? Integer.MAX_VALUE : eff.getDurationTicks();

            // Un amplificateur négatif retire l'effet
            if (eff.getAmplifier() < 0) {
                // Removal happens before any instance is built, so the duration plays no part. For
                // example, an amplifier of -1 strips the effect whatever its current level.
                player.removeEffect(holder.get());
                return;
            }

            // Effet non ambiant, avec particules et icône visibles
            MobEffectInstance instance = new MobEffectInstance(holder.get(), duration, eff.getAmplifier(), false, true, true);
            
            // addEffect follows the vanilla merge rules, so an existing instance of the same
            // effect may be kept or combined rather than replaced.
            player.addEffect(instance);
        } catch (Exception e) {
            EryndorRPConsequencesMod.LOGGER.warn("Failed to apply effect {}: {}", eff.getEffectId(), e.getMessage());
        }
    }

    /** Construit un ConsequenceSyncMessage à partir des données actuelles du serveur. */
    private static ConsequenceSyncMessage buildSyncMessage(ServerPlayer target) {
        // Reads the attachment after the new entry was added, so the snapshot includes it.
        // registryAccess is passed, although serializeNBT does not use it.
        PlayerConsequences cons = target.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES);
        return new ConsequenceSyncMessage(target.getUUID(), cons.serializeNBT(target.registryAccess()));
    }
}
