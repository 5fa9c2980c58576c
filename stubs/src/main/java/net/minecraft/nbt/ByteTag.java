// Stand-in for Minecraft's NBT byte tag: one signed byte, type id 1.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements Tag {
    public byte getId() { return 1; }

    public void write(DataOutput out) throws IOException { out.writeByte(value); }

    public ByteTag copy() { return this; }

    @Override
    public String toString() { return value + "b"; }
}
