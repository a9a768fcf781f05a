// Stand-in for Minecraft's entity, with NeoForge's persistent data.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Entity {
    private final EntityType type;
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    private double x;
    private double z;

    public Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setPos(double x, double z) {
        this.x = x;
        this.z = z;
    }

    public AABB getBoundingBox() {
        // Same unit box for every type, unlike Minecraft.
        return new AABB(x - 0.5, 0, z - 0.5, x + 0.5, 1, z + 0.5);
    }

    public double distanceToSqr(Entity other) {
        // Horizontal only; Minecraft's also counts the y difference.
        return (x - other.x) * (x - other.x) + (z - other.z) * (z - other.z);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
