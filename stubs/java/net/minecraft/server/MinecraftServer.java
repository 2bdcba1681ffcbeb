// Stand-in for Minecraft's MinecraftServer: one level, its players (login with their saved data and the client joining as its player, respawn, dimension change, tracking posted on Forge's bus), recipes, resources and ticking.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Player data lives only in memory between logout and login here, and a level other than the
 * overworld exists only once changeDimension adds it; Minecraft's server saves players to disk and
 * creates its levels at start.
 */
public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final Map<UUID, CompoundTag> playerData = new HashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ResourceManager resourceManager = ResourceManager.ofClassPath("data");
    private final RecipeManager recipeManager = new RecipeManager();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer() {
        levels.add(new ServerLevel(this, Level.OVERWORLD));
        recipeManager.load(resourceManager);
        net.minecraftforge.server.ServerLifecycleHooks.handleServerAboutToStart(this);
    }

    public ServerLevel overworld() { return levels.get(0); }
    public Iterable<ServerLevel> m_129785_() { return levels; }
    public List<ServerPlayer> getPlayers() { return playerList.getPlayers(); }
    @Nullable public ServerPlayer getPlayer(UUID id) { return playerList.getPlayer(id); }
    public RecipeManager m_129894_() { return recipeManager; }
    public ResourceManager m_177941_() { return resourceManager; }
    public RegistryAccess m_206579_() { return registryAccess; }
    public Commands getCommands() { return commands; }

    public ServerPlayer login(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld(), new GameProfile(id, name));
        if (playerData.containsKey(id)) player.load(playerData.get(id));
        if (player.client() != null) player.connect(player.client());
        playerList.getPlayers().add(player);
        overworld().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        playerData.put(player.m_20148_(), player.saveWithoutId(new CompoundTag()));
        playerList.getPlayers().remove(player);
        player.m_9236_().removeEntity(player);
    }

    /**
     * The same player object comes back here; Minecraft's respawn builds a new ServerPlayer and
     * copies data into it, firing Forge's clone event.
     */
    public void respawn(ServerPlayer player) {
        player.unsetRemoved();
        player.setHealth(player.getMaxHealth());
        if (player.m_9236_().getEntities().contains(player)) player.m_9236_().removeEntity(player);
        player.serverLevel().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
    }

    public void changeDimension(ServerPlayer player, ServerLevel target) {
        if (!levels.contains(target)) levels.add(target);
        ServerLevel from = player.serverLevel();
        from.removeEntity(player);
        target.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from.dimension(), target.dimension()));
    }

    public void tick() {
        tickCount++;
        for (ServerLevel level : new ArrayList<>(levels)) level.tick();
    }
}
