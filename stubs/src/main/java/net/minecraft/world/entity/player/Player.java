// Stand-in for Minecraft's Player: the common type of the players that payloads and events carry.
package net.minecraft.world.entity.player;

public abstract class Player {
}
