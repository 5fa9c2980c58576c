// Stand-in for the Minecraft client: a GUI of fixed size that shows one screen at a time and can picture it.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.PrintStream;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private static Minecraft instance;

    public Screen screen;
    public final Font font = new Font();
    public final int guiWidth, guiHeight;
    private final PrintStream console;

    public Minecraft(int guiWidth, int guiHeight, PrintStream console) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.console = console;
        instance = this;
    }

    /** The client made last. */
    public static Minecraft getInstance() {
        return instance;
    }

    /** Shows the screen (null closes the open one) and reports it on the console. */
    public void setScreen(Screen s) {
        Screen old = screen;
        screen = s;
        if (s == null) {
            if (old != null) console.println("[écran] fermé: " + old.getClass().getSimpleName());
            return;
        }
        console.println("[écran] ouvert: " + s.getClass().getSimpleName());
        s.init(this, guiWidth, guiHeight);
    }

    /** The open screen drawn at twice the GUI size with the mouse at the given GUI point, or null. */
    public BufferedImage screenshot(int mouseX, int mouseY) {
        if (screen == null) return null;
        BufferedImage image = new BufferedImage(guiWidth * 2, guiHeight * 2, BufferedImage.TYPE_INT_RGB);
        screen.render(new GuiGraphics(image, 2), mouseX, mouseY, 0f);
        return image;
    }
}
