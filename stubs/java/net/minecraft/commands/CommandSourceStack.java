// Stand-in for Minecraft's CommandSourceStack: who runs a command (entity, level, server, permission) and where its messages go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Consumer<Component> sink;
    private final Entity entity;
    private final ServerLevel level;
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSourceStack(Consumer<Component> sink, @Nullable Entity entity, @Nullable ServerLevel level,
                              @Nullable MinecraftServer server, int permissionLevel) {
        this.sink = sink;
        this.entity = entity;
        this.level = level;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public static CommandSourceStack forPlayer(ServerPlayer player) {
        return new CommandSourceStack(player::m_213846_, player, player.serverLevel(), player.m_20194_(),
            player.getPermissionLevel());
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    @Nullable
    public Entity m_81373_() {
        return entity;
    }

    @Nullable
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    @Nullable
    public ServerLevel m_81372_() {
        return level;
    }

    @Nullable
    public MinecraftServer m_81377_() {
        return server;
    }

    /**
     * Ignores allowLogging; Minecraft broadcasts to operators when it is true.
     */
    public void m_288197_(Supplier<Component> feedback, boolean allowLogging) {
        sink.accept(feedback.get());
    }

    /**
     * Always sends; Minecraft's sendFailure first checks the source accepts failure messages.
     */
    public void m_81352_(Component message) {
        sink.accept(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
