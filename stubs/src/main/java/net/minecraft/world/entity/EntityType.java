// Stand-in for Minecraft's entity type; its ID is its key in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class EntityType {
    public static EntityType byString(String id) {
        return BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.tryParse(id));
    }
}
