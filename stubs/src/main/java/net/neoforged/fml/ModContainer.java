// Stand-in for NeoForge's ModContainer: the loaded mod, handed to its constructor; the mod reads nothing from it.
package net.neoforged.fml;

public class ModContainer {
    public ModContainer(String modId) {
    }
}
