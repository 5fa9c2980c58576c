// Stand-in for Minecraft's integrated server: its player list, registries and console output.
package net.minecraft.server;

import java.io.PrintStream;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    public final PrintStream console;

    public MinecraftServer(PrintStream console) {
        this.console = console;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    /** Affiche une ligne de chat "[NOM] texte", sans les codes de mise en forme §. */
    public void chat(String name, Component message) {
        console.println("[" + name + "] " + message.getString().replaceAll("§.", ""));
    }
}
