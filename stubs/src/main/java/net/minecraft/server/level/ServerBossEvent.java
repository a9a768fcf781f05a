// Stand-in for Minecraft's server-side boss bar, shown to players while visible.
package net.minecraft.server.level;

import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    public boolean visible = true;

    public boolean isVisible() {
        return visible;
    }
}
