// Stand-in for Minecraft's NBT long tag: one 64-bit long, type id 4.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements Tag {
    public byte getId() { return 4; }

    public void write(DataOutput out) throws IOException { out.writeLong(value); }

    public LongTag copy() { return this; }

    @Override
    public String toString() { return value + "L"; }
}
