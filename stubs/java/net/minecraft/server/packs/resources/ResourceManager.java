// Stand-in for Minecraft's ResourceManager: files under assets/ or data/ found through the class loader.
package net.minecraft.server.packs.resources;

import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation location);

    Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter);

    static ResourceManager ofClassPath(String root) {
        return new ClassPath(root);
    }

    final class ClassPath implements ResourceManager {
        private static final ClassLoader LOADER = ClassPath.class.getClassLoader();
        private static Set<String> files;
        private final String root;

        ClassPath(String root) { this.root = root; }

        @Override
        public Optional<Resource> m_213713_(ResourceLocation location) {
            String path = root + "/" + location.m_135827_() + "/" + location.m_135815_();
            return all().contains(path) ? Optional.of(new Resource(root, () -> LOADER.getResourceAsStream(path))) : Optional.empty();
        }

        @Override
        public Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter) {
            Map<ResourceLocation, Resource> found = new TreeMap<>();
            for (String path : all()) {
                String[] parts = path.split("/", 3);
                ResourceLocation id = parts.length < 3 || !parts[0].equals(root) || !parts[2].startsWith(directory + "/")
                        ? null : ResourceLocation.m_135820_(parts[1] + ":" + parts[2]);
                if (id != null && filter.test(id)) m_213713_(id).ifPresent(r -> found.put(id, r));
            }
            return found;
        }

        /**
         * The class path is scanned once, and the one set of found files is shared by every root
         * and kept for the life of the JVM, so files that appear later are never seen. Minecraft's
         * resource managers are instead rebuilt from their packs on each resource reload.
         */
        private static synchronized Set<String> all() {
            if (files != null) return files;
            files = new TreeSet<>();
            for (String top : List.of("assets", "data")) {
                try {
                    for (URL url : Collections.list(LOADER.getResources(top))) {
                        if (url.getProtocol().equals("jar")) {
                            ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName())
                                    .filter(n -> n.startsWith(top + "/") && !n.endsWith("/")).forEach(files::add);
                        } else if (url.getProtocol().equals("file")) {
                            Path base = Path.of(url.toURI());
                            try (Stream<Path> walk = Files.walk(base)) {
                                walk.filter(Files::isRegularFile).forEach(p -> files.add(top + "/" + base.relativize(p).toString().replace('\\', '/')));
                            }
                        }
                    }
                } catch (Exception e) {
                    System.err.println("Could not scan " + top + "/ on the class path: " + e);
                }
            }
            return files;
        }
    }
}
