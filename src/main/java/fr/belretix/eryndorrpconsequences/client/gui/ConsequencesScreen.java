/*
 * A full-screen client GUI where an operator picks a connected player, browses preset consequences
 * by category or writes a custom one, and sends apply or remove requests to the server. init
 * derives the panel geometry from the screen size. render then draws the player list, the preset
 * or custom panel and the active-consequence list each frame, using shared state: the selected
 * index, the category, the preset list and the scroll offsets. mouseClicked and mouseScrolled
 * recompute the same geometry to map the pointer onto players, preset apply buttons and remove
 * buttons. Those buttons are painted rather than registered as widgets, so the two sets of
 * coordinates must stay in step. Choosing a player clears the cached list and requests a fresh
 * one, which onConsequencesSync stores when it arrives.
 */
package fr.belretix.eryndorrpconsequences.client.gui;

import fr.belretix.eryndorrpconsequences.consequence.ConsequenceData;
import fr.belretix.eryndorrpconsequences.consequence.ConsequenceEffect;
import fr.belretix.eryndorrpconsequences.consequence.ConsequencePreset;
import fr.belretix.eryndorrpconsequences.consequence.PlayerConsequences;
import fr.belretix.eryndorrpconsequences.network.ApplyConsequenceMessage;
import fr.belretix.eryndorrpconsequences.network.ConsequencePlayerListResponseMessage;
import fr.belretix.eryndorrpconsequences.network.RemoveConsequenceMessage;
import fr.belretix.eryndorrpconsequences.network.RequestPlayerConsequencesMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

public class ConsequencesScreen extends Screen {

    /**
     * ARGB colours. The top byte 0xFF makes every base colour fully opaque.
     */
    private static final int BG              = 0xFF0E1117;
    private static final int PANEL_BG        = 0xFF161C26;
    private static final int PANEL_BORDER    = 0xFF1E2D42;
    private static final int HEADER_BG       = 0xFF0B1420;
    private static final int ACCENT_GOLD     = 0xFFD4A843;
    private static final int ACCENT_GOLD_DIM = 0xFF8C6E2A;
    private static final int TEXT_PRIMARY    = 0xFFE8DCC8;
    private static final int TEXT_SECONDARY  = 0xFF8A9BB5;
    private static final int TEXT_MUTED      = 0xFF4A5568;

    private static final int BTN_BG          = 0xFF1A2535;
    private static final int BTN_HOVER       = 0xFF243347;
    private static final int BTN_BORDER      = 0xFF2A4060;
    private static final int BTN_BORDER_HOV  = 0xFFD4A843;
    private static final int BTN_TEXT        = 0xFFD4A843;

    private static final int BTN_APPLY_BG    = 0xFF3D1010;
    private static final int BTN_APPLY_HOV   = 0xFF5C1A1A;
    private static final int BTN_APPLY_BOR   = 0xFF8C2020;
    private static final int BTN_APPLY_HOV_BOR = 0xFFFF4444;
    private static final int BTN_APPLY_TEXT  = 0xFFFF6666;
    private static final int BTN_REMOVE_BG   = 0xFF2A1A08;
    private static final int BTN_REMOVE_HOV  = 0xFF3D2610;
    private static final int BTN_REMOVE_BOR  = 0xFF6B3A10;
    private static final int BTN_REMOVE_TEXT = 0xFFFF9944;

    private static final int PLAYER_SEL_BG   = 0xFF1A2A1A;
    private static final int PLAYER_SEL_BOR  = 0xFF4A8C4A;

    /**
     * Accent colour per category, keyed by the exact category string from ConsequencePreset.
     * Lookups use getOrDefault, so an unknown category such as the custom "✏ Custom" falls back to
     * a neutral colour.
     */
    private static final Map<String, Integer> CAT_COLORS = new HashMap<>();

    static {
        CAT_COLORS.put("🔴 Polytraumatismes Extrêmes", 0xFFFF4444);
        CAT_COLORS.put("🟠 Blessures Gravissimes",     0xFFFF8844);
        CAT_COLORS.put("🟡 Polytraumatismes Lourds",   0xFFFFDD44);
        CAT_COLORS.put("🟢 Traumatismes Modérés",      0xFF44CC44);
        CAT_COLORS.put("🔵 Contusions & Plaies",       0xFF4488FF);
        CAT_COLORS.put("🧬 Réactions Charon X",        0xFF44FFAA);
        CAT_COLORS.put("✨ Survie Miraculeuse",         0xFFFFFF88);
    }

    /**
     * Rows are drawn in this list's order, and selectedPlayerIndex indexes into it. An empty list
     * disables apply, remove and request.
     */
    private final List<ConsequencePlayerListResponseMessage.PlayerEntry> players;
    private int selectedPlayerIndex = 0;
    /**
     * Null means the server's reply for the selected player has not arrived yet. The bottom panel
     * then shows the "none active" message.
     */
    private PlayerConsequences selectedPlayerConsequences = null;

    private String selectedCategory;
    /**
     * Holds the presets shown as cards, or an empty list while the custom form is open.
     */
    private List<ConsequenceData> presetsInCategory;
    /**
     * Index of the first visible item in each list. These are clamped when drawn or scrolled,
     * never negative.
     */
    private int presetScrollOffset = 0;
    private int activeConseqScrollOffset = 0;
    private int playerScrollOffset = 0;

    /**
     * Layout values are computed in init from the current width and height, and shared by the
     * render and mouse handlers.
     */
    private int playerPanelW, presetPanelX, presetPanelW, bottomPanelY, bottomPanelH, topAreaH;
    private final List<Button> categoryButtons = new ArrayList<>();

