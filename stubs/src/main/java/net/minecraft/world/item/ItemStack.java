// Stand-in for Minecraft's item stack: an item ID and a count.
package net.minecraft.world.item;

public record ItemStack(String id, int count) {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);

    public boolean isEmpty() {
        return count <= 0;
    }
}
