// Stand-in for NeoForge's FMLEnvironment: the side the loader runs on (a client, as in single player).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