    private EditBox customTitle, customDesc, customRpEffects;
    private EditBox customEffectId, customEffectDur, customEffectAmp;
    private Button addEffectButton, applyCustomButton;
    private Button btnScrollUp, btnScrollDown;
    /**
     * Effects queued with "+ Effet" until the custom consequence is sent, after which the list is
     * cleared.
     */
    private final List<ConsequenceEffect> customEffects = new ArrayList<>();
    private boolean showCustomPanel = false;

    public ConsequencesScreen(List<ConsequencePlayerListResponseMessage.PlayerEntry> players) {
        super(Component.literal("Gestion des Conséquences"));
        this.players = players;
        this.selectedCategory = "🔴 Polytraumatismes Extrêmes";
        this.presetsInCategory = ConsequencePreset.getByCategory(selectedCategory);
    }

    /**
     * The match against the currently selected player drops a late reply for a player the user has
     * already moved away from, so it cannot overwrite the new selection's list.
     */
    public void onConsequencesSync(UUID targetUUID, PlayerConsequences consequences) {
        if (!players.isEmpty() && players.get(selectedPlayerIndex).uuid().equals(targetUUID)) {
            selectedPlayerConsequences = consequences;
        }
    }

    @Override
    protected void init() {
        super.init();
        // Example for 854x480: player panel 180 wide, preset panel at x=184 and 666 wide, top area
        // 312 high, bottom panel at y=316 and 160 high.
        playerPanelW  = Math.min(180, width / 4);
        presetPanelX  = playerPanelW + 4;
        presetPanelW  = width - presetPanelX - 4;
        topAreaH      = height * 65 / 100;
        bottomPanelY  = topAreaH + 4;
        bottomPanelH  = height - bottomPanelY - 4;

        // The category buttons must be built before the custom fields and the scroll arrows,
        // because all of them use the preset panel geometry computed above.
        rebuildCategoryButtons();
        rebuildCustomFields();
        requestConsequencesForSelected();

        // The arrows are created after rebuildCustomFields, so its first visibility update sees
        // them as null. After that, renderPresetList sets their active flag every frame.
        btnScrollUp = createStyledButton("▲", presetPanelX + presetPanelW - 18, 48, 14, 14, false, () -> {
            if (presetScrollOffset > 0) presetScrollOffset--;
        });
        btnScrollDown = createStyledButton("▼", presetPanelX + presetPanelW - 18, 64, 14, 14, false, () -> {
            // Uses the same visible-card count as renderPresetList. With a 312-high top area, ph
            // is 250 and (250-12)/92 gives 2 cards, so the offset can grow to size minus 2.
            if (presetsInCategory != null) {
                int cardH = 88;
                int ph = topAreaH - 30 - 32;
                int visibleCount = Math.max(1, (ph - 12) / (cardH + 4));
                if (presetScrollOffset < presetsInCategory.size() - visibleCount) presetScrollOffset++;
            }
        });
        addRenderableWidget(btnScrollUp);
        addRenderableWidget(btnScrollDown);
        // Setting the screen to null closes this GUI and returns to the game.
        addRenderableWidget(createStyledButton("✕", width - 24, 4, 20, 14, false, () -> minecraft.setScreen(null)));
    }

    private void rebuildCategoryButtons() {
        // Clears the button list so it does not keep buttons from an earlier init, such as one
        // caused by a window resize.
        categoryButtons.clear();
        List<String> cats = ConsequencePreset.getAllCategories();
        // Divides the width into one slot more than there are categories, leaving room for the
        // custom button. For example, 666 wide with 7 categories gives (666-8)/8 = 82 per button.
        int btnW = (presetPanelW - 8) / (cats.size() + 1);
        int btnY = 30;

        for (int i = 0; i < cats.size(); i++) {
            String cat = cats.get(i);
            int color = CAT_COLORS.getOrDefault(cat, TEXT_PRIMARY);
            // Keeps the first two UTF-16 chars. For an emoji outside the Basic Multilingual Plane,
            // such as "🔴", that is exactly the emoji, so the button shows only the icon.
            String label = cat.substring(0, Math.min(2, cat.length()));
            Button btn = createCategoryButton(label, presetPanelX + 4 + i * (btnW + 2), btnY, btnW, 14, cat, color);
            categoryButtons.add(btn);
            addRenderableWidget(btn);
        }

        // Toggles between the custom form and the preset list. Leaving the form always returns to
        // the first category rather than the one selected before.
        Button customBtn = createStyledButton("✏ Custom", presetPanelX + 4 + cats.size() * (btnW + 2), btnY, btnW + 8, 14, false, () -> {
            showCustomPanel = !showCustomPanel;
            if (showCustomPanel) {
                selectedCategory = null;
                presetsInCategory = Collections.emptyList();
            } else {
                selectedCategory = "🔴 Polytraumatismes Extrêmes";
                presetsInCategory = ConsequencePreset.getByCategory(selectedCategory);
            }
            presetScrollOffset = 0;
            updateCustomFieldsVisibility();
        });
        addRenderableWidget(customBtn);
    }

