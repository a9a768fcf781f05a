/*
 * Runs the mod on the stub server without Curios. The static block registers a modded type, loads
 * the compiled mod and starts the server. Each test then writes a config, kills fresh players and
 * compares the outcome. All tests share one server, level and set of game rules. So config empties
 * the level, and the keepInventory test turns its rule off again.
 */
package net.aldevio.iteminsurance;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;

// The jobs and their rules without Curios; CuriosTest runs in a JVM of its own with it.
class JobsTest {
    /**
     * Its config folder is target, where config writes iteminsurance-server.toml for loadConfigs
     * to read.
     */
    static final MinecraftServer SERVER = new MinecraftServer(Path.of("target"));
    static final String KEPT = "items xp / [ServerPlayer]";
    /**
     * Nothing is restored, and distinct names make the three dropped stacks show as one
     * ItemEntity.
     */
    static final String DROPPED = " / [ItemEntity, ExperienceOrb, ServerPlayer]";

    static {
        // Registered before start, so the first config load can resolve testmod:titan.
        BuiltInRegistries.ENTITY_TYPE.put(ResourceLocation.tryParse("testmod:titan"), new EntityType());
        try {
            // Loaded before start, since start reads only the configs that the mod's constructor
            // registered.
            MinecraftServer.loadMod(Path.of("target/classes"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        SERVER.start();
    }

    // A modded boss that holds its boss bar, as vanilla bosses do.
    static class Titan extends Entity {
        /**
         * A Titan is never added to the level, so here it only acts as a killer.
         */
        final ServerBossEvent bar = new ServerBossEvent();

        Titan() {
            super(EntityType.byString("testmod:titan"), SERVER.level);
        }
    }

    // Writes and reloads the config file, and empties the level.
    static void config(String toml) throws IOException {
        // An empty string has no keys, so every setting takes its default.
        Files.writeString(Path.of("target/iteminsurance-server.toml"), toml);
        SERVER.reloadConfigs();
        // Without this, bosses left by earlier tests would stay in the shared level.
        SERVER.level.entities.clear();
    }

    static ServerPlayer player() {
        return SERVER.newPlayer("Alex");
    }

    static Entity wither() {
        // At x 500 the wither is far from the player at the origin, so it matters only as the
        // killer.
        return SERVER.addEntity("wither", 500, 0);
    }

    static String kill(Entity killer) {
        return kill(player(), killer, killer);
    }

    // Kills and respawns the player; tells what came back, then what the level gained.
    static String kill(ServerPlayer player, Entity direct, Entity cause) {
        // The players passed here are never in the live list, so the sublist from before holds
        // just what die and respawn added.
        List<Entity> level = SERVER.level.entities;
        int before = level.size();
        player.die(new DamageSource(direct, cause));
        ServerPlayer after = player.respawn(true);
        // A fresh newPlayer has the victim's starting loadout, and 12, 0.5 and 316 are its
        // experience values.
        return (Arrays.equals(after.getInventory().slots, SERVER.newPlayer("").getInventory().slots) ? "items" : "")
                + (after.experienceLevel == 12 && after.experienceProgress == 0.5F && after.totalExperience == 316 ? " xp" : "")
                + " / " + level.subList(before, level.size()).stream().map(entity -> entity.getClass().getSimpleName()).distinct().toList();
    }

    @Test
    void loadsTheConfigAndReloadsIt() throws IOException {
        config("bossRadius = 10.0");
        assertEquals(10.0, Config.bossRadius);
        // An integer still reads as 20.0, because the range check accepts any Number.
        config("bossRadius = 20");
        assertEquals(20.0, Config.bossRadius);
    }

    @Test
    void refusesEntriesThatAreNoIdAndDropsUnknownTypes() throws IOException {
        // Not An Id fails parsing, 5 is no string, and othermod:ghost names no registered type.
        config("bossEntities = [\"wither\", \"Not An Id\", 5, \"othermod:ghost\", \"testmod:titan\"]");
        assertEquals(Set.of(ResourceLocation.tryParse("wither"), ResourceLocation.tryParse("testmod:titan")), Config.bossEntities);
    }

    @Test
    void keepsAllWhenKilledByABossProjectileFarAway() throws IOException {
        config("");
        // Both sit 500 blocks away, so only the causing wither can make this a boss death.
        assertEquals(KEPT, kill(player(), SERVER.addEntity("arrow", 500, 0), wither()));
    }

    @Test
    void keepsAllWhenDyingNearABossButNotFurther() throws IOException {
        config("");
        // These kills have no killer, so only the warden's distance decides: 20 blocks keeps
        // everything, 40 does not.
        Entity warden = SERVER.addEntity("warden", 20, 0);
        assertEquals(KEPT, kill(null));
        warden.setPos(40, 0);
        assertEquals(DROPPED, kill(null));
    }

    @Test
    void radiusIsASphereByPositionZeroTurnsItOffAndEachTriggerCanBeTurnedOff() throws IOException {
        config("");
        SERVER.addEntity("warden", 25, 25); // Inside the inflated box, but 35 blocks away.
        assertEquals(DROPPED, kill(null));
        config("bossRadius = 0");
        // Even a warden on the player's own spot does nothing at radius 0.
        SERVER.addEntity("warden", 0, 0);
        assertEquals(DROPPED, kill(null));
        config("triggerOnNearbyBoss = false");
        SERVER.addEntity("warden", 1, 0);
        assertEquals(DROPPED, kill(null));
        config("triggerOnKilledByBoss = false");
        assertEquals(DROPPED, kill(wither()));
    }

    @Test
    void aVisibleBossBarMakesABossButTheBlacklistWinsAndAHiddenOrIgnoredBarDoesNot() throws IOException {
        config("bossEntities = []");
        assertEquals(KEPT, kill(new Titan()));
        config("bossBlacklist = [\"wither\", \"testmod:titan\"]");
        // The wither has no bar and counts through the default list, and the blacklist overrides
        // that too.
        assertEquals(DROPPED, kill(wither()));
        assertEquals(DROPPED, kill(new Titan()));
        config("bossEntities = []\nautoDetectBossBars = false");
        assertEquals(DROPPED, kill(new Titan()));
        config("bossEntities = []");
        Titan titan = new Titan();
        titan.bar.visible = false;
        assertEquals(DROPPED, kill(titan));
    }

    @Test
    void keepsOnlyTheChosenParts() throws IOException {
        config("keepExperience = false");
        assertEquals("items / [ExperienceOrb, ServerPlayer]", kill(wither()));
        config("keepItems = false");
        assertEquals(" xp / [ItemEntity, ServerPlayer]", kill(wither()));
    }

    @Test
    void changesNothingWithoutABossOrForSpectatorsKeepInventoryAndOtherClones() throws IOException {
        config("");
        assertEquals(DROPPED, kill(SERVER.addEntity("zombie", 1, 0)));
        DamageSource byWither = new DamageSource(null, wither());
        ServerPlayer spectator = player();
        spectator.spectator = true;
        spectator.die(byWither);
        ServerPlayer keeper = player();
        SERVER.level.getGameRules().enabled.add(GameRules.RULE_KEEPINVENTORY);
        keeper.die(byWither);
        SERVER.level.getGameRules().enabled.clear();
        for (Entity entity : List.of(spectator, keeper)) assertFalse(entity.getPersistentData().contains("ItemInsurance"));
        ServerPlayer dead = player();
        dead.die(byWither);
        // die already emptied the inventory, so an empty result means nothing was restored on this
        // non-death clone.
        assertTrue(dead.respawn(false).getInventory().removeAllItems().isEmpty());
    }

    @Test
    void debugLoggingNamesThePlayer() throws IOException {
        config("debugLogging = true");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        kill(wither());
        System.setErr(err);
        assertTrue(log.toString().contains("Item insurance triggered for Alex (kept inventory experience)."));
    }
}
