// Stand-in for NeoForge's loaded mod, with its own mod bus.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    public final String modId;
    public final IEventBus eventBus = BusBuilder.builder().build();
    public final List<ModConfigSpec> serverConfigs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        // COMMON and CLIENT specs are dropped; NeoForge registers every type.
        if (type == ModConfig.Type.SERVER) serverConfigs.add(spec);
    }
}
