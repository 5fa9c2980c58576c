// Stand-in for Minecraft's NBT int tag: one 32-bit int, type id 3.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntTag(int value) implements Tag {
    public byte getId() { return 3; }

    public void write(DataOutput out) throws IOException { out.writeInt(value); }

    public IntTag copy() { return this; }

    @Override
    public String toString() { return Integer.toString(value); }
}
