// Stand-in for Minecraft's Font: measures and word-wraps text with an AWT font, ignoring § codes.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontRenderContext frc = new FontRenderContext(null, true, true);

    /** Advance of a text drawn as it is (no § codes), in GUI pixels. */
    float advance(String plain) {
        return (float) awt.getStringBounds(plain, frc).getWidth();
    }

    /** The text without each § and the code character after it. */
    static String strip(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') i++;
            else sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    public int width(String text) {
        return (int) Math.ceil(advance(strip(text)));
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length()) {
            int next = text.charAt(end) == '§' ? Math.min(end + 2, text.length()) : text.offsetByCodePoints(end, 1);
            if (width(text.substring(0, next)) > maxWidth) break;
            end = next;
        }
        return text.substring(0, end);
    }

    /** Word wrap: lines break at spaces (the space is dropped); a word wider than maxWidth is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        String s = text.getString();
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        do {
            int end = start + plainSubstrByWidth(s.substring(start), maxWidth).length();
            if (end >= s.length()) {
                lines.add(FormattedCharSequence.forward(s.substring(start)));
                break;
            }
            if (end == start) end = s.offsetByCodePoints(start, 1);
            int space = s.lastIndexOf(' ', end);
            if (space > start) {
                lines.add(FormattedCharSequence.forward(s.substring(start, space)));
                start = space + 1;
            } else {
                lines.add(FormattedCharSequence.forward(s.substring(start, end)));
                start = end;
            }
        } while (start < s.length());
        return lines;
    }
}
