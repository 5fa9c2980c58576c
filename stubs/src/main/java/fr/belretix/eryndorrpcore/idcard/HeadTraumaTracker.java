// Stand-in for the core mod's HeadTraumaTracker, for the one call the mod makes: finding the player's own ID card.
package fr.belretix.eryndorrpcore.idcard;

import fr.belretix.eryndorrpcore.item.IdCardItem;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class HeadTraumaTracker {
    /** La carte d'identité de l'inventaire dont le joueur est le titulaire, sinon ItemStack.EMPTY. */
    public static ItemStack findOwnedBalise(ServerPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() instanceof IdCardItem) {
                CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                if (tag.hasUUID("Owner") && tag.getUUID("Owner").equals(player.getUUID())) return stack;
            }
        }
        return ItemStack.EMPTY;
    }
}
