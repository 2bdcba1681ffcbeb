// Stand-in for Minecraft's client: local player (joining as its server player) and level, camera and hit result, models, item renderer, particles, font and screen.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel level;
    public HitResult f_91077_;
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Font f_91062_ = new Font();
    public final ItemColors itemColors = new ItemColors();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final ItemRenderer itemRenderer = new ItemRenderer(itemColors);
    private final ModelManager modelManager = new ModelManager();
    private final ResourceManager resourceManager = ResourceManager.ofClassPath("assets");
    public Screen screen;
    public float partialTick;
    /**
     * The GUI size is fixed here, while Minecraft takes it from the window's scaled size.
     */
    public int guiWidth = 427, guiHeight = 240;

    /**
     * Minecraft sets its instance in the client constructor; this stub instead creates one on the
     * first call.
     */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    public ItemRenderer m_91291_() { return itemRenderer; }
    public ModelManager m_91304_() { return modelManager; }
    public ResourceManager m_91098_() { return resourceManager; }
    public float m_91296_() { return partialTick; }

    public LocalPlayer login(GameProfile profile) {
        level = new ClientLevel();
        f_91074_ = new LocalPlayer(level, profile);
        level.m_7967_(f_91074_);
        f_91063_.m_109153_().setup(f_91074_);
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer joined = server == null ? null : server.getPlayer(profile.getId());
        if (joined != null) joined.connect(this);
        return f_91074_;
    }

    public void disconnect() {
        setScreen(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        particleEngine.clear();
        f_91074_ = null;
        level = null;
        f_91077_ = null;
    }

    /**
     * Minecraft's setScreen also calls removed on the old screen, and when given null with no
     * level or a dead player it opens the title or death screen; here null only closes.
     */
    public void setScreen(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, guiWidth, guiHeight);
    }

    public void tick() {
        if (screen != null) screen.tick();
        if (level != null) level.tickEntities();
        if (f_91074_ != null) f_91063_.m_109153_().setup(f_91074_);
        particleEngine.tick();
    }
}
