// Stand-in for Minecraft's Item: a kind of item, registered under an id in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
