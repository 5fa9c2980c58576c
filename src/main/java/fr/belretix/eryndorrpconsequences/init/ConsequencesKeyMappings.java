/*
 * Declares one shared client key binding, defaulting to K and grouped under the
 * "key.categories.eryndorrp" category, and hands it to NeoForge when RegisterKeyMappingsEvent
 * fires so it shows up among the controls.
 */
package fr.belretix.eryndorrpconsequences.init;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

public class ConsequencesKeyMappings {

    public static final KeyMapping OPEN_CONSEQUENCES = new KeyMapping(
            "key.eryndorrp_consequences.open_consequences",
            GLFW.GLFW_KEY_K,
            "key.categories.eryndorrp"
    );

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CONSEQUENCES);
    }
}
