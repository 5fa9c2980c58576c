/*
 * Calls the helpers directly on one shared server instead of going through the launcher. The mod
 * is constructed once. Each test adds its own named ServerPlayer with a permission level, fills
 * its PLAYER_CONSEQUENCES attachment with ConsequenceData built by consequence, then calls
 * EffectsHelper, BaliseHelper, ApplyConsequenceMessage or RemoveConsequenceMessage. It checks
 * effects, item data, chat output or the sync sent. Handlers get their context from from, which
 * runs queued work at once, so results can be asserted right after the call.
 */
package fr.belretix.eryndorrpconsequences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belretix.eryndorrpconsequences.consequence.ConsequenceData;
import fr.belretix.eryndorrpconsequences.consequence.ConsequenceEffect;
import fr.belretix.eryndorrpconsequences.network.ApplyConsequenceMessage;
import fr.belretix.eryndorrpconsequences.network.ConsequenceSyncMessage;
import fr.belretix.eryndorrpconsequences.network.RemoveConsequenceMessage;
import fr.belretix.eryndorrpconsequences.util.BaliseHelper;
import fr.belretix.eryndorrpconsequences.util.EffectsHelper;
import fr.belretix.eryndorrpcore.item.IdCardItem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Les règles sur lesquelles les tâches reposent : effets, statut de la balise, garde des messages. */
class HelpersTest {
    /**
     * Static and shared by every test; the healing test relies only on its size before and after
     * the call, not on its contents.
     */
    static final ByteArrayOutputStream chat = new ByteArrayOutputStream();
    static MinecraftServer server;

    /**
     * Runs once before any test: constructs the mod on a new event bus and a server whose output
     * goes into chat.
     */
    @BeforeAll
    static void loadMod() {
        new EryndorRPConsequencesMod(BusBuilder.builder().build(), new ModContainer(EryndorRPConsequencesMod.MODID));
        server = new MinecraftServer(new PrintStream(chat, true, StandardCharsets.UTF_8));
    }

    /**
     * level is the permission level: the tests use 0 for a player without rights and 4 for the
     * healer. The player is also added to the server's player list.
     */
    static ServerPlayer join(String name, int level) {
        ServerPlayer player = new ServerPlayer(server, name, level);
        server.getPlayerList().getPlayers().add(player);
        return player;
    }

    /**
     * The effects are copied into an ArrayList so the consequence holds a list that can still
     * change; the description carries the [Nom] placeholder.
     */
    static ConsequenceData consequence(String title, ConsequenceEffect... effects) {
        return new ConsequenceData(title, "[Nom] souffre", "Repos", new ArrayList<>(List.of(effects)), 1, "test");
    }

