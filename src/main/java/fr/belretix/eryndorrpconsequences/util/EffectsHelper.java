/*
 * Keeps a player's vanilla mob effects in step with the effects their active consequences ask for.
 * updatePlayerEffects merges the requested effects by normalised id, keeps the highest amplifier,
 * and drops the lethal ids. It then walks every effect id seen so far: required ones are added or
 * refreshed, a negative amplifier strips the effect, and ids no longer required are removed only
 * if the previous call had required them. Two static collections carry state across calls: the
 * growing set of known ids and, per player UUID, the ids required last time.
 */
package fr.belretix.eryndorrpconsequences.util;

import fr.belretix.eryndorrpconsequences.EryndorRPConsequencesMod;
import fr.belretix.eryndorrpconsequences.consequence.ConsequenceData;
import fr.belretix.eryndorrpconsequences.consequence.ConsequenceEffect;
import fr.belretix.eryndorrpconsequences.consequence.PlayerConsequences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public class EffectsHelper {
    /**
     * Ids checked on every update, seeded below and grown with each new valid, non-lethal id a
     * consequence names. The set is never shrunk, so an effect stays watched after its consequence
     * is gone and can still be removed.
     */
    private static final Set<String> KNOWN_CONSEQUENCE_EFFECTS = new HashSet<>();
    // Effets posés par les consequences, par joueur : seuls ceux-là sont retirés quand plus rien ne les demande
    private static final Map<UUID, Set<String>> APPLIED_EFFECTS = new HashMap<>();

    static {
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:slowness");
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:blindness");
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:weakness");
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:jump_boost");
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:mining_fatigue");
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:nausea");
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:glowing");
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:regeneration");
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:wither");
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:poison");
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:hunger");
        KNOWN_CONSEQUENCE_EFFECTS.add("minecraft:instant_damage");
    }

    // Effets potentiellement mortels, jamais appliqués par les consequences
    public static final Set<String> PROHIBITED_LETHAL_EFFECTS = Set.of(
        "minecraft:wither",
        "minecraft:poison",
        "minecraft:hunger",
        "minecraft:instant_damage"
    );

    /**
     * Normalises before comparing: " Minecraft:Poison " is trimmed and lowercased to
     * minecraft:poison and is prohibited, and a bare "wither" gets the minecraft namespace and
     * matches too. A null or unparsable id counts as not prohibited.
     */
    public static boolean isProhibitedLethalEffect(String effectId) {
        if (effectId == null) return false;
        ResourceLocation loc = ResourceLocation.tryParse(effectId.trim().toLowerCase());
        return loc != null && PROHIBITED_LETHAL_EFFECTS.contains(loc.toString());
    }

    /**
     * Reads the consequences attachment fresh on each call. Any exception is logged with the
     * player's name and ends the update, leaving effects already processed as they are.
     */
    public static void updatePlayerEffects(ServerPlayer player) {
        try {
            PlayerConsequences consequences = player.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES);
            
            Map<String, ConsequenceEffect> requiredEffects = new HashMap<>();
            
            // Agréger les effets des blessures actives
            for (ConsequenceData data : consequences.getActiveConsequences()) {
                for (ConsequenceEffect eff : data.getEffects()) {
                    // Id ramené à "espace:chemin" ; un id invalide est ignoré
                    ResourceLocation effectLoc = ResourceLocation.tryParse(eff.getEffectId());
                    if (effectLoc == null) continue;
                    String effectId = effectLoc.toString();
                    
                    // Lethal ids are dropped before they can be recorded as known or required, so
                    // no consequence can add them.
                    if (isProhibitedLethalEffect(effectId)) continue;
                    
                    KNOWN_CONSEQUENCE_EFFECTS.add(effectId);
                    
                    // When two consequences name the same id the higher amplifier wins, so
                    // slowness 0 and slowness 2 give slowness 2. On a tie the first one listed
                    // stays, keeping its duration and permanence.
                    if (requiredEffects.containsKey(effectId)) {
                        ConsequenceEffect existing = requiredEffects.get(effectId);
                        if (eff.getAmplifier() > existing.getAmplifier()) {
                            requiredEffects.put(effectId, eff);
                        }
                    } else {
                        requiredEffects.put(effectId, eff);
                    }
                }
            }
            
            // The previous required set must be read before it is overwritten below. It limits
            // removals to effects this helper required last time, so the same effect coming from
            // another source is left alone. A player not seen before gets an empty set.
            Set<String> applied = APPLIED_EFFECTS.getOrDefault(player.getUUID(), Set.of());
            // Ids with a negative amplifier are stored here too, so they count as applied on the
            // next call.
            APPLIED_EFFECTS.put(player.getUUID(), requiredEffects.keySet());

            for (String effectId : KNOWN_CONSEQUENCE_EFFECTS) {
                ResourceLocation loc = ResourceLocation.parse(effectId);
                Optional<Holder.Reference<MobEffect>> holder = BuiltInRegistries.MOB_EFFECT.getHolder(loc);
                
                // Ids not registered as mob effects are skipped silently.
                if (holder.isEmpty()) continue;
                
                Holder.Reference<MobEffect> effectHolder = holder.get();
                
                if (requiredEffects.containsKey(effectId)) {
                    ConsequenceEffect eff = requiredEffects.get(effectId);
                    
                    // Un amplificateur negatif retire l'effet
                    if (eff.getAmplifier() < 0) {
                        // This removal does not check the applied set, so it strips the effect
                        // whatever its source.
                        if (player.hasEffect(effectHolder)) {
                            player.removeEffect(effectHolder);
                        }
                        continue;
                    }
                    
                    int duration = eff.isPermanent() ? Integer.MAX_VALUE : eff.getDurationTicks();
                    
                    MobEffectInstance activeInstance = player.getEffect(effectHolder);
                    
                    if (activeInstance != null) {
                        if (activeInstance.getAmplifier() == eff.getAmplifier()) {
                            // Effet deja present avec presque toute sa duree : rien a faire
                            if (activeInstance.getDuration() >= duration - 100) {
                                continue;
                            }
                        } else if (applied.contains(effectId)) {
                            player.removeEffect(effectHolder); // addEffect ne baisserait pas le niveau
                        }
                    }
                    
                    // Effet non ambiant, avec particules et icone
                    MobEffectInstance newInstance = new MobEffectInstance(effectHolder, duration, eff.getAmplifier(), false, true, true);
                    player.addEffect(newInstance);
                    
                } else {
                    // Only effects required on the previous call are removed, so one from a potion
                    // or another source is kept.
                    if (applied.contains(effectId) && player.hasEffect(effectHolder)) {
                        player.removeEffect(effectHolder); // Retire l'effet s'il n'est plus requis
                    }
                }
            }
        } catch (Exception e) {
            EryndorRPConsequencesMod.LOGGER.error("Erreur lors de la mise a jour des effets de consequences pour {} : {}", 
                player.getName().getString(), e.getMessage());
        }
    }
}
