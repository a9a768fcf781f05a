// Stand-in for Minecraft's experience orb lying in a level.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public final int value;

    public ExperienceOrb(Level level, int value) {
        super(EntityType.byString("experience_orb"), level);
        this.value = value;
    }
}
