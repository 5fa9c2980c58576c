// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component narration) {
        super(x, y, width, height, narration);
        this.font = font;
    }

    /** Sets the limit and cuts a longer current value to it. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setHint(Component hint) { this.hint = hint; }

    public String getValue() { return value; }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    /** Appends a printable character when focused, visible, active and not full. */
    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || !visible || !active || c < ' ' || c == 127 || value.length() >= maxLength) return false;
        value += c;
        return true;
    }

    /** A dark field with a border (white when focused) showing the tail of the value that fits, or the hint. */
    @Override
    public void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), room = getWidth() - 8, ty = y + (getHeight() - 8) / 2;
        g.fill(x, y, x + getWidth(), y + getHeight(), isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + getWidth() - 1, y + getHeight() - 1, 0xFF000000);
        if (value.isEmpty() && !isFocused()) {
            if (hint != null) g.drawString(font, font.plainSubstrByWidth(hint.getString(), room), x + 4, ty, 0xFF808080, false);
            return;
        }
        if (isFocused()) room -= font.width("_");
        String shown = value;
        while (!shown.isEmpty() && font.width(shown) > room) shown = shown.substring(1);
        int end = g.drawString(font, shown, x + 4, ty, 0xFFE0E0E0, true);
        if (isFocused()) g.drawString(font, "_", end, ty, 0xFFE0E0E0, true);
    }
}
