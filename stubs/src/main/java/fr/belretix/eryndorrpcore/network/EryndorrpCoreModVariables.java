// Stand-in for the core mod's player variables: an attachment holding the player's roleplay name.
package fr.belretix.eryndorrpcore.network;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class EryndorrpCoreModVariables {
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "eryndorrp_core");
    public static final Supplier<AttachmentType<PlayerVariables>> PLAYER_VARIABLES =
            ATTACHMENT_TYPES.register("player_variables", () -> AttachmentType.serializable(PlayerVariables::new).build());

    public static class PlayerVariables implements INBTSerializable<CompoundTag> {
        public String RoleplayName = "";

        @Override
        public CompoundTag serializeNBT(HolderLookup.Provider provider) {
            CompoundTag tag = new CompoundTag();
            tag.putString("RoleplayName", RoleplayName);
            return tag;
        }

        @Override
        public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
            RoleplayName = tag.getString("RoleplayName");
        }
    }
}