    private void rebuildCustomFields() {
        // The form starts just below the category row. Each text box is 12 high and spaced 18
        // apart.
        int fx = presetPanelX + 8;
        int fy = 52;
        int fw = presetPanelW - 16;

        customTitle = new EditBox(font, fx, fy, fw, 12, Component.literal("Titre"));
        customTitle.setMaxLength(100); customTitle.setHint(Component.literal("Titre de la consequence..."));
        addRenderableWidget(customTitle);

        customDesc = new EditBox(font, fx, fy + 18, fw, 12, Component.literal("Diagnostic"));
        customDesc.setMaxLength(300); customDesc.setHint(Component.literal("Diagnostic medical complet..."));
        addRenderableWidget(customDesc);

        customRpEffects = new EditBox(font, fx, fy + 36, fw, 12, Component.literal("Effets RP"));
        customRpEffects.setMaxLength(300); customRpEffects.setHint(Component.literal("Consequences RP..."));
        addRenderableWidget(customRpEffects);

        // The effect row splits into an ID box a third of the width, two half-size boxes for
        // duration and level, and the "+ Effet" button after them.
        int effW = fw / 3 - 2;
        customEffectId = new EditBox(font, fx, fy + 54, effW, 12, Component.literal("Effet ID"));
        customEffectId.setMaxLength(100); customEffectId.setHint(Component.literal("minecraft:slowness"));
        addRenderableWidget(customEffectId);

        customEffectDur = new EditBox(font, fx + effW + 2, fy + 54, effW / 2, 12, Component.literal("Duree"));
        customEffectDur.setMaxLength(10); customEffectDur.setHint(Component.literal("Ticks"));
        addRenderableWidget(customEffectDur);

        customEffectAmp = new EditBox(font, fx + effW + effW / 2 + 4, fy + 54, effW / 2, 12, Component.literal("Amp"));
        customEffectAmp.setMaxLength(3); customEffectAmp.setHint(Component.literal("Niv"));
        addRenderableWidget(customEffectAmp);

        addEffectButton = createStyledButton("+ Effet", fx + effW * 2 + 4, fy + 54, 50, 12, false, this::addCustomEffect);
        addRenderableWidget(addEffectButton);

        // Sits at fy+72, below the effect row. renderCustomForm draws the queued effects further
        // down, at py+92.
        applyCustomButton = createApplyButton("Appliquer la consequence custom", fx, fy + 72, fw, 14, this::applyCustomConsequence);
        addRenderableWidget(applyCustomButton);

        updateCustomFieldsVisibility();
    }

