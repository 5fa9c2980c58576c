/*
 * Sends the client a list of players, each with a UUID, a Minecraft name and an RP name. When the
 * message arrives, it opens the consequences screen with that list. The Minecraft client and the
 * screen are reached only by class name through reflection, so this record refers to no client
 * class directly.
 */
package fr.belretix.eryndorrpconsequences.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Serveur → Client : liste de joueurs avec leurs noms MC et RP.
 *
 * <p>Ouvre directement le {@link fr.belretix.eryndorrpconsequences.client.gui.ConsequencesScreen}
 * côté client.
 */
public record ConsequencePlayerListResponseMessage(List<PlayerEntry> players) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ConsequencePlayerListResponseMessage> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("eryndorrp_consequences", "consequence_player_list")
    );

    /**
     * Encodes a 4-byte count, then each entry's UUID, Minecraft name and RP name in that order.
     * The decoder reads back exactly this sequence, so a list of two entries is the count followed
     * by two UUID-and-two-string groups.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ConsequencePlayerListResponseMessage> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> {
                buf.writeInt(msg.players().size());
                for (PlayerEntry e : msg.players()) {
                    buf.writeUUID(e.uuid());
                    buf.writeUtf(e.mcName());
                    buf.writeUtf(e.rpName());
                }
            },
            buf -> {
                int count = buf.readInt();
                // The count read from the buffer also sets the list's initial capacity.
                List<PlayerEntry> list = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    UUID uuid = buf.readUUID();
                    String mcName = buf.readUtf();
                    String rpName = buf.readUtf();
                    list.add(new PlayerEntry(uuid, mcName, rpName));
                }
                return new ConsequencePlayerListResponseMessage(list);
            }
    );

    @Override
    public CustomPacketPayload.Type<ConsequencePlayerListResponseMessage> type() {
        return TYPE;
    }

    public static void handleData(ConsequencePlayerListResponseMessage message, IPayloadContext context) {
        // Ignored unless it arrived on the client side.
        if (context.flow() != PacketFlow.CLIENTBOUND) return;

        context.enqueueWork(() -> {
            try {
                // Minecraft.getInstance and setScreen(Screen) are resolved at run time, so loading
                // this class needs no client classes.
                Class<?> mc = Class.forName("net.minecraft.client.Minecraft");
                Object instance = mc.getMethod("getInstance").invoke(null);

                // Crée et ouvre l'écran
                Object screen = Class.forName("fr.belretix.eryndorrpconsequences.client.gui.ConsequencesScreen")
                        .getConstructor(List.class)
                        .newInstance(message.players());

                mc.getMethod("setScreen", Class.forName("net.minecraft.client.gui.screens.Screen"))
                        .invoke(instance, screen);

            } catch (Exception e) {
                // Any reflection failure, such as a missing class or constructor, is rethrown as
                // an unchecked exception from inside the queued task.
                throw new RuntimeException("Cannot open ConsequencesScreen", e);
            }
        });
    }

    /** Entrée joueur. */
    public record PlayerEntry(UUID uuid, String mcName, String rpName) {}
}
