// Stand-in for Minecraft's NBT compound tag: named tags in insertion order, ended by a 0 byte when written; type id 10.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag tag) { tags.put(key, tag); }

    public Tag get(String key) { return tags.get(key); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public Set<String> getAllKeys() { return Collections.unmodifiableSet(tags.keySet()); }

    public void putString(String key, String value) { put(key, new StringTag(value)); }

    public String getString(String key) { return get(key) instanceof StringTag t ? t.value() : ""; }

    public void putInt(String key, int value) { put(key, new IntTag(value)); }

    /**
     * Only an IntTag is read here; the game's getInt also converts other numeric tags, so a
     * LongTag under the key gives 0 here but its value in the game.
     */
    public int getInt(String key) { return get(key) instanceof IntTag t ? t.value() : 0; }

    public void putLong(String key, long value) { put(key, new LongTag(value)); }

    public long getLong(String key) { return get(key) instanceof LongTag t ? t.value() : 0L; }

    public void putBoolean(String key, boolean value) { put(key, new ByteTag((byte) (value ? 1 : 0))); }

    /**
     * Likewise, the game's getBoolean accepts any non-zero numeric tag, not only a ByteTag.
     */
    public boolean getBoolean(String key) { return get(key) instanceof ByteTag t && t.value() != 0; }

    /** Stores the UUID as four ints, most significant first. */
    public void putUUID(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        put(key, new IntArrayTag(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public boolean hasUUID(String key) { return get(key) instanceof IntArrayTag t && t.value().length == 4; }

    /** Throws IllegalArgumentException when the key holds no 4-int int array. */
    public UUID getUUID(String key) {
        if (!hasUUID(key)) throw new IllegalArgumentException("No UUID under key " + key);
        int[] v = ((IntArrayTag) get(key)).value();
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    public CompoundTag getCompound(String key) { return get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        // A stored empty list gives a fresh ListTag here, whereas the game returns the stored
        // list, so adding to the result here leaves this compound unchanged.
        return get(key) instanceof ListTag l && l.size() > 0 && l.get(0).getId() == elementType ? l : new ListTag();
    }

    public byte getId() { return 10; }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return copy;
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
            .map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : new StringTag(e.getKey()).toString())
                + ":" + e.getValue())
            .collect(Collectors.joining(",", "{", "}"));
    }
}
