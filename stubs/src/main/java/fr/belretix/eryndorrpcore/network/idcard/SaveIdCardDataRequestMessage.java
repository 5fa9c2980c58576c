// Stand-in for the core mod's ID card save request: the client sends the edited medical status, the server stores it on the sender's own card.
package fr.belretix.eryndorrpcore.network.idcard;

import fr.belretix.eryndorrpcore.idcard.HeadTraumaTracker;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class SaveIdCardDataRequestMessage implements CustomPacketPayload {
    public static final Type<SaveIdCardDataRequestMessage> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("eryndorrp_core", "save_id_card_data"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SaveIdCardDataRequestMessage> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> buf.writeUtf(msg.medicalStatus),
            buf -> new SaveIdCardDataRequestMessage(buf.readUtf()));

    private String medicalStatus;

    public SaveIdCardDataRequestMessage(String medicalStatus) {
        this.medicalStatus = medicalStatus;
    }

    public String medicalStatus() {
        return medicalStatus;
    }

    @Override
    public Type<SaveIdCardDataRequestMessage> type() {
        return TYPE;
    }

    public static void handleData(SaveIdCardDataRequestMessage message, IPayloadContext context) {
        if (context.flow() != PacketFlow.SERVERBOUND || !(context.player() instanceof ServerPlayer player)) return;
        context.enqueueWork(() -> {
            ItemStack card = HeadTraumaTracker.findOwnedBalise(player);
            if (card.isEmpty()) return;
            CompoundTag tag = card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            tag.putString("MedicalStatus", message.medicalStatus());
            card.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        });
    }
}
