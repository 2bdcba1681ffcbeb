// Stand-in for Minecraft's ParticleRenderType: the sheet a particle is drawn with.
package net.minecraft.client.particle;

public final class ParticleRenderType {
    public static final ParticleRenderType f_107431_ = new ParticleRenderType("particle_sheet_translucent");
    private final String name;

    private ParticleRenderType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
