/*
 * Rewrites the medical status string stored on every ID card item in a server player's inventory,
 * using that player's active consequences. The status is "RAS" when nothing is active. Otherwise
 * it is the consequence titles joined by " | " and capped at 500 characters. Each matching card
 * gets the status under the MedicalStatus custom-data key, and any "|||MUTATIONS:" suffix already
 * there is kept. Once a card changes, the open menu and the inventory are resynchronised so the
 * client sees the new value.
 */
package fr.belretix.eryndorrpconsequences.util;

import fr.belretix.eryndorrpconsequences.EryndorRPConsequencesMod;
import fr.belretix.eryndorrpconsequences.consequence.ConsequenceData;
import fr.belretix.eryndorrpconsequences.consequence.PlayerConsequences;
import fr.belretix.eryndorrpcore.idcard.HeadTraumaTracker;
import fr.belretix.eryndorrpcore.idcard.IdCardData;
import fr.belretix.eryndorrpcore.idcard.IdCardService;
import fr.belretix.eryndorrpcore.profile.CharacterProfile;
import fr.belretix.eryndorrpcore.profile.ProfileService;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class BaliseHelper {

    /**
     * Met a jour le statut medical de la balise dans l'inventaire du joueur
     */
    public static void updateBaliseMedicalStatus(ServerPlayer player) {
        // Any exception during the update, including one from reading the data attachment, is
        // caught at the end and only logged with its message. A failure midway through the
        // inventory loop leaves earlier slots updated and later ones untouched.
        try {
            PlayerConsequences consequences = player.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES);
            
            String status;
            // An empty list yields the fixed marker "RAS", and that path skips both the title
            // joining and the length cap.
            if (consequences.getActiveConsequences().isEmpty()) {
                status = "RAS";
            } else {
                // Format DISCRET : Juste les noms des consequences, separes par un tiret vertical
                StringBuilder sb = new StringBuilder();
                List<ConsequenceData> list = consequences.getActiveConsequences();
                
                // Recuperer le nom du personnage actuel
                String rpName = "";
                try {
                    CompoundTag persistentData = player.getPersistentData();
                    if (persistentData.hasUUID("eryndorrp:active_profile")) {
                        UUID activeProfileId = persistentData.getUUID("eryndorrp:active_profile");
                        // On cherche le profil actif parmi les profils du joueur
                        for (CharacterProfile profile : ProfileService.getPlayerProfiles(player)) {
                            if (profile.profileId().equals(activeProfileId)) {
                                if (profile.roleplayName() != null) {
                                    String cleaned = profile.roleplayName().replace("\"", "").replace("'", "").trim();
                                    if (!cleaned.isEmpty() && !cleaned.equalsIgnoreCase("null")) {
                                        rpName = cleaned;
                                    }
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) { }
                
                // Fallback : Utiliser l'IdCardService si le nom n'est pas trouvé
                if (rpName.isEmpty()) {
                    try {
                        ItemStack balise = HeadTraumaTracker.findOwnedBalise(player);
                        if (!balise.isEmpty()) {
                            IdCardData cardData = IdCardService.resolveCardData(player.server.getPlayerList(), balise, player.getUUID());
                            if (cardData.roleplayName() != null) {
                                String cleaned = cardData.roleplayName().replace("\"", "").replace("'", "").trim();
                                if (!cleaned.isEmpty() && !cleaned.equalsIgnoreCase("null")) {
                                    rpName = cleaned;
                                }
                            }
                        }
                    } catch (Exception e) { }
                }
                
                // Fallback final : Nom Minecraft
                if (rpName.isEmpty() || rpName.equals("\"\"")) {
                    rpName = player.getName().getString();
                }
                
                // Format propre : uniquement les consequences
                for (int i = 0; i < list.size(); i++) {
                    // The separator goes before every title except the first, so titles A, B and C
                    // give "A | B | C" with no trailing separator.
                    if (i > 0) sb.append(" | ");
                    ConsequenceData data = list.get(i);
                    sb.append(data.getTitle());
                }
                // The joined titles are capped next: a 520-character status keeps its first 497
                // characters plus "...", exactly 500 characters, while 500 or fewer pass
                // unchanged.
                status = sb.toString();
                
                // Limite la longueur du statut
                if (status.length() > 500) status = status.substring(0, 497) + "...";
            }
            
            // Tracks whether any card was written, so the resync and the debug log only happen
            // when at least one ID card was found.
            boolean modified = false;
            
            // Parcourir l'inventaire pour trouver les Cartes d'Identite
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack stack = player.getInventory().getItem(i);
                // Every ID card in every slot counted by getContainerSize gets the same status,
                // including armor and offhand slots, whoever the card belongs to.
                if (!stack.isEmpty() && isIdCardItem(stack)) {
                    updateCardStatus(stack, status);
                    modified = true;
                }
            }
            
            if (modified) {
                // On force la synchronisation composant/inventaire
                player.containerMenu.broadcastFullState();
                player.getInventory().setChanged();
                EryndorRPConsequencesMod.LOGGER.debug("Statut medical de la balise mis a jour pour {} : {}", player.getName().getString(), status);
            }
            
        } catch (Exception e) {
            EryndorRPConsequencesMod.LOGGER.error("Erreur lors de la mise a jour de la balise medicale: {}", e.getMessage());
        }
    }

    /**
     * Matches on the exact runtime class name string, so the core mod's item class is never
     * referenced directly, and a subclass of it would not count as an ID card.
     */
    private static boolean isIdCardItem(ItemStack stack) {
        return stack.getItem().getClass().getName().equals("fr.belretix.eryndorrpcore.item.IdCardItem");
    }

    private static void updateCardStatus(ItemStack stack, String newStatus) {
        // Works on a copy of the stack's custom data tag, then stores a new CustomData built from
        // it with set, which is how the change reaches the stack.
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = customData.copyTag();
        
        // On préserve le suffixe des mutations s'il existe
        String oldMedicalStatus = tag.getString("MedicalStatus");
        String finalStatus = newStatus;
        // The suffix runs from the first "|||MUTATIONS:" to the end, so an old "RAS|||MUTATIONS:x"
        // with a new "Fracture" becomes "Fracture|||MUTATIONS:x". Without the marker the old value
        // is simply replaced.
        if (oldMedicalStatus != null && oldMedicalStatus.contains("|||MUTATIONS:")) {
            String mutationsSuffix = oldMedicalStatus.substring(oldMedicalStatus.indexOf("|||MUTATIONS:"));
            finalStatus = newStatus + mutationsSuffix;
        }
        
        tag.putString("MedicalStatus", finalStatus);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}
