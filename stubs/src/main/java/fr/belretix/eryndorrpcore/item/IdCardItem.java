// Stand-in for the core mod's ID card item ("balise"); its data lives in the stack's custom data.
package fr.belretix.eryndorrpcore.item;

import net.minecraft.world.item.Item;

public class IdCardItem extends Item {
}
