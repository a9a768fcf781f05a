// Stand-in for Minecraft's boss bar.
package net.minecraft.world;

public abstract class BossEvent {
}
