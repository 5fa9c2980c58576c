// Stand-in for the core mod's character profile: one of a player's roleplay characters.
package fr.belretix.eryndorrpcore.profile;

import java.util.UUID;

public record CharacterProfile(UUID profileId, String roleplayName) {
}
