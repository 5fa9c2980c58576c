// Stand-in for Minecraft's NBT string tag: one string written with writeUTF, type id 8.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    public byte getId() { return 8; }

    public void write(DataOutput out) throws IOException { out.writeUTF(value); }

    public StringTag copy() { return this; }

    @Override
    public String toString() {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
