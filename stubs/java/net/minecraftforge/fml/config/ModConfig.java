// Stand-in for FML's ModConfig: one registered config spec, its kind and its file name.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Locale;
import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public String getModId() {
        return modId;
    }

    // Server configs live in serverconfig/, the others in config/, under the run folder.
    public Path getFullPath(Path runFolder) {
        return runFolder.resolve(type == Type.SERVER ? "serverconfig" : "config").resolve(fileName);
    }

    public void loadFrom(Path runFolder) {
        spec.load(getFullPath(runFolder));
    }
}
