// Stand-in for Minecraft's Screen: holds its widgets, draws them and passes clicks and typed characters on.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Font font;
    public int width, height;
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (AbstractWidget w : widgets) w.render(g, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
    }

    public void renderTransparentBackground(GuiGraphics g) {
        g.fill(0, 0, width, height, 0xB0000000);
    }

    /** The last added widget that takes the click gets the focus; the others lose it. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        List<AbstractWidget> list = List.copyOf(widgets);
        // Widgets are tried from the last added to the first here, while Minecraft tries its
        // children in order, so there the first widget added that takes the click wins.
        for (int i = list.size() - 1; i >= 0; i--) {
            AbstractWidget w = list.get(i);
            if (w.mouseClicked(mouseX, mouseY, button)) {
                for (AbstractWidget other : list) other.setFocused(other == w);
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolls always go unhandled in this stub, while Minecraft passes them to the child under
        // the mouse.
        return false;
    }

    public boolean charTyped(char c, int modifiers) {
        for (AbstractWidget w : widgets) {
            if (w.isFocused()) return w.charTyped(c, modifiers);
        }
        return false;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
