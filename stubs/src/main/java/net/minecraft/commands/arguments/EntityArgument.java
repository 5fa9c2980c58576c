// Stand-in for Minecraft's EntityArgument: a player name or @a, resolved against the online players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public record Selector(String text) {}

    private EntityArgument() {}

    public static EntityArgument players() {
        return new EntityArgument();
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw new CommandSyntaxException("Joueur attendu");
        return new Selector(text);
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        String text = ctx.getArgument(name, Selector.class).text();
        var playerList = ctx.getSource().getServer().getPlayerList();
        // Only "@a" and a player name (in any case) are understood here; the game's selector also
        // takes @p, @r, @s and bracketed filters.
        if (text.equals("@a") && !playerList.getPlayers().isEmpty()) return List.copyOf(playerList.getPlayers());
        ServerPlayer player = playerList.getPlayerByName(text);
        if (player == null) throw new CommandSyntaxException("Aucun joueur n'a été trouvé");
        return List.of(player);
    }
}
