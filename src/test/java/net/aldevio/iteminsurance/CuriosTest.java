/*
 * Checks that Curios accessories worn at a boss death come back on the respawned player, and that
 * no pending Curios entry is left on that player. The static block puts Curios into ModList before
 * any JobsTest member runs. JobsTest's static setup loads the mod, so the mod already sees Curios
 * when it is built.
 */
package net.aldevio.iteminsurance;

import static net.aldevio.iteminsurance.JobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

// In a JVM of its own, with Curios installed before the mod loads.
class CuriosTest {
    static {
        ModList.get().mods.put("curios", new ModContainer("curios"));
    }

    @Test
    void accessoriesAreBackAfterRespawnAndUsedOnce() throws IOException {
        config("");
        ServerPlayer player = player();
        Map<String, ItemStack> ring = Map.of("ring", new ItemStack("curios:ring", 1));
        CuriosApi.getCuriosInventory(player).get().getSlots().putAll(ring);
        // A wither as the causing entity makes this a boss death.
        player.die(new DamageSource(null, wither()));
        ServerPlayer after = player.respawn(true);
        assertEquals(ring, CuriosApi.getCuriosInventory(after).get().getSlots());
        assertFalse(after.getPersistentData().contains("ItemInsurancePendingCurios"));
    }
}
