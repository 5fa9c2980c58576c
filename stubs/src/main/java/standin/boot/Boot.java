// Stand-in for NeoForge's boot: applies the mods' mixins through a transforming class loader, then starts the stand-in launcher.
package standin.boot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Boot {
    private static final Pattern CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");
    static IMixinTransformer transformer;

    private Boot() {
    }

    /**
     * Starts a fresh game: a new GameClassLoader (so its own copy of every game class and static),
     * set as the thread's context class loader, and a new standin.Launcher loaded through it.
     */
    @SuppressWarnings("unchecked")
    public static Consumer<String> start(PrintStream out) {
        try {
            bootstrap();
            ClassLoader loader = new GameClassLoader(Boot.class.getClassLoader());
            Thread.currentThread().setContextClassLoader(loader);
            Class<?> launcher = loader.loadClass("standin.Launcher");
            return (Consumer<String>) launcher.getConstructor(PrintStream.class).newInstance(out);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot start the game", e);
        }
    }

    /** Once per JVM: Mixin with every config named under [[mixins]] in the mods.toml files, client side. */
    private static synchronized void bootstrap() throws IOException {
        if (transformer != null) return;
        MixinBootstrap.init();
        ClassLoader parent = Boot.class.getClassLoader();
        for (URL url : Collections.list(parent.getResources("META-INF/neoforge.mods.toml"))) {
            try (InputStream in = url.openStream()) {
                boolean mixins = false;
                for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                    line = line.strip();
                    Matcher m = CONFIG.matcher(line);
                    if (line.startsWith("[")) mixins = line.equals("[[mixins]]");
                    else if (mixins && m.matches()) Mixins.addConfiguration(m.group(1));
                }
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        transformer = MixinService.transformerFactory.createTransformer();
    }

    /** Plays standard input line by line, up to a line "quit" or the end of input. */
    public static void main(String[] args) throws IOException {
        Consumer<String> game = start(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            game.accept(line);
            if (line.strip().equals("quit")) break;
        }
    }
}
