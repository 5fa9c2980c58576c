// Stand-in for Minecraft's NBT list tag: tags of one type, written as element type, count, payloads; type id 9.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    /** Adds the tag; returns false (and adds nothing) when it differs in type from the elements already held. */
    public boolean add(Tag tag) {
        if (!tags.isEmpty() && tags.get(0).getId() != tag.getId()) return false;
        return tags.add(tag);
    }

    public int size() { return tags.size(); }

    public Tag get(int index) { return tags.get(index); }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < tags.size() && tags.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public byte getId() { return 9; }

    public void write(DataOutput out) throws IOException {
        out.writeByte(tags.isEmpty() ? 0 : tags.get(0).getId());
        out.writeInt(tags.size());
        for (Tag t : tags) t.write(out);
    }

    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : tags) copy.tags.add(t.copy());
        return copy;
    }

    @Override
    public String toString() {
        return tags.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
