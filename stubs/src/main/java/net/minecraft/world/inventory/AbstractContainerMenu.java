// Stand-in for Minecraft's AbstractContainerMenu: counts the full-state syncs sent to the client.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    private int stateId;

    public void broadcastFullState() {
        stateId++;
    }
}
