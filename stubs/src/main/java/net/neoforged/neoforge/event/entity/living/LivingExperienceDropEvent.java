// Stand-in for NeoForge's event before a dead entity's experience drops.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    public LivingExperienceDropEvent(LivingEntity entity) {
        super(entity);
    }
}
