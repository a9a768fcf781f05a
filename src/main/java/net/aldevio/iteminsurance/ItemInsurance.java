package net.aldevio.iteminsurance;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * The mod's entry point. Registers the config; the handler registers itself through its
 * annotation.
 */
@Mod("iteminsurance")
public class ItemInsurance {
    public ItemInsurance(IEventBus modEventBus, ModContainer modContainer) {
        // A SERVER config is read at server start, after every mod has registered its entity
        // types, so parseEntityIds can find modded bosses.
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
        modEventBus.addListener(Config::onLoad);
    }
}
