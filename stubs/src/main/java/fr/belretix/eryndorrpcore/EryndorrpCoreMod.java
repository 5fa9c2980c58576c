// Stand-in for the core mod's main class: registers its item, its attachment and its ID card payload.
package fr.belretix.eryndorrpcore;

import fr.belretix.eryndorrpcore.item.IdCardItem;
import fr.belretix.eryndorrpcore.network.EryndorrpCoreModVariables;
import fr.belretix.eryndorrpcore.network.idcard.SaveIdCardDataRequestMessage;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@Mod(EryndorrpCoreMod.MODID)
public class EryndorrpCoreMod {
    public static final String MODID = "eryndorrp_core";

    public EryndorrpCoreMod(IEventBus modEventBus) {
        BuiltInRegistries.ITEM.register(ResourceLocation.fromNamespaceAndPath(MODID, "id_card"), new IdCardItem());
        EryndorrpCoreModVariables.ATTACHMENT_TYPES.register(modEventBus);
        modEventBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar(MODID).playBidirectional(
                SaveIdCardDataRequestMessage.TYPE, SaveIdCardDataRequestMessage.STREAM_CODEC, SaveIdCardDataRequestMessage::handleData));
    }
}
