// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen that can be drawn, hovered, focused and clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x, y, width, height;
    private final Component message;
    public boolean active = true, visible = true;
    private boolean hovered, focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }

    /** Whether the mouse was over it at the last render, or it has the focus. */
    public boolean isHoveredOrFocused() { return hovered || focused; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        hovered = visible && isInside(mouseX, mouseY);
        if (visible) renderWidget(g, mouseX, mouseY, partialTick);
    }

    public abstract void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** Takes the click (and calls onClick) when visible, active and under the mouse. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible || !active || !isInside(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    public boolean charTyped(char c, int modifiers) {
        return false;
    }

    private boolean isInside(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }
}
