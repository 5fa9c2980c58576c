/*
 * Answers permission checks through the core mod's CommandPermissionProcedure for players. It
 * falls back to the vanilla operator level for non-player sources, when the procedure throws, or
 * on a re-entrant call from the same thread.
 */
package fr.belretix.eryndorrpconsequences.util;

import fr.belretix.eryndorrpcore.procedures.CommandPermissionProcedure;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class PermissionHelper {
    /**
     * A per-thread flag set while the procedure runs, so nested calls on that thread get the
     * op-level answer instead of recursing.
     */
    private static final ThreadLocal<Boolean> EVALUATING = ThreadLocal.withInitial(() -> false);

    public static boolean hasPermission(CommandSourceStack source, String permissionName, int fallbackOpLevel) {
        if (source == null)
            return false;
        if (source.getEntity() instanceof ServerPlayer player) {
            return hasPermission(player, permissionName, fallbackOpLevel);
        }
        // Console and other non-player sources go straight to the numeric level.
        return source.hasPermission(fallbackOpLevel);
    }

    public static boolean hasPermission(ServerPlayer player, String permissionName, int fallbackOpLevel) {
        if (player == null)
            return false;
        // Evite une recursion si la verification rappelle ce helper
        if (EVALUATING.get()) {
            return player.hasPermissions(fallbackOpLevel);
        }
        try {
            EVALUATING.set(true);
            return CommandPermissionProcedure.hasPermission(player, permissionName);
        } catch (Exception e) {
            return player.hasPermissions(fallbackOpLevel);
        } finally {
            // Resets the flag even when the procedure throws, so later checks on this thread use
            // the procedure again.
            EVALUATING.set(false);
        }
    }
}
