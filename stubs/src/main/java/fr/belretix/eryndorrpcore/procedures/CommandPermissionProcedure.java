// Stand-in for the core mod's permission registry: each named permission needs a permission level.
package fr.belretix.eryndorrpcore.procedures;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

public class CommandPermissionProcedure {
    public static final Map<String, Integer> PERMISSIONS = new LinkedHashMap<>();

    public static void registerPermission(String name, int level) {
        PERMISSIONS.put(name, level);
    }

    /** Une permission inconnue n'est accordée à personne. */
    public static boolean hasPermission(ServerPlayer player, String name) {
        Integer level = PERMISSIONS.get(name);
        return level != null && player.hasPermissions(level);
    }
}
