package com.branovia.forge;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.api.distmarker.Dist;
import standin.ModLoader;

/** Loads the mod once (client dist, so server and client parts both run) and starts stand-in servers for the tests. */
public final class TestHost {
    public static final Path RUN;

    static {
        try {
            RUN = Files.createTempDirectory("run");
            ModLoader.load(Dist.CLIENT, RUN);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestHost() {}

    /** A new server with the mod's commands and one operator player, who is also the client's local player. */
    public static ServerPlayer startWithPlayer(String name) {
        MinecraftServer server = new MinecraftServer();
        ModLoader.startServer(server);
        ServerPlayer player = server.login(name);
        player.setPermissionLevel(4);
        Minecraft.m_91087_().login(player.m_36316_());
        return player;
    }

    public static Mob mob(ServerPlayer near, double dx) {
        Mob mob = EntityType.ZOMBIE.create(near.m_9236_());
        mob.m_6034_(near.m_20185_() + dx, near.m_20186_(), near.m_20189_());
        near.m_9236_().m_7967_(mob);
        return mob;
    }

    /** Runs a command line as the player and answers the messages it sent back. */
    public static List<String> run(ServerPlayer player, String line) {
        int before = player.getMessages().size();
        player.m_20194_().getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player), line);
        return player.getMessages().subList(before, player.getMessages().size()).stream().map(Component::getString).toList();
    }

    public static void tick(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.m_20194_().tick();
            Minecraft.m_91087_().tick();
        }
    }
}
