// Stand-in for the Curios API's accessory inventory of one entity.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public interface ICuriosItemHandler {
    // The accessory in each slot, by slot name such as "ring".
    Map<String, ItemStack> getSlots();

    default ListTag saveInventory(boolean clear) {
        CompoundTag slots = new CompoundTag();
        slots.putAll(getSlots());
        if (clear) getSlots().clear();
        ListTag list = new ListTag();
        list.add(slots);
        return list;
    }

    default void loadInventory(ListTag list) {
        getSlots().clear();
        for (Tag slots : list) ((CompoundTag) slots).forEach((slot, stack) -> getSlots().put(slot, (ItemStack) stack));
    }
}
