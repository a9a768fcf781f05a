// Stand-in for Minecraft's player inventory: slots 0-35 main, 36-39 armour (feet to head), 40 offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] slots = new ItemStack[41];

    public Inventory() {
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    public ListTag save(ListTag list) {
        CompoundTag filled = new CompoundTag();
        // One compound holds every filled slot keyed by index; Minecraft saves one compound per
        // stack with a Slot byte.
        for (int i = 0; i < slots.length; i++) if (!slots[i].isEmpty()) filled.put(String.valueOf(i), slots[i]);
        list.add(filled);
        return list;
    }

    public void load(ListTag list) {
        removeAllItems();
        for (Tag filled : list) ((CompoundTag) filled).forEach((slot, stack) -> slots[Integer.parseInt(slot)] = (ItemStack) stack);
    }

    public List<ItemStack> removeAllItems() {
        List<ItemStack> removed = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) {
            if (!slots[i].isEmpty()) removed.add(slots[i]);
            slots[i] = ItemStack.EMPTY;
        }
        return removed;
    }
}
