package net.aldevio.iteminsurance;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;

/**
 * Static handlers registered by the annotation. They share state only through the player's
 * persistent data: onLivingDeath writes the snapshot, the two drop handlers check for it, onClone
 * moves it to the new player, and onRespawn finishes the curios.
 */
@EventBusSubscriber(modid = "iteminsurance")
public class BossKeepInventoryHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String INSURANCE_TAG = "ItemInsurance";
    private static final String INVENTORY_KEY = "Inventory";
    private static final String CURIOS_KEY = "Curios";
    private static final String PENDING_CURIOS_TAG = "ItemInsurancePendingCurios";
    private static final String XP_LEVEL_KEY = "XpLevel";
    private static final String XP_PROGRESS_KEY = "XpProgress";
    private static final String XP_TOTAL_KEY = "XpTotal";

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Runs only for server-side players, since everything below changes server state.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide()) return;
        // Spectator-mode players don't lose anything on death, so there's nothing to insure.
        if (player.isSpectator()) return;
        // Respect a world's own keepInventory gamerule -- if it's already on, vanilla handles
        // everything itself and there's nothing for us to safeguard.
        if (player.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) return;
        if (!shouldKeepItems(player, event.getSource())) return;
        // keepItems and keepExperience are checked independently -- you could keep your items only,
        // experience only, or both. (If both come out false, there's nothing to insure at all.)
        if (!Config.keepItems && !Config.keepExperience) return;

        // Keys are added only for the parts that are enabled, so onClone can tell what to restore
        // from which keys are present.
        CompoundTag insurance = new CompoundTag();
        if (Config.keepItems) {
            // Snapshot the vanilla inventory -- main slots, armor slots, and the offhand slot.
            insurance.put(INVENTORY_KEY, player.getInventory().save(new ListTag()));

            // Curios accessory slots are stored separately from the vanilla inventory; only saved
            // when Curios is installed.
            ListTag curios = CuriosCompat.saveCurios(player);
            if (curios != null) insurance.put(CURIOS_KEY, curios);
        }
        if (Config.keepExperience) {
            // Saved here and restored onto the new player in onClone().
            insurance.putInt(XP_LEVEL_KEY, player.experienceLevel);
            insurance.putFloat(XP_PROGRESS_KEY, player.experienceProgress);
            insurance.putInt(XP_TOTAL_KEY, player.totalExperience);
        }
        // This tag is the only flag the drop handlers check. Drops and XP orbs are produced later
        // in the same death, so it must be written here first.
        player.getPersistentData().put(INSURANCE_TAG, insurance);

        if (Config.debugLogging) {
            LOGGER.info("Item insurance triggered for {} (kept{}{}).",
                player.getGameProfile().getName(),
                Config.keepItems ? " inventory" : "",
                Config.keepExperience ? " experience" : "");
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // Re-checks keepItems instead of trusting the tag alone. With only experience insured the
        // tag still exists, but items must still drop.
        if (Config.keepItems && event.getEntity() instanceof ServerPlayer player
                && player.getPersistentData().contains(INSURANCE_TAG)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        // Mirror of onLivingDrops for XP. When only items are insured, the orbs still drop.
        if (!Config.keepExperience) return;
        if (event.getEntity() instanceof ServerPlayer player
                && player.getPersistentData().contains(INSURANCE_TAG)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Clones that are not deaths are ignored, so the snapshot only applies after a real death.
        if (!event.isWasDeath() || !(event.getEntity() instanceof ServerPlayer newPlayer)) return;
        CompoundTag oldData = event.getOriginal().getPersistentData();
        if (!oldData.contains(INSURANCE_TAG)) return;

        CompoundTag insurance = oldData.getCompound(INSURANCE_TAG);
        // Each part of the snapshot was only saved if the matching config was on at the time of
        // death (see onLivingDeath) -- checked by key presence here too, rather than re-reading
        // Config.keepItems/keepExperience now.
        if (insurance.contains(INVENTORY_KEY)) {
            // Overwrites the new player's inventory with the saved slots. The old body's drops
            // were cancelled, so items are not duplicated.
            newPlayer.getInventory().load(insurance.getList(INVENTORY_KEY, Tag.TAG_COMPOUND));
        }
        if (insurance.contains(XP_LEVEL_KEY)) {
            // The three XP values were saved together, so the presence of XP_LEVEL_KEY means the
            // other two are there as well.
            newPlayer.experienceLevel = insurance.getInt(XP_LEVEL_KEY);
            newPlayer.experienceProgress = insurance.getFloat(XP_PROGRESS_KEY);
            newPlayer.totalExperience = insurance.getInt(XP_TOTAL_KEY);
        }
        // Curios are restored later, in onRespawn().
        if (insurance.contains(CURIOS_KEY)) {
            // Parked on the new player's data because onRespawn only sees the new player, not the
            // original.
            newPlayer.getPersistentData().put(PENDING_CURIOS_TAG, insurance.getList(CURIOS_KEY, Tag.TAG_COMPOUND));
        }

        oldData.remove(INSURANCE_TAG); // one-time use only -- don't let this stale data linger
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag data = player.getPersistentData();
        // Present only when curios were saved at death.
        if (!data.contains(PENDING_CURIOS_TAG)) return;

        CuriosCompat.loadCurios(player, data.getList(PENDING_CURIOS_TAG, Tag.TAG_COMPOUND));
        // Cleared even when Curios is not loaded, so the saved list is applied at most once.
        data.remove(PENDING_CURIOS_TAG);
    }

    // --- Internal helpers -----------------------------------------------------------------------

    private static boolean shouldKeepItems(ServerPlayer player, DamageSource source) {
        // Killer check -- triggers regardless of how far away the boss actually is.
        if (Config.triggerOnKilledByBoss && source != null) {
            // Checks both the attacker and the entity that actually hit (e.g. a projectile).
            if (isBoss(source.getEntity()) || isBoss(source.getDirectEntity())) return true;
        }

        // Radius check -- triggers for any death, as long as a boss was nearby enough at the time.
        if (Config.triggerOnNearbyBoss && Config.bossRadius > 0) {
            // The inflated box reaches about 1.7 × radius at its corners. The squared-distance
            // test below trims it to a sphere. Example: radius 32 gives radiusSq 1024, while a box
            // corner sits about 55 blocks away.
            double radius = Config.bossRadius;
            AABB searchBox = player.getBoundingBox().inflate(radius);
            // The player itself is excluded, and isBoss filters candidates before any distance
            // check.
            List<Entity> nearby = player.level().getEntities(player, searchBox, BossKeepInventoryHandler::isBoss);
            double radiusSq = radius * radius;
            for (Entity boss : nearby) {
                // Compares entity positions, not hitboxes. A large boss whose body crosses the
                // radius but whose position lies outside does not count.
                if (player.distanceToSqr(boss) <= radiusSq) return true;
            }
        }

        return false;
    }

    private static boolean isBoss(Entity entity) {
        if (entity == null) return false;
        // The type ID, e.g. minecraft:wither, is matched against the parsed config sets.
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (Config.bossBlacklist.contains(id)) return false;           // explicit opt-out always wins
        if (Config.bossEntities.contains(id)) return true;             // explicit opt-in
        // Reflection runs only when neither list decided the result.
        return Config.autoDetectBossBars && hasVisibleBossBar(entity); // opt-in fallback via boss bar
    }

    // Detects a boss bar by reflectively reading any BossEvent fields declared in the entity's
    // class hierarchy and checking whether one of them is a visible ServerBossEvent.
    private static boolean hasVisibleBossBar(Entity entity) {
        for (Field field : getBossEventFields(entity.getClass())) {
            try {
                // Visibility is read at call time, so a boss whose bar is currently hidden does
                // not count. BossEvent fields that hold anything other than a ServerBossEvent are
                // ignored.
                if (field.get(entity) instanceof ServerBossEvent bossEvent && bossEvent.isVisible()) {
                    return true;
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                // Skip any field that can't be read and keep checking the rest.
            }
        }
        return false;
    }

    /**
     * Keyed by runtime class. Empty lists are cached too, so classes without boss fields skip the
     * hierarchy walk on later calls. computeIfAbsent on a ConcurrentHashMap is atomic per key.
     */
    private static final Map<Class<?>, List<Field>> BOSS_FIELD_CACHE = new ConcurrentHashMap<>();

    // Lazily computed + cached per entity class.
    private static List<Field> getBossEventFields(Class<?> entityClass) {
        return BOSS_FIELD_CACHE.computeIfAbsent(entityClass, BossKeepInventoryHandler::findBossEventFields);
    }

    private static List<Field> findBossEventFields(Class<?> entityClass) {
        List<Field> fields = new ArrayList<>();
        // Walks up to, but not including, Object. A subclass's fields are collected before its
        // superclass's.
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            Field[] declared;
            try {
                declared = c.getDeclaredFields();
            } catch (LinkageError | RuntimeException ignored) {
                // Classes in the hierarchy may not resolve reflectively at all -- skip the whole
                // class, not just a field within it.
                continue;
            }
            for (Field field : declared) {
                try {
                    // Accepts fields declared as BossEvent or any subtype. The narrowing to
                    // ServerBossEvent happens at read time.
                    if (!BossEvent.class.isAssignableFrom(field.getType())) continue;
                    // Done once here so later reads of cached fields pass access checks. A field
                    // whose setAccessible throws is left out.
                    field.setAccessible(true);
                    fields.add(field);
                } catch (LinkageError | RuntimeException ignored) {
                }
            }
        }
        return fields;
    }
}
