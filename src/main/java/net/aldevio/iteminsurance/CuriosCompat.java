package net.aldevio.iteminsurance;

import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Optional Curios compatibility (generic accessory slots -- necklace, ring, charm, etc.). Curios
 * isn't a hard dependency; its slots live apart from the vanilla player inventory, so they are
 * snapshotted and restored manually here.
 */
public final class CuriosCompat {
    /**
     * Read once, when this class initialises.
     */
    private static final boolean CURIOS_LOADED = ModList.get().isLoaded("curios");

    private CuriosCompat() {
    }

    public static ListTag saveCurios(ServerPlayer player) {
        // Null means there is nothing to save: either Curios is absent or the player has no curios
        // inventory. onLivingDeath then omits the Curios key.
        return CURIOS_LOADED ? Impl.save(player) : null;
    }

    public static void loadCurios(ServerPlayer player, ListTag saved) {
        if (CURIOS_LOADED) Impl.load(player, saved);
    }

    /**
     * Only ever referenced from inside the CURIOS_LOADED-guarded branches above, so it's safe for
     * the JVM to leave this class (and its direct Curios API references) completely untouched when
     * the mod isn't present at runtime.
     */
    private static final class Impl {
        static ListTag save(ServerPlayer player) {
            return CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.saveInventory(false))
                .orElse(null);
        }

        static void load(ServerPlayer player, ListTag saved) {
            // Does nothing if the player has no curios inventory; onRespawn still removes the
            // pending list afterwards.
            CuriosApi.getCuriosInventory(player)
                .ifPresent(handler -> handler.loadInventory(saved));
        }
    }
}