    /**
     * An id without a namespace, such as "slowness", resolves under minecraft; an id missing from
     * the registry throws and fails the test at once.
     */
    static Holder<MobEffect> effect(String id) {
        return BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(id)).orElseThrow();
    }

    /**
     * A serverbound context for the given sender whose enqueueWork runs the task immediately, so a
     * handler's changes are done when handleData returns.
     */
    static IPayloadContext from(Player player) {
        return new IPayloadContext() {
            public PacketFlow flow() { return PacketFlow.SERVERBOUND; }
            public Player player() { return player; }
            public void enqueueWork(Runnable task) { task.run(); }
        };
    }

    @Test
    void effectsFollowActiveConsequences() {
        // The player first gets weakness, glowing and speed for 600 ticks from outside. A asks for
        // permanent slowness at amplifier 1 and several 200-tick effects; B asks for slowness at
        // amplifier 3 and weakness at amplifier -1. The test expects slowness at the higher
        // amplifier 3 and blindness at A's 200 ticks. Wither and poison must never be given and
        // "Minecraft:Nausea" must be ignored. Weakness, named by B at -1, must be absent even
        // though it was given beforehand.
        ServerPlayer player = join("Effets", 0);
        player.addEffect(new MobEffectInstance(effect("weakness"), 600, 0, false, true, true));
        player.addEffect(new MobEffectInstance(effect("glowing"), 600, 0, false, true, true));
        player.addEffect(new MobEffectInstance(effect("speed"), 600, 0, false, true, true));
        var consequences = player.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES);
        consequences.addConsequence(consequence("A", new ConsequenceEffect("minecraft:slowness", 1, 0, true),
                new ConsequenceEffect("blindness", 0, 200, false), new ConsequenceEffect("minecraft:wither", 0, 200, false),
                new ConsequenceEffect("poison", 0, 200, false), new ConsequenceEffect("Minecraft:Nausea", 0, 200, false)));
        consequences.addConsequence(consequence("B", new ConsequenceEffect("minecraft:slowness", 3, 100, false),
                new ConsequenceEffect("minecraft:weakness", -1, 100, false)));
        EffectsHelper.updatePlayerEffects(player);

        assertEquals(3, player.getEffect(effect("slowness")).getAmplifier());
        assertEquals(200, player.getEffect(effect("blindness")).getDuration());
        assertFalse(player.hasEffect(effect("weakness")));
        assertFalse(player.hasEffect(effect("wither")));
        assertFalse(player.hasEffect(effect("poison")));
        // Les effets venus d'ailleurs restent (id invalide ignoré)
        assertTrue(player.hasEffect(effect("glowing")));
        assertTrue(player.hasEffect(effect("speed")));

        // B soignée : la lenteur redescend au niveau de A
        consequences.getActiveConsequences().remove(1);
        EffectsHelper.updatePlayerEffects(player);
        assertEquals(1, player.getEffect(effect("slowness")).getAmplifier());

        // Guérison : les effets qui ne sont plus requis partent
        consequences.clearAll();
        EffectsHelper.updatePlayerEffects(player);
        assertFalse(player.hasEffect(effect("slowness")));
        assertFalse(player.hasEffect(effect("blindness")));
    }

    @Test
    void applyEffectSkipsLethalAndUnknownIds() {
        // applyEffects skips poison, the unknown "minecraft:nope" and the malformed "Pas Valide!",
        // so only the permanent nausea remains, with duration Integer.MAX_VALUE. A later
        // applyEffect of nausea at amplifier -1 must leave the player without it.
        ServerPlayer player = join("Direct", 0);
        ConsequenceData data = consequence("C", new ConsequenceEffect("poison", 0, 100, false),
                new ConsequenceEffect("minecraft:nope", 0, 100, false), new ConsequenceEffect("Pas Valide!", 0, 100, false),
                new ConsequenceEffect("minecraft:nausea", 1, 0, true));
        ApplyConsequenceMessage.applyEffects(player, data);
        assertEquals(List.of(Integer.MAX_VALUE), player.getActiveEffects().stream().map(MobEffectInstance::getDuration).toList());
        assertFalse(player.hasEffect(effect("poison")));

        ApplyConsequenceMessage.applyEffect(player, new ConsequenceEffect("minecraft:nausea", -1, 100, false));
        assertFalse(player.hasEffect(effect("nausea")));
    }

    @Test
    void baliseShowsTitlesKeepsMutationsAndCaps() {
        // The card starts with "ancien|||MUTATIONS:griffes" next to an ordinary item. With no
        // consequences the part before "|||" becomes "RAS" and the mutations part stays, while the
        // other item gets no custom data. Two titles are joined with " | ". Three 200-character
        // titles give 200+3+200+3+200 = 606 characters, which the test expects cut to 500 ending
        // in "...".
        ServerPlayer player = join("Balise", 0);
        ItemStack card = new ItemStack(new IdCardItem()), other = new ItemStack(new Item());
        CompoundTag tag = new CompoundTag();
        tag.putString("MedicalStatus", "ancien|||MUTATIONS:griffes");
        card.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        player.getInventory().add(other);
        player.getInventory().add(card);
        var consequences = player.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES);

        BaliseHelper.updateBaliseMedicalStatus(player);
        assertEquals("RAS|||MUTATIONS:griffes", status(card));
        assertNull(other.getOrDefault(DataComponents.CUSTOM_DATA, null));

        consequences.addConsequence(consequence("Fracture"));
        consequences.addConsequence(consequence("Fièvre"));
        BaliseHelper.updateBaliseMedicalStatus(player);
        assertEquals("Fracture | Fièvre|||MUTATIONS:griffes", status(card));

        consequences.clearAll();
        for (int i = 0; i < 3; i++) consequences.addConsequence(consequence("x".repeat(200)));
        BaliseHelper.updateBaliseMedicalStatus(player);
        // Only the part before the separator is measured; the titles are all x, so indexOf finds
        // the real "|||".
        String capped = status(card).substring(0, status(card).indexOf("|||"));
        assertEquals(500, capped.length());
        assertTrue(capped.endsWith("..."));
    }

    /**
     * A stack without custom data reads as CustomData.EMPTY, and a missing MedicalStatus key reads
     * as an empty string.
     */
    static String status(ItemStack card) {
        return card.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("MedicalStatus");
    }

    @Test
    void messagesFromPlayersWithoutManageChangeNothing() {
        // Both players are at level 0, so the messages from Joueur must leave Cible's list as it
        // was. It must be empty after the apply and must still hold the consequence after the
        // remove.
        ServerPlayer player = join("Joueur", 0), target = join("Cible", 0);
        ConsequenceData data = consequence("Fracture");
        ApplyConsequenceMessage.handleData(new ApplyConsequenceMessage(target.getUUID(), data.toNbt()), from(player));
        assertFalse(target.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES).hasAny());

        target.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES).addConsequence(data);
        RemoveConsequenceMessage.handleData(new RemoveConsequenceMessage(target.getUUID(), data.getId()), from(player));
        assertTrue(target.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES).hasAny());
    }

    @Test
    void healingAMissingIdSendsNoChatButSyncs() {
        // The level 4 healer removes an id the patient does not have. No chat text is written, yet
        // one ConsequenceSyncMessage reaches the handler registered here. It names the patient and
        // carries the one consequence still held; 10 in getList is the compound tag type.
        ServerPlayer staff = join("Soigneur", 4), target = join("Patient", 0);
        target.getData(EryndorRPConsequencesMod.PLAYER_CONSEQUENCES).addConsequence(consequence("Fracture"));
        List<ConsequenceSyncMessage> synced = new ArrayList<>();
        new PayloadRegistrar().playBidirectional(ConsequenceSyncMessage.TYPE, ConsequenceSyncMessage.STREAM_CODEC, (msg, ctx) -> synced.add(msg));
        PacketDistributor.clientPlayer = staff;
        int chatBefore = chat.size();

        RemoveConsequenceMessage.handleData(new RemoveConsequenceMessage(target.getUUID(), UUID.randomUUID()), from(staff));
        assertEquals(chatBefore, chat.size());
        assertEquals(1, synced.size());
        assertEquals(target.getUUID(), synced.get(0).targetUUID());
        assertEquals(1, synced.get(0).consequencesNbt().getList("Consequences", 10).size());
    }
}
