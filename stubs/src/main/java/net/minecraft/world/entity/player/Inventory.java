// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armour slots and the off hand.
package net.minecraft.world.entity.player;

import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] slots = new ItemStack[41];

    public Inventory() {
        java.util.Arrays.fill(slots, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    /** Place la pile dans le premier emplacement principal libre ; faux si tout est plein. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < 36; i++) {
            if (slots[i].isEmpty()) {
                slots[i] = stack;
                return true;
            }
        }
        return false;
    }

    /** Rien à marquer : le client lit directement l'inventaire du serveur. */
    public void setChanged() {
    }

    public ListTag save() {
        ListTag list = new ListTag();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].isEmpty()) continue;
            CompoundTag tag = slots[i].save();
            tag.putInt("Slot", i);
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            slots[tag.getInt("Slot")] = ItemStack.parse(tag);
        }
    }

    public List<ItemStack> items() {
        return Collections.unmodifiableList(java.util.Arrays.asList(slots));
    }
}
