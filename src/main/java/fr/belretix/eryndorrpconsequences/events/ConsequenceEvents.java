package fr.belretix.eryndorrpconsequences.events;

import fr.belretix.eryndorrpconsequences.EryndorRPConsequencesMod;
import fr.belretix.eryndorrpconsequences.consequence.PlayerConsequences;
import fr.belretix.eryndorrpconsequences.util.BaliseHelper;
import fr.belretix.eryndorrpconsequences.util.EffectsHelper;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Événements joueur : les conséquences survivent à la mort, et leurs effets
 * comme le statut de la balise sont rétablis à la réapparition et à la connexion.
 */
public class ConsequenceEvents {

    // ── Mort : l'attachment n'est pas copié seul, on le recopie ──
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!event.isWasDeath()) return;
        if (!(event.getOriginal() instanceof ServerPlayer original) || !(event.getEntity() instanceof ServerPlayer player)) return;

        PlayerConsequences copy = new PlayerConsequences();
        copy.deserializeNBT(player.registryAccess(),
                original.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES).serializeNBT(original.registryAccess()));
        player.setData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES, copy);
    }

    // ── Réapparition : effets et balise ─────────────────────────
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            EffectsHelper.updatePlayerEffects(player);
            BaliseHelper.updateBaliseMedicalStatus(player);
        }
    }

    // ── Connexion : effets et balise ────────────────────────────
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            EffectsHelper.updatePlayerEffects(player);
            BaliseHelper.updateBaliseMedicalStatus(player);
        }
    }
}
