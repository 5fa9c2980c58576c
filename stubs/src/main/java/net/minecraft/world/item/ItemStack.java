// Stand-in for Minecraft's ItemStack: an item with its data components, saved as NBT.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

public final class ItemStack {
    /**
     * The empty stack has a null item and no count, while Minecraft's ItemStack keeps a count and
     * also treats air or a count of zero as empty.
     */
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public Item getItem() {
        return item;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        if (isEmpty()) throw new IllegalStateException("Pile vide");
        components.put(type, value);
    }

    /**
     * Only the id and a top-level custom_data key are written, with no count and no registry
     * provider, unlike Minecraft's component-based save.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        CustomData data = getOrDefault(DataComponents.CUSTOM_DATA, null);
        if (data != null) tag.put("custom_data", data.copyTag());
        return tag;
    }

    public static ItemStack parse(CompoundTag tag) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getHolder(ResourceLocation.parse(tag.getString("id"))).orElseThrow().value());
        if (tag.contains("custom_data")) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag.getCompound("custom_data")));
        return stack;
    }

    @Override
    public String toString() {
        return isEmpty() ? "vide" : BuiltInRegistries.ITEM.getKey(item) + " " + getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
    }
}
