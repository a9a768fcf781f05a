// Stand-in for Minecraft's NBT compound; a missing or mistyped key reads as 0 or empty.
package net.minecraft.nbt;

import java.util.HashMap;

public class CompoundTag extends HashMap<String, Object> implements Tag {
    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public int getInt(String key) {
        return get(key) instanceof Integer value ? value : 0;
    }

    public float getFloat(String key) {
        return get(key) instanceof Float value ? value : 0;
    }

    public CompoundTag getCompound(String key) {
        return get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    /**
     * Ignores elementType; Minecraft returns an empty list when the stored elements have another
     * type.
     */
    public ListTag getList(String key, int elementType) {
        return get(key) instanceof ListTag value ? value : new ListTag();
    }

    public boolean contains(String key) {
        return containsKey(key);
    }
}
