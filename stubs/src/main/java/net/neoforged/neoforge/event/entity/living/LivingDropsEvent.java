// Stand-in for NeoForge's event before a dead entity's items drop.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingDropsEvent extends LivingEvent implements ICancellableEvent {
    public LivingDropsEvent(LivingEntity entity) {
        super(entity);
    }
}
