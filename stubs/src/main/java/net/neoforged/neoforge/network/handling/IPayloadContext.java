// Stand-in for NeoForge's IPayloadContext: the direction and player of a received payload, and the side's work queue.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    PacketFlow flow();

    Player player();

    /** La tâche s'exécute sur le fil principal, après le traitement réseau. */
    void enqueueWork(Runnable task);
}
