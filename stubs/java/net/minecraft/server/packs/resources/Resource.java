// Stand-in for Minecraft's Resource: one file of a resource root, opened on demand.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

public class Resource {
    private final String source;
    private final Supplier<InputStream> opener;

    public Resource(String source, Supplier<InputStream> opener) {
        this.source = source;
        this.opener = opener;
    }

    public InputStream m_215507_() throws IOException {
        InputStream in = opener.get();
        if (in == null) throw new IOException("Resource vanished from " + source);
        return in;
    }
}
