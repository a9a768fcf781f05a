// Stand-in for the Minecraft server and NeoForge's loader; its main is the README's example.
package net.minecraft.server;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import top.theillusivec4.curios.api.CuriosApi;

public class MinecraftServer {
    public final Level level = new Level();
    private final Path configFolder;

    public MinecraftServer(Path configFolder) {
        this.configFolder = configFolder;
    }

    // Loads the mod of a jar or classes folder, as named in its META-INF/neoforge.mods.toml.
    public static void loadMod(Path modFile) throws Exception {
        ClassLoader classLoader = new URLClassLoader(new URL[] {modFile.toUri().toURL()}, MinecraftServer.class.getClassLoader());
        FileSystem jar = Files.isDirectory(modFile) ? null : FileSystems.newFileSystem(modFile);
        Path root = jar == null ? modFile : jar.getPath("/");
        try (jar; Stream<Path> files = Files.walk(root)) {
            String modId = new TomlParser().parse(Files.readString(root.resolve("META-INF/neoforge.mods.toml")))
                    .<List<Config>>get("mods").get(0).get("modId");
            ModContainer container = new ModContainer(modId);
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replaceAll("\\.class$", "").replace('/', '.');
                // Every class is scanned and loaded without initialising; NeoForge finds annotated
                // classes from its mod scan data instead.
                Class<?> type = Class.forName(name, false, classLoader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    type.getConstructor(IEventBus.class, ModContainer.class).newInstance(container.eventBus, container);
                }
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                // Registered on the game bus whatever the side; NeoForge's annotation also filters
                // by side.
                if (subscriber != null && subscriber.modid().equals(modId)) NeoForge.EVENT_BUS.register(type);
            }
            ModList.get().mods.put(modId, container);
        }
    }

    public void start() {
        // Only these nine vanilla types exist here, while Minecraft registers every vanilla type.
        for (String id : "player,item,experience_orb,arrow,zombie,wither,warden,ender_dragon,elder_guardian".split(",")) {
            BuiltInRegistries.ENTITY_TYPE.put(ResourceLocation.tryParse(id), new EntityType());
        }
        loadConfigs(new ModConfigEvent.Loading());
    }

    public void reloadConfigs() {
        loadConfigs(new ModConfigEvent.Reloading());
    }

    // From <config folder>/<modid>-server.toml; a missing file reads as empty.
    private void loadConfigs(ModConfigEvent event) {
        for (ModContainer mod : ModList.get().mods.values()) {
            for (ModConfigSpec spec : mod.serverConfigs) {
                // No file is written; NeoForge creates a missing config file filled with the
                // defaults.
                spec.load(new TomlParser().parse(configFolder.resolve(mod.modId + "-server.toml"), FileNotFoundAction.READ_NOTHING));
                mod.eventBus.post(event);
            }
        }
    }

    // A player with a few items, some armour and experience.
    public ServerPlayer newPlayer(String name) {
        ServerPlayer player = new ServerPlayer(level, new GameProfile(null, name));
        ItemStack[] slots = player.getInventory().slots;
        slots[0] = new ItemStack("minecraft:diamond_sword", 1);
        slots[39] = new ItemStack("minecraft:iron_helmet", 1);
        slots[40] = new ItemStack("minecraft:shield", 1);
        player.experienceLevel = 12;
        player.experienceProgress = 0.5F;
        player.totalExperience = 316;
        return player;
    }

    public Entity addEntity(String type, double x, double z) {
        Entity entity = new Entity(EntityType.byString(type), level);
        entity.setPos(x, z);
        level.addFreshEntity(entity);
        return entity;
    }

    // Arguments: killer type or none, [nearby type, distance], [curios].
    public static void main(String[] args) throws Exception {
        boolean curios = args[args.length - 1].equals("curios");
        if (curios) ModList.get().mods.put("curios", new ModContainer("curios"));
        loadMod(Path.of("target/iteminsurance.jar"));
        MinecraftServer server = new MinecraftServer(Path.of("config"));
        server.start();

        ServerPlayer player = server.newPlayer("Steve");
        if (curios) CuriosApi.getCuriosInventory(player).get().getSlots().put("ring", new ItemStack("curios:ring", 1));
        if (args.length > (curios ? 3 : 2)) server.addEntity(args[1], Double.parseDouble(args[2]), 0);
        Entity killer = args[0].equals("none") ? null : server.addEntity(args[0], 1000, 0);
        player.die(new DamageSource(killer, killer));

        ServerPlayer respawned = player.respawn(true);
        for (Entity entity : server.level.entities) {
            if (entity instanceof ItemEntity item) System.out.println("On the ground: " + item.item);
            if (entity instanceof ExperienceOrb orb) System.out.println("On the ground: experience orb of " + orb.value);
        }
        System.out.println("Respawned player holds: " + respawned.getInventory().removeAllItems() + ", level "
                + respawned.experienceLevel + (curios ? ", curios " + CuriosApi.getCuriosInventory(respawned).get().getSlots() : ""));
    }
}
