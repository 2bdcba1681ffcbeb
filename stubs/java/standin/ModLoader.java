// Stand-in for FML's part in loading the mod: construct it, fire the registry and set-up events, subscribe its classes, load its configs.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonParser;
import com.mrcrayfish.guns.GunMod;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    public static String modId;
    public static IEventBus modBus;
    public static Object mod;
    public static Dist dist;

    private ModLoader() {}

    /** Loads the mod once per JVM for the given dist, reading its configs from the run folder. */
    public static synchronized void load(Dist side, Path runFolder) throws Exception {
        if (mod != null) {
            if (side != dist) throw new IllegalStateException("mod already loaded for " + dist);
            loadConfigs(runFolder);
            return;
        }
        dist = side;
        ClassLoader loader = ModLoader.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream("META-INF/mods.toml")) {
            Config toml = new TomlParser().parse(in);
            List<Config> mods = toml.get("mods");
            // Only the first entry under mods is used; FML loads every mod listed in the file.
            modId = mods.get(0).get("modId");
        }
        Path root = Path.of(loader.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        String mixinPackage;
        try (InputStream in = loader.getResourceAsStream(modId + ".mixins.json")) {
            mixinPackage = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().get("package").getAsString().replace('.', '/') + "/";
        }
        List<String> modClasses = new ArrayList<>(), subscribers = new ArrayList<>();
        scan(root, mixinPackage, modClasses, subscribers);

        modBus = new EventBus();
        FMLJavaModLoadingContext.begin(modId, modBus);
        IronsSpellbooks.init(modBus);
        GunMod.init(modBus);
        for (String name : modClasses) {
            Class<?> cls = Class.forName(name, true, loader);
            if (cls.getAnnotation(Mod.class).value().equals(modId)) mod = cls.getDeclaredConstructor().newInstance();
        }
        if (mod == null) throw new IllegalStateException("no @Mod class for " + modId);
        for (String name : subscribers) {
            Class<?> cls = Class.forName(name, true, loader);
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if ((sub.modid().isEmpty() || sub.modid().equals(modId)) && Arrays.asList(sub.value()).contains(side)) {
                sub.bus().bus().get().register(cls);
            }
        }
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) modBus.post(new RegisterEvent(registry));
        // Only the player and zombie types are offered here, each attribute at its default value;
        // Forge's event covers every entity type with default attributes.
        modBus.post(new EntityAttributeModificationEvent(List.of(EntityType.PLAYER, EntityType.ZOMBIE), (type, attribute) -> type.addAttribute(attribute, attribute.getDefaultValue())));
        loadConfigs(runFolder);
        setup(new FMLCommonSetupEvent());
        if (side == Dist.CLIENT) {
            Minecraft minecraft = Minecraft.m_91087_();
            setup(new FMLClientSetupEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers(EntityRenderers::register));
            modBus.post(new RegisterParticleProvidersEvent(minecraft.particleEngine::register));
            modBus.post(new RegisterColorHandlersEvent.Item((color, item) -> minecraft.itemColors.register(color, item)));
            List<net.minecraft.resources.ResourceLocation> models = new ArrayList<>();
            modBus.post(new ModelEvent.RegisterAdditional(models::add));
            minecraft.m_91304_().bake(models);
            modBus.post(new ModelEvent.BakingCompleted());
        }
    }

    /** What the server does when it starts: hands its command dispatcher to the mods. */
    public static void startServer(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    private static void loadConfigs(Path runFolder) {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) config.loadFrom(runFolder);
    }

    private static void setup(ParallelDispatchEvent event) {
        modBus.post(event);
        event.runEnqueuedWork();
    }

    // Reads class files without loading them, as FML's scan does; the mixin package and the loader are left alone.
    private static void scan(Path root, String mixinPackage, List<String> modClasses, List<String> subscribers) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String internal = root.relativize(file).toString().replace(java.io.File.separatorChar, '/');
                if (internal.startsWith(mixinPackage) || internal.startsWith("standin/")) continue;
                new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        String name = internal.substring(0, internal.length() - 6).replace('/', '.');
                        if (descriptor.equals(MOD)) modClasses.add(name);
                        if (descriptor.equals(SUBSCRIBER)) subscribers.add(name);
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            }
        }
    }
}
