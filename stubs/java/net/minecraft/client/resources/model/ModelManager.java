// Stand-in for Minecraft's ModelManager: baked models by location; every baked location gets a plain tinted cube.
package net.minecraft.client.resources.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private BakedModel missingModel = SimpleBakedModel.cube(-1);

    public void bake(Collection<ResourceLocation> locations) {
        models.clear();
        missingModel = SimpleBakedModel.cube(-1);
        for (ResourceLocation location : locations) {
            models.put(location, SimpleBakedModel.cube(0));
        }
    }

    public BakedModel getModel(ResourceLocation location) {
        return models.getOrDefault(location, missingModel);
    }
}
