// Stand-in for Minecraft's chat Style: only the empty style that plain text carries.
package net.minecraft.network.chat;

public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {
    }
}
