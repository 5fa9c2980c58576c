// Stand-in for NeoForge's loader and the game in single player (integrated server and local client in one JVM), played from console lines.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.belretix.eryndorrpconsequences.EryndorRPConsequencesMod;
import fr.belretix.eryndorrpcore.EryndorrpCoreMod;
import fr.belretix.eryndorrpcore.client.gui.IdCardScreen;
import fr.belretix.eryndorrpcore.idcard.HeadTraumaTracker;
import fr.belretix.eryndorrpcore.network.EryndorrpCoreModVariables;
import fr.belretix.eryndorrpcore.procedures.CommandPermissionProcedure;
import fr.belretix.eryndorrpcore.profile.ProfileService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class Launcher implements Consumer<String> {
    private static final String MOD_PACKAGE = "fr.belretix.eryndorrpconsequences";
    private final PrintStream out;
    private final MinecraftServer server;
    private final Minecraft client;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<KeyMapping> keyMappings;

    public Launcher(PrintStream out) throws IOException {
        this.out = out;
        FMLEnvironment.dist = Dist.CLIENT;
        server = new MinecraftServer(out);
        client = new Minecraft(427, 240, out);

        // Construction des mods, puis les événements d'enregistrement, comme le fait le chargeur
        IEventBus modBus = BusBuilder.builder().build();
        new EryndorrpCoreMod(modBus);
        new EryndorRPConsequencesMod(modBus, new ModContainer(EryndorRPConsequencesMod.MODID));
        List<String> subscribers = registerSubscribers();
        modBus.post(new RegisterPayloadHandlersEvent());
        keyMappings = modBus.post(new RegisterKeyMappingsEvent()).getMappings();
        // The commands are registered once, at start-up, into one dispatcher, whereas the game
        // posts this event each time its command tree is built, such as on a reload.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        out.println("[lanceur] attachments : " + NeoForgeRegistries.ATTACHMENT_TYPES.entries().keySet());
        out.println("[lanceur] abonnés : " + subscribers);
        out.println("[lanceur] touches : " + keyMappings.stream().map(k -> k.getName() + "=" + (char) k.getKey()).toList());
        out.println("[lanceur] payloads : " + PayloadRegistrar.CHANNELS.keySet());
        out.println("[lanceur] permissions : " + CommandPermissionProcedure.PERMISSIONS);
    }

    /** Les classes @EventBusSubscriber du mod, sur le bus du jeu ; le paquet des mixins n'est jamais chargé. */
    private List<String> registerSubscribers() throws IOException {
        Path root = Path.of(EryndorRPConsequencesMod.class.getResource("EryndorRPConsequencesMod.class").getPath()).getParent();
        List<String> registered = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                String name = MOD_PACKAGE + "." + root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                if (name.startsWith(MOD_PACKAGE + ".mixin.")) continue;
                Class<?> type = Class.forName(name, false, getClass().getClassLoader());
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                    NeoForge.EVENT_BUS.register(type);
                    registered.add(type.getSimpleName());
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return registered;
    }

    @Override
    public void accept(String line) {
        String[] words = line.trim().split(" +");
        try {
            run(words, line.trim());
        } catch (Exception e) {
            out.println("[erreur] " + e.getMessage());
        }
        runWork();
    }

    private void run(String[] w, String line) throws Exception {
        switch (w[0]) {
            case "join" -> {
                ServerPlayer player = new ServerPlayer(server, w[1], w.length > 2 && w[2].equals("op") ? 4 : 0);
                connect(player);
            }
            case "profile" -> ProfileService.createProfile(player(w[1]), rest(w, 2));
            case "balise" -> {
                ServerPlayer player = player(w[1]);
                CompoundTag tag = new CompoundTag();
                tag.putUUID("Owner", player.getUUID());
                tag.putString("RoleplayName", rest(w, 2));
                tag.putString("MedicalStatus", "RAS");
                ItemStack card = new ItemStack(BuiltInRegistries.ITEM.getHolder(ResourceLocation.parse("eryndorrp_core:id_card")).orElseThrow().value());
                card.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                player.getInventory().add(card);
            }
            case "rpvar" -> player(w[1]).getData(EryndorrpCoreModVariables.PLAYER_VARIABLES).RoleplayName = rest(w, 2);
            case "key" -> {
                // Les codes GLFW des lettres sont leurs codes ASCII majuscules
                for (KeyMapping mapping : keyMappings) {
                    // The click is followed by a single client tick event and no server tick, so
                    // only listeners that poll clicks during the client tick will see it.
                    if (mapping.getKey() == Character.toUpperCase(w[1].charAt(0))) mapping.click();
                }
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
            case "click" -> screen().mouseClicked(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
            case "scroll" -> screen().mouseScrolled(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0, Double.parseDouble(w[3]));
            case "type" -> {
                for (char c : line.substring(Math.min(line.length(), 5)).toCharArray()) screen().charTyped(c, 0);
            }
            case "shot" -> {
                screen();
                int x = w.length > 3 ? Integer.parseInt(w[2]) : -1, y = w.length > 3 ? Integer.parseInt(w[3]) : -1;
                ImageIO.write(client.screenshot(x, y), "png", new File(w[1]));
                out.println("[lanceur] capture : " + w[1]);
            }
            case "cmd" -> {
                CommandSourceStack source = new CommandSourceStack(server, w[1].equals("console") ? null : player(w[1]));
                try {
                    dispatcher.execute(rest(w, 2), source);
                } catch (CommandSyntaxException e) {
                    source.sendFailure(Component.literal(e.getMessage()));
                }
            }
            case "effects" -> {
                List<String> effects = new ArrayList<>();
                for (MobEffectInstance e : player(w[1]).getActiveEffects()) {
                    effects.add(BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value()) + " niv." + (e.getAmplifier() + 1) + " (" + e.getDuration() + " ticks)");
                }
                out.println("[effets] " + w[1] + " : " + (effects.isEmpty() ? "aucun" : String.join(", ", effects)));
            }
            case "items" -> {
                List<String> items = new ArrayList<>();
                List<ItemStack> slots = player(w[1]).getInventory().items();
                for (int i = 0; i < slots.size(); i++) {
                    if (!slots.get(i).isEmpty()) items.add(i + ": " + slots.get(i));
                }
                out.println("[objets] " + w[1] + " : " + (items.isEmpty() ? "aucun" : String.join(", ", items)));
            }
            case "tick" -> {
                for (int i = 0; i < (w.length > 1 ? Integer.parseInt(w[1]) : 1); i++) {
                    // A tick here only counts down effects, posts the client tick event and runs
                    // the queued work; no server tick event or other world update happens.
                    server.getPlayerList().getPlayers().forEach(ServerPlayer::tickEffects);
                    NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                    runWork();
                }
            }
            case "relog" -> {
                ServerPlayer old = disconnect(w[1]);
                ServerPlayer player = new ServerPlayer(server, w[1], old.getPermissionLevel());
                player.load(roundTrip(old.save()));
                connect(player);
            }
            case "die" -> {
                // Mort et réapparition : l'inventaire et les données persistantes restent, les effets et attachments non
                ServerPlayer old = player(w[1]);
                ServerPlayer player = new ServerPlayer(server, w[1], old.getPermissionLevel());
                // The whole save is copied, so the inventory survives death, unlike vanilla
                // without the keepInventory rule, and only the attachments are cleared.
                CompoundTag kept = old.save();
                kept.put("neoforge:attachments", new CompoundTag());
                player.load(kept);
                List<ServerPlayer> players = server.getPlayerList().getPlayers();
                players.set(players.indexOf(old), player);
                if (PacketDistributor.clientPlayer == old) {
                    PacketDistributor.clientPlayer = player;
                    if (client.screen != null) client.setScreen(null);
                }
                out.println("[serveur] " + w[1] + " est mort");
                NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
                NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
            }
            case "idcard" -> {
                ItemStack card = HeadTraumaTracker.findOwnedBalise(PacketDistributor.clientPlayer);
                if (card.isEmpty()) throw new IllegalStateException("aucune carte d'identité à soi dans l'inventaire");
                client.setScreen(new IdCardScreen(card));
            }
            case "quit", "" -> { }
            default -> throw new IllegalArgumentException("ligne inconnue : " + line);
        }
    }

    private void connect(ServerPlayer player) {
        if (server.getPlayerList().getPlayerByName(player.getName().getString()) != null) {
            throw new IllegalStateException(player.getName().getString() + " est déjà connecté");
        }
        server.getPlayerList().getPlayers().add(player);
        // Only the first player to join gets the local client, so payloads sent to anyone who
        // joins later are dropped.
        if (PacketDistributor.clientPlayer == null) PacketDistributor.clientPlayer = player;
        out.println("[serveur] " + player.getName().getString() + " a rejoint la partie");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private ServerPlayer disconnect(String name) {
        ServerPlayer player = player(name);
        server.getPlayerList().getPlayers().remove(player);
        if (PacketDistributor.clientPlayer == player) {
            PacketDistributor.clientPlayer = null;
            if (client.screen != null) client.setScreen(null);
        }
        out.println("[serveur] " + name + " a quitté la partie");
        return player;
    }

    /** La sauvegarde passe par sa forme binaire, comme sur disque. */
    private static CompoundTag roundTrip(CompoundTag tag) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        NbtIo.write(tag, new DataOutputStream(bytes));
        return NbtIo.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    private void runWork() {
        Runnable task;
        while ((task = PacketDistributor.WORK.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException e) {
                out.println("[erreur] " + e.getMessage());
            }
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("joueur inconnu : " + name);
        return player;
    }

    private Screen screen() {
        if (client.screen == null) throw new IllegalStateException("aucun écran ouvert");
        return client.screen;
    }

    private static String rest(String[] words, int from) {
        return String.join(" ", Arrays.copyOfRange(words, Math.min(from, words.length), words.length));
    }
}
