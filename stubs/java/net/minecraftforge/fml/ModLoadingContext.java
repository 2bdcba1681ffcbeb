// Stand-in for FML's ModLoadingContext: collects the config specs the loading mod registers.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /**
     * With no mod being loaded this stub throws IllegalStateException, unlike Forge, which returns
     * "minecraft".
     */
    public String getActiveNamespace() {
        return FMLJavaModLoadingContext.get().getModId();
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        String modId = getActiveNamespace();
        registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, getActiveNamespace(), fileName));
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
