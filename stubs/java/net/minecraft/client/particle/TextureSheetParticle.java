// Stand-in for Minecraft's TextureSheetParticle: a particle showing one sprite of its sprite set at a quad size.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends Particle {
    protected float f_107663_ = 0.2F;
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    public void m_108335_(SpriteSet sprites) {
        this.sprite = sprites.get(level.f_46441_);
    }

    protected float m_5970_() { return sprite.getU0(); }
    protected float m_5952_() { return sprite.getU1(); }
    protected float m_5951_() { return sprite.getV0(); }
    protected float m_5950_() { return sprite.getV1(); }
}