    private void updateCustomFieldsVisibility() {
        // The custom widgets and the preset scroll arrows are mutually exclusive: one group shows
        // while the other is hidden and inactive. The null checks cover calls made before init has
        // created every widget.
        boolean vis = showCustomPanel;
        if (customTitle != null) { customTitle.visible = vis; customTitle.active = vis; }
        if (customDesc != null) { customDesc.visible = vis; customDesc.active = vis; }
        if (customRpEffects != null) { customRpEffects.visible = vis; customRpEffects.active = vis; }
        if (customEffectId != null) { customEffectId.visible = vis; customEffectId.active = vis; }
        if (customEffectDur != null) { customEffectDur.visible = vis; customEffectDur.active = vis; }
        if (customEffectAmp != null) { customEffectAmp.visible = vis; customEffectAmp.active = vis; }
        if (addEffectButton != null) { addEffectButton.visible = vis; addEffectButton.active = vis; }
        if (applyCustomButton != null) { applyCustomButton.visible = vis; applyCustomButton.active = vis; }
        if (btnScrollUp != null) { btnScrollUp.visible = !vis; btnScrollUp.active = !vis; }
        if (btnScrollDown != null) { btnScrollDown.visible = !vis; btnScrollDown.active = !vis; }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Panels are painted first, and super.render then draws the registered widgets (arrows,
        // category buttons, text boxes) on top of them.
        g.fill(0, 0, width, height, BG);

        g.fill(0, 0, width, 26, HEADER_BG);
        drawLeftBorder(g, 0, 0, 26, ACCENT_GOLD);
        g.drawString(font, "GESTION DES CONSÉQUENCES", 10, 9, ACCENT_GOLD, false);
        g.drawString(font, "EryndorRP — Addon Conséquences", width - 195, 10, TEXT_MUTED, false);

        renderPlayerPanel(g, mx, my);
        renderPresetPanel(g, mx, my);
        renderActiveConsequencesPanel(g, mx, my);

        super.render(g, mx, my, pt);
    }

    private void renderPlayerPanel(GuiGraphics g, int mx, int my) {
        // The player panel spans the top area minus its 28-pixel offset. A 13-pixel title strip
        // and separator sit above 22-pixel rows that begin at py+16.
        int px = 2, py = 28, pw = playerPanelW, ph = topAreaH - 30;
        g.fill(px, py, px + pw, py + ph, PANEL_BG);
        drawPanel(g, px, py, pw, ph);
        g.drawString(font, "JOUEURS CONNECTÉS", px + 6, py + 4, ACCENT_GOLD_DIM, false);
        g.fill(px, py + 13, px + pw, py + 14, PANEL_BORDER);

        if (players.isEmpty()) {
            g.drawCenteredString(font, "Aucun joueur", px + pw / 2, py + ph / 2 - 4, TEXT_MUTED);
            return;
        }

        int itemH = 22;
        // Example: ph 282 gives (282-18)/22 = 12 visible rows.
        int maxVisible = (ph - 18) / itemH;
        // Clamps the stored offset to the list's current size. When fewer players than maxVisible
        // exist, size minus maxVisible is negative and the outer max yields 0.
        playerScrollOffset = Math.max(0, Math.min(playerScrollOffset, players.size() - maxVisible));
        int startIdx = playerScrollOffset;

        for (int i = startIdx; i < Math.min(startIdx + maxVisible, players.size()); i++) {
            var entry = players.get(i);
            int iy = py + 16 + (i - startIdx) * itemH;
            boolean isSelected = (i == selectedPlayerIndex);
            boolean hovered = mx >= px + 2 && mx <= px + pw - 2 && my >= iy && my <= iy + itemH - 2;

            int rowBg = isSelected ? PLAYER_SEL_BG : (hovered ? 0xFF192030 : PANEL_BG);
            g.fill(px + 2, iy, px + pw - 2, iy + itemH - 2, rowBg);
            if (isSelected) drawLeftBorder(g, px + 2, iy, itemH - 2, PLAYER_SEL_BOR);

            // Shows the RP name when one is set and not blank, otherwise the Minecraft name. The
            // Minecraft name then appears as a muted second line only when an RP name was shown
            // above it.
            String rpName = entry.rpName() != null && !entry.rpName().isBlank() ? entry.rpName() : entry.mcName();
            String mcName = (entry.rpName() != null && !entry.rpName().isBlank()) ? "(" + entry.mcName() + ")" : "";

            g.drawString(font, rpName, px + 8, iy + 3, isSelected ? 0xFF88FF88 : TEXT_PRIMARY, false);
            if (!mcName.isEmpty()) g.drawString(font, mcName, px + 8, iy + 12, TEXT_MUTED, false);
        }
    }

    private void renderPresetPanel(GuiGraphics g, int mx, int my) {
        int px = presetPanelX, py = 28, pw = presetPanelW, ph = topAreaH - 30;
        g.fill(px, py, px + pw, py + ph, PANEL_BG);
        drawPanel(g, px, py, pw, ph);

        // The title and its colour follow the mode: the custom form, the selected category in
        // upper case with its accent, or a muted prompt when no category is selected.
        String panelTitle = showCustomPanel ? "✏ CONSÉQUENCE PERSONNALISÉE"
                : selectedCategory != null ? selectedCategory.toUpperCase() : "SÉLECTIONNEZ UNE CATÉGORIE";
        int titleColor = showCustomPanel ? 0xFFAADDFF : (selectedCategory != null
                ? CAT_COLORS.getOrDefault(selectedCategory, ACCENT_GOLD_DIM) : TEXT_MUTED);
        g.drawString(font, panelTitle, px + 6, py + 4, titleColor, false);
        g.fill(px, py + 13, px + pw, py + 14, PANEL_BORDER);

        if (showCustomPanel) {
            renderCustomForm(g, mx, my, px, py + 15, pw, ph - 15);
        } else {
            // The card list starts 30 pixels below the panel top, at y=58, and mouseClicked uses
            // the same position for its hit tests.
            renderPresetList(g, mx, my, px, py + 30, pw, ph - 32);
        }
    }

    private void renderPresetList(GuiGraphics g, int mx, int my, int px, int py, int pw, int ph) {
        if (presetsInCategory == null || presetsInCategory.isEmpty()) {
            g.drawCenteredString(font, "Sélectionnez une catégorie ci-dessus", px + pw / 2, py + ph / 2 - 4, TEXT_MUTED);
            return;
        }

        int cardH = 88;
        int cardW = pw - 24;
        int cardX = px + 4;
        // Each card takes 88 pixels plus a 4-pixel gap. At least one card is always shown even if
        // the panel is shorter.
        int visibleCount = Math.max(1, (ph - 12) / (cardH + 4));
        // The same clamp is written back below, so mouseClicked, which reads presetScrollOffset
        // directly, hit-tests the same cards that are drawn.
        int start = Math.max(0, Math.min(presetScrollOffset, presetsInCategory.size() - visibleCount));

        // The arrows are greyed out at the ends of the list. A click on an inactive arrow is
        // ignored by the createStyledButton handler.
        if (btnScrollUp != null) btnScrollUp.active = start > 0;
        if (btnScrollDown != null) btnScrollDown.active = start + visibleCount < presetsInCategory.size();

        presetScrollOffset = Math.max(0, Math.min(presetScrollOffset, presetsInCategory.size() - visibleCount));

        for (int i = start; i < Math.min(start + visibleCount, presetsInCategory.size()); i++) {
            ConsequenceData preset = presetsInCategory.get(i);
            int cardY = py + 2 + (i - start) * (cardH + 4);
            renderPresetCard(g, mx, my, cardX, cardY, cardW, cardH, preset);
        }

        // The range indicator appears only when the list overflows. For example, "3-4 / 5" means
        // cards 3 and 4 of 5 are shown.
        if (presetsInCategory.size() > visibleCount) {
            g.drawCenteredString(font, (start + 1) + "-" + Math.min(start + visibleCount, presetsInCategory.size()) + " / " + presetsInCategory.size(), px + pw / 2, py + ph - 8, TEXT_MUTED);
        }
    }

    private void renderPresetCard(GuiGraphics g, int mx, int my, int cx, int cy, int cw, int ch, ConsequenceData preset) {
        // The colour comes from the preset's own category, which is the panel's category except
        // for presets reached some other way.
        int catColor = CAT_COLORS.getOrDefault(preset.getCategory(), ACCENT_GOLD);
        boolean hovered = mx >= cx && mx <= cx + cw && my >= cy && my <= cy + ch;

        g.fill(cx, cy, cx + cw, cy + ch, hovered ? 0xFF1A2535 : 0xFF131923);
        g.fill(cx, cy, cx + 2, cy + ch, catColor);
        g.fill(cx + 2, cy, cx + cw, cy + 1, 0xFF253040);
        g.fill(cx + 2, cy + ch - 1, cx + cw, cy + ch, 0xFF253040);
        g.fill(cx + cw - 1, cy, cx + cw, cy + ch, 0xFF253040);

        String rollText = "Roll " + preset.getRoll();
        // The badge keeps the RGB value and reduces alpha to 0xFF & 0x40 | 0x22 = 0x62. For
        // 0xFFFF4444 that gives a translucent 0x62FF4444 behind the roll text.
        g.fill(cx + 4, cy + 3, cx + 4 + font.width(rollText) + 6, cy + 13, (catColor & 0x40FFFFFF) | 0x22000000);
        g.drawString(font, rollText, cx + 7, cy + 4, catColor, false);

        String title = preset.getTitle();
        // Text is cut only when it would exceed cw-90, then trimmed to cw-95 plus an ellipsis,
        // keeping it clear of the apply button's 82-pixel column.
        if (font.width(title) > cw - 90) title = font.plainSubstrByWidth(title, cw - 95) + "…";
        g.drawString(font, title, cx + 4 + font.width(rollText) + 10, cy + 4, TEXT_PRIMARY, false);

        String desc = preset.getDescription();
        List<FormattedCharSequence> descLines = font.split(Component.literal(desc), cw - 95);
        int lineY = cy + 15;
        // At most five 9-pixel description lines, starting at cy+15, so they end by cy+60, just
        // before the RP-effect lines at cy+62.
        for (int lineIdx = 0; lineIdx < Math.min(5, descLines.size()); lineIdx++) {
            g.drawString(font, descLines.get(lineIdx), cx + 4, lineY, TEXT_SECONDARY, false);
            lineY += 9;
        }

        String rpFx = "-> " + preset.getRpEffects();
        List<FormattedCharSequence> rpLines = font.split(Component.literal(rpFx), cw - 95);
        int rpY = cy + 62;
        for (int lineIdx = 0; lineIdx < Math.min(2, rpLines.size()); lineIdx++) {
            g.drawString(font, rpLines.get(lineIdx), cx + 4, rpY, 0xFF88BBFF, false);
            rpY += 9;
        }

        // This button is only painted. Its position, 82 from the card's right edge and 18 from its
        // bottom, is mirrored in mouseClicked, which triggers applyPreset.
        renderInlineApplyButton(g, mx, my, cx + cw - 82, cy + ch - 18, 78, 14, preset);
    }

    private void renderInlineApplyButton(GuiGraphics g, int mx, int my, int bx, int by, int bw, int bh, ConsequenceData preset) {
        // The hover test is inclusive on all four edges, matching the inclusive test in
        // mouseClicked.
        boolean hov = mx >= bx && mx <= bx + bw && my >= by && my <= by + bh;
        int bg = hov ? BTN_APPLY_HOV : BTN_APPLY_BG;
        int bor = hov ? BTN_APPLY_HOV_BOR : BTN_APPLY_BOR;
        g.fill(bx, by, bx + bw, by + bh, bg);
        g.fill(bx, by, bx + bw, by + 1, bor); g.fill(bx, by + bh - 1, bx + bw, by + bh, bor);
        g.fill(bx, by, bx + 1, by + bh, bor); g.fill(bx + bw - 1, by, bx + bw, by + bh, bor);
        g.drawCenteredString(font, "⚕ Appliquer", bx + bw / 2, by + 2, BTN_APPLY_TEXT);
    }

    private void renderCustomForm(GuiGraphics g, int mx, int my, int px, int py, int pw, int ph) {
        // Only the first three queued effects are listed. Any further effects are still sent with
        // the consequence.
        if (!customEffects.isEmpty()) {
            g.drawString(font, "Effets Minecraft ajoutes :", px + 8, py + 92, TEXT_SECONDARY, false);
            for (int i = 0; i < Math.min(customEffects.size(), 3); i++) {
                ConsequenceEffect eff = customEffects.get(i);
                g.drawString(font, "• " + eff, px + 8, py + 104 + i * 10, TEXT_SECONDARY, false);
            }
        }
    }

    private void renderActiveConsequencesPanel(GuiGraphics g, int mx, int my) {
        // The bottom panel spans the full width. Its height, bottomPanelH minus 2, gives
        // (bottomPanelH-20)/18 rows, the same count mouseClicked uses.
        int px = 2, py = bottomPanelY, pw = width - 4, ph = bottomPanelH - 2;
        g.fill(px, py, px + pw, py + ph, PANEL_BG);
        drawPanel(g, px, py, pw, ph);

        // With no players, a dash is shown instead of a name. Otherwise the RP name is used,
        // falling back to the Minecraft name when the RP name is blank.
        String selectedName = players.isEmpty() ? "—"
                : (players.get(selectedPlayerIndex).rpName().isBlank()
                ? players.get(selectedPlayerIndex).mcName() : players.get(selectedPlayerIndex).rpName());
        g.drawString(font, "CONSÉQUENCES ACTIVES — " + selectedName, px + 6, py + 4, ACCENT_GOLD_DIM, false);
        g.fill(px, py + 13, px + pw, py + 14, PANEL_BORDER);

        // Covers both a pending reply (null) and a player with no consequences.
        if (selectedPlayerConsequences == null || !selectedPlayerConsequences.hasAny()) {
            g.drawCenteredString(font, "Aucune conséquence active", px + pw / 2, py + ph / 2, TEXT_MUTED);
            return;
        }

        List<ConsequenceData> active = selectedPlayerConsequences.getActiveConsequences();
        int rowH = 18;
        int maxRows = (ph - 18) / rowH;
        // Clamps without writing back. mouseScrolled already limits activeConseqScrollOffset, and
        // mouseClicked repeats this same clamp.
        int startIdx = Math.max(0, Math.min(activeConseqScrollOffset, active.size() - maxRows));

        for (int i = startIdx; i < Math.min(startIdx + maxRows, active.size()); i++) {
            ConsequenceData cd = active.get(i);
            int ry = py + 16 + (i - startIdx) * rowH;
            // The hover highlight stops 90 pixels before the right edge, so the row does not light
            // up under the remove button.
            boolean hov = mx >= px + 2 && mx <= px + pw - 90 && my >= ry && my <= ry + rowH - 2;

            g.fill(px + 2, ry, px + pw - 92, ry + rowH - 2, hov ? 0xFF1A2030 : PANEL_BG);

            int catCol = CAT_COLORS.getOrDefault(cd.getCategory(), ACCENT_GOLD);
            g.fill(px + 2, ry, px + 4, ry + rowH - 2, catCol);

            String title = cd.getTitle();
            if (font.width(title) > pw - 120) title = font.plainSubstrByWidth(title, pw - 125) + "…";
            g.drawString(font, title, px + 8, ry + 5, TEXT_PRIMARY, false);

            // The roll badge appears only for positive rolls. Custom consequences are built with
            // roll -1, so they never show one.
            if (cd.getRoll() > 0) {
                String rollBadge = "[" + cd.getRoll() + "]";
                g.drawString(font, rollBadge, px + pw - 180, ry + 5, catCol, false);
            }
            // A painted-only button. mouseClicked places its hit box at the same bx = px+pw-85, by
            // = ry+2, 80x13.
            renderRemoveButton(g, mx, my, px + pw - 85, ry + 2, 80, 13, cd);
        }

        if (active.size() > maxRows) {
            g.drawString(font, (startIdx + 1) + "-" + Math.min(startIdx + maxRows, active.size()) + "/" + active.size(), px + pw - 50, py + ph - 8, TEXT_MUTED, false);
        }
    }

    private void renderRemoveButton(GuiGraphics g, int mx, int my, int bx, int by, int bw, int bh, ConsequenceData cd) {
        // Inclusive edges, like the inline apply button, so the drawn hover state and the click
        // area agree.
        boolean hov = mx >= bx && mx <= bx + bw && my >= by && my <= by + bh;
        int bg = hov ? BTN_REMOVE_HOV : BTN_REMOVE_BG;
        int bor = hov ? 0xFFCC6600 : BTN_REMOVE_BOR;
        g.fill(bx, by, bx + bw, by + bh, bg);
        g.fill(bx, by, bx + bw, by + 1, bor); g.fill(bx, by + bh - 1, bx + bw, by + bh, bor);
        g.fill(bx, by, bx + 1, by + bh, bor); g.fill(bx + bw - 1, by, bx + bw, by + bh, bor);
        g.drawCenteredString(font, "✗ Retirer", bx + bw / 2, by + 2, BTN_REMOVE_TEXT);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        int px = 2, py = 28, pw = playerPanelW, ph = topAreaH - 30;
        int itemH = 22;
        // Player rows are hit-tested by dividing the distance below py+16 by the 22-pixel row
        // height. For example, a click 50 pixels below that point with offset 3 selects index 2+3
        // = 5.
        if (mx >= px + 2 && mx <= px + pw - 2 && my >= py + 16 && my <= py + ph) {
            int idx = (int) ((my - py - 16) / itemH) + playerScrollOffset;
            if (idx >= 0 && idx < players.size()) {
                selectedPlayerIndex = idx;
                // Clears the old player's list at once so it is not shown under the new name while
                // the request is pending.
                selectedPlayerConsequences = null;
                requestConsequencesForSelected();
                return true;
            }
        }
        // Rebuilds the card layout from renderPresetList: list x at presetPanelX+4, y at 58, the
        // same card size and the same visible count. Only each card's apply button is clickable.
        if (!showCustomPanel && presetsInCategory != null) {
            int listPx = presetPanelX + 4, listPy = 58;
            int cardH = 88, cardW = presetPanelW - 24;
            int visibleCount = Math.max(1, (topAreaH - 30 - 32 - 12) / (cardH + 4));
            for (int i = 0; i < Math.min(visibleCount, presetsInCategory.size()); i++) {
                int listIdx = i + presetScrollOffset;
                if (listIdx >= 0 && listIdx < presetsInCategory.size()) {
                    ConsequenceData preset = presetsInCategory.get(listIdx);
                    int cardY = listPy + 2 + i * (cardH + 4);
                    int bx = listPx + cardW - 82, by = cardY + cardH - 18, bw = 78, bh = 14;
                    if (mx >= bx && mx <= bx + bw && my >= by && my <= by + bh) {
                        applyPreset(preset);
                        return true;
                    }
                }
            }
        }
        // Uses the row count and clamp from renderActiveConsequencesPanel, so index i here refers
        // to the same row the remove button was drawn on.
        if (selectedPlayerConsequences != null && selectedPlayerConsequences.hasAny()) {
            int bpx = 2, bpy = bottomPanelY, bpw = width - 4;
            List<ConsequenceData> active = selectedPlayerConsequences.getActiveConsequences();
            int rowH = 18;
            int maxRows = (bottomPanelH - 20) / rowH;
            int startIdx = Math.max(0, Math.min(activeConseqScrollOffset, active.size() - maxRows));
            for (int i = startIdx; i < Math.min(startIdx + maxRows, active.size()); i++) {
                int ry = bpy + 16 + (i - startIdx) * rowH;
                int bx = bpx + bpw - 85, bby = ry + 2, bw = 80, bh = 13;
                if (mx >= bx && mx <= bx + bw && my >= bby && my <= bby + bh) {
                    removeConsequence(active.get(i));
                    return true;
                }
            }
        }
        // Clicks outside the painted buttons go to the registered widgets: arrows, category
        // buttons, the close button and the text boxes.
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        // The pointer position picks which list scrolls: left of the preset panel in the top area
        // scrolls players, right of it scrolls presets (only in list mode), and the bottom area
        // scrolls active consequences.
        if (mx < presetPanelX && my < bottomPanelY) {
            int itemH = 22;
            int ph = topAreaH - 30;
            int maxVisible = (ph - 18) / itemH;
            int maxOffset = Math.max(0, players.size() - maxVisible);
            // A positive scrollY (wheel up) lowers the offset. The cast truncates, so fractional
            // deltas smaller than 1 do not scroll.
            playerScrollOffset = Math.max(0, Math.min(maxOffset, playerScrollOffset - (int) scrollY));
            return true;
        } else if (mx >= presetPanelX && my < bottomPanelY && !showCustomPanel && presetsInCategory != null) {
            int cardH = 88;
            int ph = topAreaH - 30 - 32;
            int visibleCount = Math.max(1, (ph - 12) / (cardH + 4));
            int maxOffset = Math.max(0, presetsInCategory.size() - visibleCount);
            presetScrollOffset = Math.max(0, Math.min(maxOffset, presetScrollOffset - (int) scrollY));
            return true;
        } else if (my >= bottomPanelY) {
            int maxRows = (bottomPanelH - 20) / 18;
            // With no synced list there is nothing to scroll, so the maximum offset is 0.
            int maxOffset = selectedPlayerConsequences == null ? 0
                    : Math.max(0, selectedPlayerConsequences.getActiveConsequences().size() - maxRows);
            activeConseqScrollOffset = Math.max(0, Math.min(maxOffset, activeConseqScrollOffset - (int) scrollY));
            return true;
        }
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    /**
     * Sends the data returned by ConsequencePreset.withPlayerName, addressed by the target's UUID
     * and serialised to NBT. The local active list is not touched here.
     */
    private void applyPreset(ConsequenceData preset) {
        if (players.isEmpty()) return;
        var target = players.get(selectedPlayerIndex);
        String rpName = target.rpName().isBlank() ? target.mcName() : target.rpName();
        ConsequenceData withName = ConsequencePreset.withPlayerName(preset, rpName);
        PacketDistributor.sendToServer(new ApplyConsequenceMessage(target.uuid(), withName.toNbt()));
    }

    private void applyCustomConsequence() {
        if (players.isEmpty()) return;
        // A blank title makes the button do nothing. The other fields may be empty.
        if (customTitle.getValue().isBlank()) return;
        var target = players.get(selectedPlayerIndex);
        String rpName = target.rpName().isBlank() ? target.mcName() : target.rpName();
        // "[Nom]" in the diagnostic and RP text is replaced with the target's display name; the
        // title is sent as typed. The effects list is copied because customEffects is cleared
        // right after sending.
        ConsequenceData custom = new ConsequenceData(
                customTitle.getValue(),
                customDesc.getValue().replace("[Nom]", rpName),
                customRpEffects.getValue().replace("[Nom]", rpName),
                new ArrayList<>(customEffects), -1, "✏ Custom"
        );
        PacketDistributor.sendToServer(new ApplyConsequenceMessage(target.uuid(), custom.toNbt()));
        // Every input and the queued effects are reset only after the message is sent, leaving the
        // form ready for a new entry.
        customTitle.setValue(""); customDesc.setValue(""); customRpEffects.setValue("");
        customEffectId.setValue(""); customEffectDur.setValue(""); customEffectAmp.setValue("");
        customEffects.clear();
    }

    private void addCustomEffect() {
        // An empty ID means nothing is queued. The ID text is not checked against known effects
        // here.
        String id = customEffectId.getValue().trim();
        if (id.isBlank()) return;
        // The default is 1200 ticks at amplifier 0. A duration that fails to parse keeps 1200,
        // because the exception skips the assignment.
        int dur = 1200;
        int amp = 0;
        boolean perm = false;
        try {
            String durStr = customEffectDur.getValue().trim();
            // "-1" or "perm" marks a permanent effect
            if (durStr.equals("-1") || durStr.equalsIgnoreCase("perm")) {
                dur = Integer.MAX_VALUE;
                perm = true;
            } else {
                if (!durStr.isBlank()) dur = Integer.parseInt(durStr);
            }
        } catch (NumberFormatException ignored) {}
        try {
            String ampStr = customEffectAmp.getValue().trim();
            // The field holds a 1-based level; the amplifier is 0-based
            if (!ampStr.isBlank()) amp = Integer.parseInt(ampStr) - 1;
        } catch (NumberFormatException ignored) {}
        // The effect is queued locally only. Nothing is sent until applyCustomConsequence runs.
        customEffects.add(new ConsequenceEffect(id, amp, dur, perm));
        customEffectId.setValue(""); customEffectDur.setValue(""); customEffectAmp.setValue("");
    }

    private void removeConsequence(ConsequenceData cd) {
        if (players.isEmpty()) return;
        var target = players.get(selectedPlayerIndex);
        // Identifies the consequence by id for the selected player's UUID.
        PacketDistributor.sendToServer(new RemoveConsequenceMessage(target.uuid(), cd.getId()));
        // Removes the row locally at once, so it vanishes without waiting for the server's next
        // sync.
        if (selectedPlayerConsequences != null) selectedPlayerConsequences.removeConsequence(cd.getId());
    }

    private void requestConsequencesForSelected() {
        // Resets to null first so the bottom panel shows the empty state until onConsequencesSync
        // delivers this player's list.
        selectedPlayerConsequences = null;
        if (!players.isEmpty()) {
            var target = players.get(selectedPlayerIndex);
            PacketDistributor.sendToServer(new RequestPlayerConsequencesMessage(target.uuid()));
        }
    }

    private void drawPanel(GuiGraphics g, int x, int y, int w, int h) {
        // Top and left edges use the lighter border, bottom and right a darker shade, giving each
        // panel a bevelled outline.
        g.fill(x, y, x + w, y + 1, PANEL_BORDER); g.fill(x, y + h - 1, x + w, y + h, 0xFF0A1020);
        g.fill(x, y, x + 1, y + h, PANEL_BORDER); g.fill(x + w - 1, y, x + w, y + h, 0xFF0A1020);
    }

    private void drawLeftBorder(GuiGraphics g, int x, int y, int h, int color) {
        g.fill(x, y, x + 2, y + h, color);
    }

    private Button createStyledButton(String label, int x, int y, int w, int h, boolean disabled, Runnable action) {
        // The press handler runs the action only while the button is active, so the arrows that
        // renderPresetList deactivates ignore clicks. The instance initializer applies the
        // disabled flag at creation.
        return new Button(x, y, w, h, Component.literal(label), btn -> { if (btn.active) action.run(); }, supplier -> supplier.get()) {
            { this.active = !disabled; }
            @Override
            public void renderWidget(GuiGraphics g, int mx, int my, float pt) {
                boolean hov = this.isHoveredOrFocused();
                // Inactive buttons get a muted fill, border and text. Otherwise hover switches to
                // the gold border.
                int bg = !this.active ? 0xFF0D1520 : (hov ? BTN_HOVER : BTN_BG);
                int bor = !this.active ? TEXT_MUTED : (hov ? BTN_BORDER_HOV : BTN_BORDER);
                int tc = !this.active ? TEXT_MUTED : BTN_TEXT;
                g.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), bg);
                g.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + 1, bor);
                g.fill(this.getX(), this.getY() + this.getHeight() - 1, this.getX() + this.getWidth(), this.getY() + this.getHeight(), 0xFF080E18);
                g.fill(this.getX(), this.getY(), this.getX() + 1, this.getY() + this.getHeight(), bor);
                g.fill(this.getX() + this.getWidth() - 1, this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), 0xFF080E18);
                g.drawCenteredString(font, this.getMessage(), this.getX() + this.getWidth() / 2, this.getY() + (this.getHeight() - 8) / 2, tc);
            }
        };
    }

    private Button createApplyButton(String label, int x, int y, int w, int h, Runnable action) {
        // Unlike the styled button, it is always drawn in the apply colours. It is hidden only
        // through its visible flag.
        return new Button(x, y, w, h, Component.literal(label), btn -> { if (btn.active) action.run(); }, supplier -> supplier.get()) {
            @Override
            public void renderWidget(GuiGraphics g, int mx, int my, float pt) {
                boolean hov = this.isHoveredOrFocused();
                int bg = hov ? BTN_APPLY_HOV : BTN_APPLY_BG;
                int bor = hov ? BTN_APPLY_HOV_BOR : BTN_APPLY_BOR;
                g.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), bg);
                g.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + 1, bor);
                g.fill(this.getX(), this.getY() + this.getHeight() - 1, this.getX() + this.getWidth(), this.getY() + this.getHeight(), bor);
                g.fill(this.getX(), this.getY(), this.getX() + 1, this.getY() + this.getHeight(), bor);
                g.fill(this.getX() + this.getWidth() - 1, this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), bor);
                g.drawCenteredString(font, this.getMessage(), this.getX() + this.getWidth() / 2, this.getY() + (this.getHeight() - 8) / 2, BTN_APPLY_TEXT);
            }
        };
    }

    private Button createCategoryButton(String label, int x, int y, int w, int h, String category, int catColor) {
        // Selecting a category loads its presets, resets the scroll to the top and leaves custom
        // mode, hiding the form widgets again.
        return new Button(x, y, w, h, Component.literal(label), btn -> {
            selectedCategory = category;
            presetsInCategory = ConsequencePreset.getByCategory(category);
            presetScrollOffset = 0;
            showCustomPanel = false;
            updateCustomFieldsVisibility();
        }, supplier -> supplier.get()) {
            @Override
            public void renderWidget(GuiGraphics g, int mx, int my, float pt) {
                boolean hov = this.isHoveredOrFocused();
                // Shows as selected only when its category matches and the custom form is closed.
                boolean sel = category.equals(selectedCategory) && !showCustomPanel;
                // The selected fill keeps the category RGB at alpha 0x40, as (catColor &
                // 0x00FFFFFF) | 0x40000000, because & binds tighter than |.
                int bg = sel ? (catColor & 0x00FFFFFF | 0x40000000) : (hov ? BTN_HOVER : BTN_BG);
                int bor = sel ? catColor : (hov ? catColor : BTN_BORDER);
                g.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), bg);
                g.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + 1, bor);
                g.fill(this.getX(), this.getY() + this.getHeight() - 1, this.getX() + this.getWidth(), this.getY() + this.getHeight(), bor);
                g.fill(this.getX(), this.getY(), this.getX() + 1, this.getY() + this.getHeight(), bor);
                g.fill(this.getX() + this.getWidth() - 1, this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(), bor);
                g.drawCenteredString(font, this.getMessage(), this.getX() + this.getWidth() / 2, this.getY() + (this.getHeight() - 8) / 2, sel ? catColor : (hov ? catColor : TEXT_SECONDARY));
            }
        };
    }

    /**
     * Left empty so no default background is painted over the panels that render fills itself.
     */
    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}
    @Override public void renderTransparentBackground(GuiGraphics g) {}
    /**
     * Returning false keeps a singleplayer world running while this screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
