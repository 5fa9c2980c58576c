/*
 * Sets up the mod at load time by creating the per-player consequences attachment registry and
 * binding it to the mod event bus. It also hooks the ConsequenceEvents handlers onto the game bus
 * and adds a key-mapping listener, on the client only. A networking listener registers six payload
 * types once NeoForge fires the payload registration event. Last, it declares the two permission
 * nodes the commands and messages check, both at level 2.
 */
package fr.belretix.eryndorrpconsequences;

import fr.belretix.eryndorrpconsequences.consequence.PlayerConsequences;
import fr.belretix.eryndorrpconsequences.events.ConsequenceEvents;
import fr.belretix.eryndorrpconsequences.init.ConsequencesKeyMappings;
import fr.belretix.eryndorrpconsequences.network.ApplyConsequenceMessage;
import fr.belretix.eryndorrpconsequences.network.ConsequencePlayerListResponseMessage;
import fr.belretix.eryndorrpconsequences.network.ConsequenceSyncMessage;
import fr.belretix.eryndorrpconsequences.network.OpenConsequencesScreenRequestMessage;
import fr.belretix.eryndorrpconsequences.network.RemoveConsequenceMessage;
import fr.belretix.eryndorrpconsequences.network.RequestPlayerConsequencesMessage;
import fr.belretix.eryndorrpcore.procedures.CommandPermissionProcedure;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Point d'entrée principal du mod EryndorRP-Consequences.
 * <p>
 * Initialise :
 *   - Le bus d'événements NeoForge
 *   - L'enregistrement des AttachmentTypes (sauvegarde données)
 *   - Les KeyMappings côté client
 *   - Le réseau custom EryndorRP (messages joueur ↔ serveur)
 */
@Mod(EryndorRPConsequencesMod.MODID)
public class EryndorRPConsequencesMod {
    /**
     * Shared static logger, used both by the constructor and by registerNetworking.
     */
    public static final Logger LOGGER = LogManager.getLogger(EryndorRPConsequencesMod.class);

    public static final String MODID = "eryndorrp_consequences";

    // --------------------------------------------------------
    // ATTACHMENTS (données persistantes par joueur)
    // --------------------------------------------------------

    /**
     * Registre des AttachmentTypes — déclaré une seule fois ici pour tout le mod.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
        DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, MODID);

    /**
     * The Supplier only resolves once ATTACHMENT_TYPES has been bound to the mod bus.
     * PlayerConsequences::new is the default factory, so getData on a player with no saved data
     * yields a fresh empty instance rather than null. The serializable builder makes the data
     * persist with the player's NBT.
     */
    public static final Supplier<AttachmentType<PlayerConsequences>> PLAYER_CONSEQUENCES =
        ATTACHMENT_TYPES.register("player_consequences", () ->
            AttachmentType.serializable(PlayerConsequences::new).build());

    /**
     * NeoForge builds this once at load and injects the mod bus and container; every registration
     * below must happen here, before the registry and payload events fire.
     */
    public EryndorRPConsequencesMod(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("EryndorRP: Consequences — initialisation");

        // ── AttachmentTypes ──────────────────────────────────────
        ATTACHMENT_TYPES.register(modEventBus);

        // ── Event Bus NeoForge ───────────────────────────────────
        NeoForge.EVENT_BUS.register(ConsequenceEvents.class);

        // ── Client-only ──────────────────────────────────────────
        if (FMLEnvironment.dist.isClient()) {
            // The dist check keeps key-mapping registration off dedicated servers, where no key
            // mappings exist.
            modEventBus.addListener(ConsequencesKeyMappings::registerKeyMappings);
        }

        // ── Réseau (MessageType, codec, handler) ─────────────────
        modEventBus.addListener(this::registerNetworking);

        // ── Permissions ──────────────────────────────────────────
        // Admin : appliquer / retirer des consequences  (level 2 = /op)
        CommandPermissionProcedure.registerPermission("consequences.manage", 2);
        // Lecture : voir les consequences d'un joueur   (level 2 = /op)
        CommandPermissionProcedure.registerPermission("consequences.read",   2);

        LOGGER.info("EryndorRP: Consequences — chargement terminé. Touche par défaut : K");
    }

    /** Enregistre tous les messages réseau sur registrar EryndorRP. */
    private void registerNetworking(RegisterPayloadHandlersEvent event) {
        // The registrar is scoped to MODID, and each payload type declared through it is bound
        // here to its codec and handler.
        PayloadRegistrar registrar = event.registrar(MODID);

        // ── 1. Demande d'ouverture du menu (client → serveur) ──
        registrar.playBidirectional(
            OpenConsequencesScreenRequestMessage.TYPE,
            OpenConsequencesScreenRequestMessage.STREAM_CODEC,
                (message, ctx) -> OpenConsequencesScreenRequestMessage.handleData(message, ctx)
        );

        // ── 2. Réponse liste joueurs (serveur → client) ────────
        registrar.playBidirectional(
            ConsequencePlayerListResponseMessage.TYPE,
            ConsequencePlayerListResponseMessage.STREAM_CODEC,
                (message, ctx) -> ConsequencePlayerListResponseMessage.handleData(message, ctx)
        );

        // ── 3. Appliquer une consequence (client → serveur) ────
        registrar.playBidirectional(
            ApplyConsequenceMessage.TYPE,
            ApplyConsequenceMessage.STREAM_CODEC,
                (message, ctx) -> ApplyConsequenceMessage.handleData(message, ctx)
        );

        // ── 4. Retirer une consequence (client → serveur) ──────
        registrar.playBidirectional(
            RemoveConsequenceMessage.TYPE,
            RemoveConsequenceMessage.STREAM_CODEC,
                (message, ctx) -> RemoveConsequenceMessage.handleData(message, ctx)
        );

        // ── 5. Sync consequences (serveur → client) ────────────
        registrar.playBidirectional(
                ConsequenceSyncMessage.TYPE,
                ConsequenceSyncMessage.STREAM_CODEC,
                (message, ctx) -> ConsequenceSyncMessage.handleData(message, ctx)
        );

        // ── 6. Requête sync join (client → serveur) ────────────
        registrar.playBidirectional(
                RequestPlayerConsequencesMessage.TYPE,
                RequestPlayerConsequencesMessage.STREAM_CODEC,
                (message, ctx) -> RequestPlayerConsequencesMessage.handleData(message, ctx)
        );

        LOGGER.info("Réseau EryndorRP-Consequences enregistré — 5 messages");
    }
}
