// Stand-in for the core mod's ID card screen: shows the local player's card and edits its medical status.
package fr.belretix.eryndorrpcore.client.gui;

import fr.belretix.eryndorrpcore.network.idcard.SaveIdCardDataRequestMessage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.network.PacketDistributor;

public class IdCardScreen extends Screen {
    private final CompoundTag card;
    private EditBox medicalStatusField;
    private int left;
    private int top;

    public IdCardScreen(ItemStack card) {
        super(Component.literal("Carte d'identité"));
        this.card = card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    @Override
    protected void init() {
        left = (width - 260) / 2;
        top = (height - 150) / 2;
        medicalStatusField = new EditBox(font, left + 10, top + 92, 240, 12, Component.literal("Statut"));
        medicalStatusField.setMaxLength(500);
        medicalStatusField.setValue(card.getString("MedicalStatus"));
        addRenderableWidget(medicalStatusField);
        addRenderableWidget(new Button(left + 10, top + 112, 100, 14, Component.literal("Enregistrer"), btn -> {
            PacketDistributor.sendToServer(new SaveIdCardDataRequestMessage(medicalStatusField.getValue()));
            onClose();
        }, supplier -> supplier.get()));
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        g.fill(left, top, left + 260, top + 150, 0xFF2B2418);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, "CARTE D'IDENTITÉ", left + 10, top + 8, 0xFFD4A843, false);
        drawField(g, left + 10, top + 24, "Nom", card.getString("RoleplayName"), 0xFFAAAAAA, 0xFFFFFFFF);
        drawField(g, left + 10, top + 38, "Statut", card.getString("MedicalStatus"), 0xFFAAAAAA, 0xFFFF8888);
        g.drawString(font, "Modifier le statut :", left + 10, top + 80, 0xFFAAAAAA, false);
    }

    private void drawField(GuiGraphics g, int x, int y, String label, String value, int labelColor, int valueColor) {
        g.drawString(font, label + ":", x, y, labelColor, false);
        g.drawString(font, font.plainSubstrByWidth(value, 240 - font.width(label + ": ")), x + font.width(label + ": "), y, valueColor, false);
    }
}
