// Stand-in host example: a server with the mod loaded, an operator player "Dev" and a mob beside it, running typed commands as Dev.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.api.distmarker.Dist;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.DEDICATED_SERVER, Path.of(args.length > 0 ? args[0] : "."));
        MinecraftServer server = new MinecraftServer();
        ModLoader.startServer(server);
        ServerPlayer dev = server.login("Dev");
        dev.setPermissionLevel(4);
        Mob mob = EntityType.ZOMBIE.create(server.overworld());
        mob.m_6034_(2, 0, 0);
        server.overworld().m_7967_(mob);
        System.out.println("Dev is logged in beside " + mob.m_7755_().getString() + " " + mob.m_20148_()
                + "; type commands (e.g. /ironsepicspellslingers effect status Dev), one per line.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            int before = dev.getMessages().size();
            server.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(dev), line);
            server.tick();
            for (Component message : dev.getMessages().subList(before, dev.getMessages().size())) {
                System.out.println(message.getString());
            }
        }
    }
}
