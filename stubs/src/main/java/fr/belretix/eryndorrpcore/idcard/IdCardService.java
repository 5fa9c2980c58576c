// Stand-in for the core mod's IdCardService: reads an ID card's data from its custom data.
package fr.belretix.eryndorrpcore.idcard;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class IdCardService {
    public static IdCardData resolveCardData(PlayerList playerList, ItemStack card, UUID viewer) {
        CompoundTag tag = card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return new IdCardData(tag.getString("RoleplayName"), tag.getString("MedicalStatus"));
    }
}
