// Stand-in for Minecraft's AbstractContainerMenu: the player's open menu; a full-state sync has nothing to send, the client reads the server's objects.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastFullState() {
    }
}
