package fr.belretix.eryndorrpconsequences.client.events;

import fr.belretix.eryndorrpconsequences.init.ConsequencesKeyMappings;
import fr.belretix.eryndorrpconsequences.network.OpenConsequencesScreenRequestMessage;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Gestionnaire d'input client — détecte l'appui sur la touche
 * d'ouverture du menu et envoie la demande au serveur.
 */
@EventBusSubscriber(modid = "eryndorrp_consequences", value = Dist.CLIENT)
public class ConsequencesKeyHandler {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Ne pas déclencher si un écran est déjà ouvert
        if (Minecraft.getInstance().screen != null) return;

        if (ConsequencesKeyMappings.OPEN_CONSEQUENCES.consumeClick()) {
            // Envoyer la demande au serveur — le serveur décide si on ouvre
            PacketDistributor.sendToServer(new OpenConsequencesScreenRequestMessage());
        }
    }
}
