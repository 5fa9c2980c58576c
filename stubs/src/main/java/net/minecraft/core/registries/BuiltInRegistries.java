// Stand-in for Minecraft's BuiltInRegistries: the mob effects of 1.21.1 and the registered items.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>();
    /**
     * ITEM starts empty here, while the game's item registry holds every vanilla item.
     */
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        for (String id : ("speed slowness haste mining_fatigue strength instant_health instant_damage jump_boost"
                + " nausea regeneration resistance fire_resistance water_breathing invisibility blindness night_vision"
                + " hunger weakness poison wither health_boost absorption saturation glowing levitation luck unluck"
                + " slow_falling conduit_power dolphins_grace bad_omen hero_of_the_village darkness trial_omen"
                + " raid_omen wind_charged weaving oozing infested").split(" ")) {
            MOB_EFFECT.register(ResourceLocation.fromNamespaceAndPath("minecraft", id), new MobEffect());
        }
    }

    private BuiltInRegistries() {}
}
