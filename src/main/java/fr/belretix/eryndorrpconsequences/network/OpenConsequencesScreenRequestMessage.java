/*
 * Handles an empty client request for the list of online players, answered only to a requester who
 * passes the "consequences.manage" permission check. The handler runs on the server's main thread.
 * It walks every online player and builds one entry holding their UUID, account name and a
 * roleplay name. That name is resolved from up to three sources in a fixed order, and the first
 * source yielding a usable name wins. The finished list goes back in a single
 * ConsequencePlayerListResponseMessage to the requester alone.
 */
package fr.belretix.eryndorrpconsequences.network;

import fr.belretix.eryndorrpconsequences.util.PermissionHelper;
import fr.belretix.eryndorrpcore.idcard.HeadTraumaTracker;
import fr.belretix.eryndorrpcore.idcard.IdCardData;
import fr.belretix.eryndorrpcore.idcard.IdCardService;
import fr.belretix.eryndorrpcore.network.EryndorrpCoreModVariables;
import fr.belretix.eryndorrpcore.profile.CharacterProfile;
import fr.belretix.eryndorrpcore.profile.ProfileService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * The record has no components: receiving this payload is the whole request.
 */
public record OpenConsequencesScreenRequestMessage() implements CustomPacketPayload {
    public static final Type<OpenConsequencesScreenRequestMessage> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("eryndorrp_consequences", "open_consequences_request")
    );

    /**
     * The encoder writes nothing and the decoder builds a fresh empty instance, so the payload
     * carries zero bytes after its type id.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenConsequencesScreenRequestMessage> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {},
            buf -> new OpenConsequencesScreenRequestMessage()
    );

    @Override
    public Type<OpenConsequencesScreenRequestMessage> type() {
        return TYPE;
    }

    public static void handleData(final OpenConsequencesScreenRequestMessage message, final IPayloadContext context) {
        // Only packets flowing to the server from a ServerPlayer are handled; anything else is
        // dropped without a reply.
        if (context.flow() == PacketFlow.SERVERBOUND && context.player() instanceof ServerPlayer player) {
            // enqueueWork moves the body onto the main server thread, where the player list and
            // player data attachments are read.
            context.enqueueWork(() -> {
                // A requester who fails the check gets no response and no error message.
                if (!PermissionHelper.hasPermission(player, "consequences.manage", 2)) {
                    return;
                }

                // Gets one entry per online player, the requester included.
                List<ConsequencePlayerListResponseMessage.PlayerEntry> entries = new ArrayList<>();
                
                for (ServerPlayer p : player.server.getPlayerList().getPlayers()) {
                    // Stays empty unless a source yields a cleaned, non-empty name other than
                    // "null"; an empty string is sent when all three sources fail.
                    String rpName = "";
                    
                    // 1. Tentative via les profils
                    try {
                        // Source 1 reads the active profile UUID from the player's persistent data
                        // and matches it against their profiles. The loop breaks on the first
                        // matching profile even when its name is null or rejected, so no other
                        // profile is consulted.
                        CompoundTag persistentData = p.getPersistentData();
                        if (persistentData.hasUUID("eryndorrp:active_profile")) {
                            UUID activeProfileId = persistentData.getUUID("eryndorrp:active_profile");
                            for (CharacterProfile prof : ProfileService.getPlayerProfiles(p)) {
                                if (prof.profileId().equals(activeProfileId)) {
                                    if (prof.roleplayName() != null) {
                                        // Cleaning strips every double and single quote, then
                                        // trims: "'Aren' " becomes Aren, while " null " becomes
                                        // "null" and is rejected by the next test.
                                        String cleaned = prof.roleplayName().replace("\"", "").replace("'", "").trim();
                                        if (!cleaned.isEmpty() && !cleaned.equalsIgnoreCase("null")) {
                                            rpName = cleaned;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {}
                    
                    // 2. Fallback via la balise
                    if (rpName.isEmpty()) {
                        // Any exception in this source leaves rpName empty, so the next source is
                        // still tried.
                        try {
                            // Source 2 is reached only when source 1 gave nothing; it resolves
                            // card data from the player's owned balise, passing the player list
                            // and the player's own UUID.
                            ItemStack balise = HeadTraumaTracker.findOwnedBalise(p);
                            if (!balise.isEmpty()) {
                                IdCardData cardData = IdCardService.resolveCardData(p.server.getPlayerList(), balise, p.getUUID());
                                if (cardData.roleplayName() != null) {
                                    String cleaned = cardData.roleplayName().replace("\"", "").replace("'", "").trim();
                                    if (!cleaned.isEmpty() && !cleaned.equalsIgnoreCase("null")) {
                                        rpName = cleaned;
                                    }
                                }
                            }
                        } catch (Exception e) {}
                    }

                    // 3. Fallback via PlayerVariables
                    if (rpName.isEmpty()) {
                        try {
                            // Source 3 is the last resort and reads RoleplayName from the player's
                            // core mod variables attachment, with the same cleaning and rejection
                            // rules.
                            EryndorrpCoreModVariables.PlayerVariables variables = p.getData(EryndorrpCoreModVariables.PLAYER_VARIABLES);
                            if (variables.RoleplayName != null) {
                                String cleaned = variables.RoleplayName.replace("\"", "").replace("'", "").trim();
                                if (!cleaned.isEmpty() && !cleaned.equalsIgnoreCase("null")) {
                                    rpName = cleaned;
                                }
                            }
                        } catch (Exception e) {}
                    }

                    // The account name is always filled, so the client can show it when rpName is
                    // empty.
                    entries.add(new ConsequencePlayerListResponseMessage.PlayerEntry(p.getUUID(), p.getName().getString(), rpName));
                }
                
                // The reply goes only to the requester, not to the listed players.
                PacketDistributor.sendToPlayer(player, new ConsequencePlayerListResponseMessage(entries));
            });
        }
    }
}
