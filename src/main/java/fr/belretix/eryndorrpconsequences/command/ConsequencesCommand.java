/*
 * Registers /consequences when the server builds its command tree. Without arguments it lists the
 * caller's own active consequences. The targets form needs "consequences.read" at level 2 and
 * lists them for each selected player. listConsequences first resolves a roleplay display name by
 * trying the active profile, then the owned balise, then the Minecraft name. It then sends a
 * header and one entry per consequence, with "[Nom]" filled in.
 */
package fr.belretix.eryndorrpconsequences.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import fr.belretix.eryndorrpconsequences.EryndorRPConsequencesMod;
import fr.belretix.eryndorrpconsequences.consequence.ConsequenceData;
import fr.belretix.eryndorrpconsequences.consequence.PlayerConsequences;
import fr.belretix.eryndorrpconsequences.util.PermissionHelper;
import fr.belretix.eryndorrpcore.idcard.HeadTraumaTracker;
import fr.belretix.eryndorrpcore.idcard.IdCardData;
import fr.belretix.eryndorrpcore.idcard.IdCardService;
import fr.belretix.eryndorrpcore.profile.CharacterProfile;
import fr.belretix.eryndorrpcore.profile.ProfileService;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Commande /consequences.
 * Detecte le vrai nom RP (Profil ou Balise) pour l'affichage.
 */
@EventBusSubscriber(modid = EryndorRPConsequencesMod.MODID)
public final class ConsequencesCommand {

    /**
     * Only static members exist, so instantiation is blocked.
     */
    private ConsequencesCommand() {}

    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        LiteralArgumentBuilder<CommandSourceStack> cmd = Commands.literal("consequences")
                .executes(ctx -> {
                    // getPlayerOrException throws when the source is the console or a command
                    // block. Any exception caught here becomes the in-game-only failure message
                    // and a result of 0.
                    try {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        return listConsequences(ctx.getSource(), Collections.singleton(player));
                    } catch (Exception e) {
                        ctx.getSource().sendFailure(Component.literal("Cette commande doit être exécutée en jeu par un joueur."));
                        return 0;
                    }
                })
                .then(Commands.argument("targets", EntityArgument.players())
                        .requires(src -> PermissionHelper.hasPermission(src, "consequences.read", 2))
                        .executes(ctx -> listConsequences(ctx.getSource(),
                                EntityArgument.getPlayers(ctx, "targets")))
                );

        dispatcher.register(cmd);
    }

    /**
     * Returns the number of targets processed, whether or not they have consequences: two targets,
     * one with none, still return 2.
     */
    private static int listConsequences(CommandSourceStack source, Collection<ServerPlayer> targets) {
        for (ServerPlayer target : targets) {
            PlayerConsequences consequences = target.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES);
            List<ConsequenceData> list = consequences.getActiveConsequences();

            // An empty string means "no name found yet". Each later stage runs only while it stays
            // empty, and if all stages fail, the player's Minecraft name is used.
            String charName = "";

            // 1. Tentative via Profil (NBT)
            try {
                // Any exception in the profile lookup is swallowed, so a failure simply falls
                // through to the balise stage.
                CompoundTag nbt = target.getPersistentData();
                if (nbt.hasUUID("eryndorrp:active_profile")) {
                    UUID activeId = nbt.getUUID("eryndorrp:active_profile");
                    for (CharacterProfile p : ProfileService.getPlayerProfiles(target)) {
                        if (p.profileId().equals(activeId)) {
                            if (p.roleplayName() != null) {
                                // Cleanup strips every single and double quote and then trims. For
                                // example, "\"Aldric\" " becomes "Aldric", while "'null'" becomes
                                // "null" and is rejected like an empty name.
                                String raw = p.roleplayName().replace("\"", "").replace("'", "").trim();
                                if (!raw.isEmpty() && !raw.equalsIgnoreCase("null")) charName = raw;
                            }
                            // The loop stops at the first matching profile even when its name was
                            // rejected, leaving the balise stage to try.
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {}

            // 2. Tentative via Balise (Physique)
            if (charName.isEmpty()) {
                try {
                    ItemStack balise = HeadTraumaTracker.findOwnedBalise(target);
                    // An empty stack means the player has no balise, so the card lookup is
                    // skipped.
                    if (!balise.isEmpty()) {
                        IdCardData cardData = IdCardService.resolveCardData(target.server.getPlayerList(), balise, target.getUUID());
                        if (cardData.roleplayName() != null) {
                            String raw = cardData.roleplayName().replace("\"", "").replace("'", "").trim();
                            if (!raw.isEmpty() && !raw.equalsIgnoreCase("null")) charName = raw;
                        }
                    }
                } catch (Exception ignored) {}
            }

            // 3. Fallback Minecraft
            if (charName.isEmpty() || charName.equals("\"\"")) charName = target.getName().getString();

            if (list.isEmpty()) {
                source.sendSystemMessage(Component.literal("§a[Consequences] " + charName + " n'a aucune consequence active."));
                continue;
            }

            // The § sequences are Minecraft formatting codes (colour and bold); the header shows
            // the count of active consequences.
            source.sendSystemMessage(Component.literal("§6§l=== Consequences actives de " + charName + " (" + list.size() + ") ==="));
            for (ConsequenceData data : list) {
                // String.replace substitutes every "[Nom]" in the description with the resolved
                // name.
                String desc = data.getDescription().replace("[Nom]", charName);
                source.sendSystemMessage(Component.literal("§c§l• " + data.getTitle()));
                source.sendSystemMessage(Component.literal("  §7Diagnostic : " + desc));
            }
        }
        return targets.size();
    }
}
