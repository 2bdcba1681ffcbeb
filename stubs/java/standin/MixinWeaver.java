// Stand-in for the mod loader's mixin step: weaves the mod's mixins into the stand-in classes at build time.
package standin;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

/**
 * Build-time Mixin weaver.
 * Usage: MixinWeaver &lt;config.json[,more.json]&gt; &lt;classesDir&gt; [&lt;classesDir&gt;...]
 * Every class targeted by the configs' mixins is read from the first directory that
 * holds it, passed through the Mixin transformer and written back in place. The
 * directories (and all libraries) must also be on this JVM's class path.
 */
public final class MixinWeaver {
    private static final byte[] WOVEN_MARK =
            "Lorg/spongepowered/asm/mixin/transformer/meta/MixinMerged;".getBytes(StandardCharsets.UTF_8);

    public static void main(String[] args) throws Exception {
        if (args.length < 2) throw new IllegalArgumentException("usage: MixinWeaver <configs> <classesDir>...");
        MixinBootstrap.init();                                   // boots our service, offers the transformer factory
        for (Phase p : new Phase[] {Phase.PREINIT, Phase.INIT, Phase.DEFAULT})
            MixinEnvironment.getEnvironment(p).setSide(Side.CLIENT);   // otherwise "client" mixins are skipped
        for (String cfg : args[0].split(",")) Mixins.addConfiguration(cfg);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
        gotoPhase.setAccessible(true);                            // package-private; same trick launchers use
        gotoPhase.invoke(null, Phase.INIT);
        gotoPhase.invoke(null, Phase.DEFAULT);
        MixinEnvironment env = MixinEnvironment.getCurrentEnvironment();
        IMixinTransformer transformer = ((WeaverMixinService) MixinService.getService()).createTransformer();

        List<Config> configs = new ArrayList<>(Mixins.getConfigs());   // selection empties this set
        transformer.couldTransformClass(env, "java.lang.Object");       // forces config selection + prepare
        Set<String> targets = new TreeSet<>();                          // (entries vanish once applied: copy now)
        for (Config c : configs) targets.addAll(c.getConfig().getTargets());
        if (!WeaverMixinService.MISSING_TARGETS.isEmpty())
            throw new IllegalStateException("mixin targets not found: " + WeaverMixinService.MISSING_TARGETS);

        List<Path> dirs = Arrays.stream(args).skip(1).map(Path::of).toList();
        Set<String> woven = new TreeSet<>(), referenced = new TreeSet<>();
        for (String target : targets) {
            String name = target.replace('/', '.'), path = target.replace('.', '/') + ".class";
            Path file = dirs.stream().map(d -> d.resolve(path)).filter(Files::isRegularFile).findFirst().orElse(null);
            if (file == null) {   // Mixin already rejected missing non-@Pseudo targets during prepare
                System.out.println("[weaver] target " + name + " not in " + dirs + " (ok only for @Pseudo)");
                continue;
            }
            byte[] in = Files.readAllBytes(file);
            if (indexOf(in, WOVEN_MARK) >= 0) {   // stale output of an earlier run: never weave twice
                System.out.println("[weaver] " + name + " already woven, skipped");
                continue;
            }
            byte[] out = transformer.transformClassBytes(name, name, in);
            if (out == null) throw new IllegalStateException("no mixin applied to " + name);
            if (Arrays.equals(in, out)) {   // a mixin that adds nothing leaves no merge marker: its target stays as it was
                System.out.println("[weaver] " + name + " unchanged");
                continue;
            }
            Files.write(file, out);
            woven.add(name);
            collectReferences(out, referenced);
        }
        // Classes the woven code needs that exist only inside Mixin (e.g. @ModifyArgs Args
        // subclasses, copies of mixin inner classes): ask the transformer to generate them.
        // (Always regenerate: a copy left by an earlier run, e.g. Args$1, may be stale.)
        for (String internal : referenced) {
            byte[] synthetic = transformer.generateClass(env, internal.replace('/', '.'));
            if (synthetic == null) continue;
            Path out = dirs.get(0).resolve(internal + ".class");
            Files.createDirectories(out.getParent());
            Files.write(out, synthetic);
            System.out.println("[weaver] generated synthetic " + internal);
        }
        System.out.println("[weaver] targets " + targets + ", woven " + woven);
        if (Mixins.getUnvisitedCount() > 0) System.out.println("[weaver] WARNING: unvisited configs remain");
    }

    private static void collectReferences(byte[] bytes, Set<String> into) {
        new ClassReader(bytes).accept(new ClassRemapper(new ClassNode(), new Remapper() {
            @Override public String map(String internalName) {
                into.add(internalName);
                return internalName;
            }
        }), 0);
    }

    private static int indexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private MixinWeaver() {}
}
