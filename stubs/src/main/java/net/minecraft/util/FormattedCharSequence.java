// Stand-in for Minecraft's FormattedCharSequence: a text that feeds its characters to a sink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    /** A sequence giving the code points of {@code text} in order; stops when the sink returns false. */
    static FormattedCharSequence forward(String text) {
        return sink -> {
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                if (!sink.accept(i, Style.EMPTY, text.codePointAt(i))) return false;
            }
            return true;
        };
    }
}
