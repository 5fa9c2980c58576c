// Stand-in for the core mod's ProfileService: profiles kept in the player's persistent data, the active one's id beside them.
package fr.belretix.eryndorrpcore.profile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;

public class ProfileService {
    private static final String PROFILES = "eryndorrp:profiles";

    public static List<CharacterProfile> getPlayerProfiles(ServerPlayer player) {
        List<CharacterProfile> profiles = new ArrayList<>();
        ListTag list = player.getPersistentData().getList(PROFILES, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            profiles.add(new CharacterProfile(tag.getUUID("Id"), tag.getString("RoleplayName")));
        }
        return profiles;
    }

    /** Crée un personnage et en fait le profil actif. */
    public static CharacterProfile createProfile(ServerPlayer player, String roleplayName) {
        CompoundTag data = player.getPersistentData();
        ListTag list = data.getList(PROFILES, Tag.TAG_COMPOUND);
        CharacterProfile profile = new CharacterProfile(UUID.randomUUID(), roleplayName);
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Id", profile.profileId());
        tag.putString("RoleplayName", roleplayName);
        list.add(tag);
        data.put(PROFILES, list);
        data.putUUID("eryndorrp:active_profile", profile.profileId());
        return profile;
    }
}
