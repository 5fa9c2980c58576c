// Stand-in for Minecraft's NBT reader/writer: a root compound as type byte, empty UTF name, then its payload.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound, got type " + type);
        in.readUTF();
        return (CompoundTag) readPayload(type, in);
    }

    private static Tag readPayload(byte type, DataInput in) throws IOException {
        // Short, float, double, byte-array and long-array payloads, which the game reads, fall to
        // the default and throw here, and there is no nesting-depth limit as in the game's reader.
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 8: return new StringTag(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int count = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < count; i++) list.add(readPayload(elementType, in));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.put(key, readPayload(t, in));
                }
                return compound;
            }
            case 11: {
                int length = in.readInt();
                if (length < 0) throw new IOException("Negative int array length " + length);
                int[] values = new int[length];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            default: throw new IOException("Unknown NBT tag type " + type);
        }
    }
}
