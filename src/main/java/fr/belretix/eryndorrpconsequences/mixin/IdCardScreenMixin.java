/*
 * Alters the core mod's ID card screen so the medical status field accepts at most 60 characters
 * and the "Statut" value is drawn as wrapped text with a detailed hover tooltip. onInit caps the
 * edit box once the screen has built its widgets. onRender records the mouse position at the start
 * of each frame. onDrawField uses that stored position to hit-test the status block, replaces the
 * original drawing for that one label, and leaves every other label to the original method.
 */
package fr.belretix.eryndorrpconsequences.mixin;

import fr.belretix.eryndorrpcore.client.gui.IdCardScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = IdCardScreen.class, remap = false)
public abstract class IdCardScreenMixin extends Screen {

    @Shadow private EditBox medicalStatusField;
    @Unique private int lastMouseX;
    @Unique private int lastMouseY;

    /**
     * Needed only to satisfy the Screen superclass; Mixin merges this class into IdCardScreen, so
     * this constructor never runs.
     */
    protected IdCardScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("RETURN"))
    private void onInit(CallbackInfo ci) {
        if (this.medicalStatusField != null) {
            // On impose la limite de 60
            this.medicalStatusField.setMaxLength(60);

            // S'assurer qu'une valeur existante respecte également cette limite
            String value = this.medicalStatusField.getValue();
            if (value != null && value.length() > 60) {
                this.medicalStatusField.setValue(value.substring(0, 60));
            }
        }
    }

    /**
     * drawField receives no mouse coordinates, so the values from the start of the current render
     * call are stored for the hover test below.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void onRender(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        lastMouseX = mouseX;
        lastMouseY = mouseY;
    }

    @Inject(method = "drawField", at = @At("HEAD"), cancellable = true)
    private void onDrawField(GuiGraphics guiGraphics, int x, int y, String label, String value, int labelColor, int valueColor, CallbackInfo ci) {
        // Only the "Statut" label is intercepted; every other label falls through to the original
        // drawField.
        if ("Statut".equals(label)) {
            String fullLabel = label + ":";
            guiGraphics.drawString(this.font, fullLabel, x, y, labelColor, false);

            int labelWidth = this.font.width(fullLabel);
            // On ajoute une marge (6) après le label
            int valueX = x + Math.max(6, labelWidth + 6);

            int maxWidth = 194;
            // The status is wrapped at 194 pixels. At most three lines are drawn, 9 pixels apart,
            // so the block spans from y to at most y + 27.
            List<FormattedCharSequence> lines = this.font.split(Component.literal(value), maxWidth);

            int currentY = y;
            for (int i = 0; i < Math.min(3, lines.size()); i++) {
                // La premiere ligne s'aligne apres le label, les suivantes reprennent le x de depart (start)
                int drawX = (i == 0) ? valueX : x;
                guiGraphics.drawString(this.font, lines.get(i), drawX, currentY, valueColor, false);
                currentY += 9;
            }

            if (lines.size() > 3) {
                // Drawn at y + 18, the third line's row, near its right edge, to mark text beyond
                // three lines; the full text remains available in the tooltip.
                guiGraphics.drawString(this.font, "...", x + maxWidth - 15, y + 18, 0xFFFFAA00, false);
            }

            // Detection survol et Tooltip detaille
            int textHeight = Math.min(3, lines.size()) * 9;
            int zoneLeft = x;
            // On elargit la zone de survol a toute la largeur disponible (maxWidth)
            int zoneRight = x + maxWidth;
            int zoneTop = y;
            int zoneBottom = y + textHeight;

            if (lastMouseX >= zoneLeft && lastMouseX <= zoneRight && lastMouseY >= zoneTop && lastMouseY <= zoneBottom) {
                List<Component> tooltipComponents = new ArrayList<>();
                tooltipComponents.add(Component.literal("§6§lStatut Médical Détaillé"));
                
                // On essaie de parser le format "Nom : Description | Nom : Description"
                String[] parts = value.split(" \\| ");
                // For example, "Fracture : Bras cassé | Fièvre" yields the header, a bold red "•
                // Fracture" with its grey wrapped description, and then a plain red "• Fièvre" for
                // the part without " : ".
                for (String part : parts) {
                    if (part.contains(" : ")) {
                        // The limit of 2 keeps any further " : " inside the description instead of
                        // splitting it again.
                        String[] subParts = part.split(" : ", 2);
                        tooltipComponents.add(Component.literal("§c§l• " + subParts[0]));
                        // On word-wrap la description pour eviter les tooltips trop longs
                        List<FormattedCharSequence> wrappedDesc = this.font.split(Component.literal("  " + subParts[1]), 200);
                        for (FormattedCharSequence line : wrappedDesc) {
                            // Each wrapped line is turned back into a plain string so the grey
                            // colour code can be prefixed. The indentation comes from the two
                            // spaces added before wrapping.
                            tooltipComponents.add(Component.literal("§7" + formattedToString(line)));
                        }
                    } else {
                        tooltipComponents.add(Component.literal("§c• " + part));
                    }
                }
                
                guiGraphics.renderComponentTooltip(this.font, tooltipComponents, lastMouseX, lastMouseY);
            }

            // Cancelling skips the original drawField body, so the status is not drawn a second
            // time under this layout.
            ci.cancel();
        }
    }

    @Unique
    private String formattedToString(FormattedCharSequence sequence) {
        StringBuilder sb = new StringBuilder();
        sequence.accept((index, style, codepoint) -> {
            sb.append((char) codepoint);
            return true;
        });
        return sb.toString();
    }
}
