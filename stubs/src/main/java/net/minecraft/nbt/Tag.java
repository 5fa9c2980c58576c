// Stand-in for Minecraft's NBT tag: a typed value with a type id, a binary payload and a copy.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_COMPOUND = 10;

    byte getId();

    /** Writes the payload only (no type byte, no name). */
    void write(DataOutput out) throws IOException;

    Tag copy();
}
