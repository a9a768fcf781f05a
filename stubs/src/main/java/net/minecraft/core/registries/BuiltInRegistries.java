// Stand-in for Minecraft's built-in registries; the server fills ENTITY_TYPE at start.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class BuiltInRegistries {
    public static final Registry<EntityType> ENTITY_TYPE = new Registry<>();

    public static class Registry<T> extends HashMap<ResourceLocation, T> {
        public ResourceLocation getKey(T value) {
            // Unregistered gives null; Minecraft's defaulted registry returns its default key.
            return entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
        }
    }
}
