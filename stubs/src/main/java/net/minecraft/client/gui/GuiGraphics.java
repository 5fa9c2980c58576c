// Stand-in for Minecraft's GuiGraphics: draws rectangles and text into a BufferedImage.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    /** RGB of the colour codes §0 to §f. */
    private static final int[] CODE_COLORS = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private final Graphics2D g;
    private final int guiWidth, guiHeight;

    /** Draws in GUI pixels, each one {@code scale} image pixels wide. */
    public GuiGraphics(BufferedImage image, int scale) {
        g = image.createGraphics();
        g.scale(scale, scale);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        guiWidth = image.getWidth() / scale;
        guiHeight = image.getHeight() / scale;
    }

    /** Fills the rectangle between the two corners, blending by the colour's alpha. */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws the text with its top at y and returns the x where it ends. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) color |= 0xFF000000;
        if (shadow) drawRuns(font, text, x + 1, y + 1, color, true);
        drawRuns(font, text, x, y, color, false);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return drawString(font, sb.toString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text.getString(), centerX, y, color);
    }

    /** A dark bordered box beside the mouse, kept on screen, one line every 10 pixels. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line.getString()));
        // Every line is 10 pixels apart here, while Minecraft adds 2 extra pixels below the first
        // line of a tooltip that has more than one line.
        int h = lines.size() * 10 - 2;
        int x = mouseX + 12, y = mouseY - 12;
        if (x + w + 4 > guiWidth) x = Math.max(4, mouseX - 16 - w);
        y = Math.max(4, Math.min(y, guiHeight - h - 4));
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0101018);
        // The border is one flat colour in this stub, while Minecraft's tooltip border is a
        // vertical gradient.
        int border = 0xFF505070;
        fill(x - 3, y - 3, x + w + 3, y - 2, border);
        fill(x - 3, y + h + 2, x + w + 3, y + h + 3, border);
        fill(x - 3, y - 2, x - 2, y + h + 2, border);
        fill(x + w + 2, y - 2, x + w + 3, y + h + 2, border);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), x, y + i * 10, 0xFFFFFFFF, true);
    }

    /** Draws the text run by run, switching colour at § codes; a shadow uses each colour darkened. */
    private void drawRuns(Font font, String text, float x, int y, int baseColor, boolean dark) {
        g.setFont(font.awt);
        int color = baseColor;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i <= text.length(); i++) {
            boolean code = i < text.length() && text.charAt(i) == '§';
            if (!code && i < text.length()) {
                run.append(text.charAt(i));
                continue;
            }
            if (run.length() > 0) {
                g.setColor(new Color(dark ? color & 0xFF000000 | (color & 0xFCFCFC) >> 2 : color, true));
                g.drawString(run.toString(), x, y + 7f);
                x += font.advance(run.toString());
                run.setLength(0);
            }
            if (code && ++i < text.length()) {
                // Only colour codes and §r take effect here; style codes such as §l or §o are
                // skipped, while Minecraft applies them and a colour code also resets them.
                int k = Character.digit(text.charAt(i), 16);
                if (k >= 0) color = baseColor & 0xFF000000 | CODE_COLORS[k];
                else if (Character.toLowerCase(text.charAt(i)) == 'r') color = baseColor;
            }
        }
    }
}
