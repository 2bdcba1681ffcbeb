// Stand-in for Minecraft's RecipeManager: recipes read from data/*/recipes/**.json through parsers registered per recipe type.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class RecipeManager {
    private static final Map<String, BiFunction<ResourceLocation, JsonObject, Recipe<?>>> SERIALIZERS = new LinkedHashMap<>();
    private static int serializerVersion;
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();
    private ResourceManager resources;
    private int loadedVersion = -1;

    public static void registerSerializer(String typeId, BiFunction<ResourceLocation, JsonObject, Recipe<?>> parser) {
        SERIALIZERS.put(typeId, parser);
        serializerVersion++;
    }

    public void load(ResourceManager resources) {
        this.resources = resources;
        loadedVersion = -1;
    }

    /**
     * Files are read lazily on first use and read again after any new serializer is registered;
     * Minecraft parses all recipes once during a resource reload.
     */
    private Map<ResourceLocation, Recipe<?>> recipes() {
        if (resources != null && loadedVersion != serializerVersion) {
            loadedVersion = serializerVersion;
            readAll();
        }
        return recipes;
    }

    private void readAll() {
        recipes.clear();
        for (Map.Entry<ResourceLocation, Resource> entry : resources.listResources("recipes", id -> id.m_135815_().endsWith(".json")).entrySet()) {
            String path = entry.getKey().m_135815_();
            ResourceLocation id = new ResourceLocation(entry.getKey().m_135827_(), path.substring("recipes/".length(), path.length() - 5));
            try (Reader reader = new InputStreamReader(entry.getValue().m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                String type = json.has("type") ? json.get("type").getAsString() : "";
                BiFunction<ResourceLocation, JsonObject, Recipe<?>> parser = SERIALIZERS.get(type.contains(":") ? type : "minecraft:" + type);
                // A type with no registered parser is skipped without a message; Minecraft logs it
                // as a parsing error.
                if (parser != null) recipes.put(id, parser.apply(id, json));
            } catch (Exception e) {
                System.err.println("Couldn't load recipe " + id + ": " + e);
            }
        }
    }

    public void add(Recipe<?> recipe) { recipes().put(recipe.m_6423_(), recipe); }
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) { return Optional.ofNullable(recipes().get(id)); }
    public Collection<Recipe<?>> getRecipes() { return recipes().values(); }
}
