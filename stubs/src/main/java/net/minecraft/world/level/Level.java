// Stand-in for Minecraft's server level: the entities in it and its game rules.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class Level {
    public final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();

    public boolean isClientSide() {
        return false;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public void addFreshEntity(Entity entity) {
        // Never refuses; Minecraft's returns false for an entity whose UUID is already present.
        entities.add(entity);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }
}
