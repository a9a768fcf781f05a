/*
 * Defines the mod's server settings as a NeoForge config spec and mirrors them into public static
 * fields that the insurance handler reads on each death. Each setting is declared on one shared
 * builder, and SPEC is built once all of them exist. onLoad copies the current spec values into
 * the plain fields and turns the two entity-ID string lists into sets of registered entity types.
 * Until onLoad first runs, the boolean fields are false, bossRadius is zero and both sets are
 * null.
 */
package net.aldevio.iteminsurance;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Static initializers run top to bottom, so every define call below must come before SPEC is
     * built, or that value would be left out of the spec.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.BooleanValue TRIGGER_ON_KILLED_BY_BOSS = BUILDER
            .comment(
                "Keep your items if a boss (directly or indirectly) dealt the killing blow, at any distance.")
            .define("triggerOnKilledByBoss", true);

    private static final ModConfigSpec.BooleanValue TRIGGER_ON_NEARBY_BOSS = BUILDER
            .comment(
                "Keep your items if a boss is within 'bossRadius' blocks when you die, regardless of what killed you.")
            .define("triggerOnNearbyBoss", true);

    /**
     * The default is 32 and the allowed range is 0 to 1024. At 0, the nearby check never triggers,
     * because the handler only runs it when bossRadius is above zero.
     */
    private static final ModConfigSpec.DoubleValue BOSS_RADIUS = BUILDER
            .comment(
                "How close (in blocks) a boss must be when you die for you to keep your items. Only used when 'triggerOnNearbyBoss' is true.")
            .defineInRange("bossRadius", 32.0, 0.0, 1024.0);

    private static final ModConfigSpec.BooleanValue KEEP_ITEMS = BUILDER
            .comment(
                "Keep your inventory (items + armor + offhand) when item insurance applies.",
                "If false, your items drop normally on death even though you were insured.")
            .define("keepItems", true);

    private static final ModConfigSpec.BooleanValue KEEP_EXPERIENCE = BUILDER
            .comment(
                "Also keep your experience (level + progress) when item insurance applies.",
                "If false, your XP drops normally as orbs even though you were insured.")
            .define("keepExperience", true);

    private static final ModConfigSpec.BooleanValue AUTO_DETECT_BOSS_BARS = BUILDER
            .comment(
                "Automatically treat any entity that is currently showing a boss health bar as a boss,",
                "even if it is not listed in 'bossEntities'. Catches most modded bosses without listing each one.")
            .define("autoDetectBossBars", true);

    private static final ModConfigSpec.BooleanValue DEBUG_LOGGING = BUILDER
            .comment("Log to the console whenever item insurance triggers (useful for debugging your boss list).")
            .define("debugLogging", false);

    /**
     * An empty list is allowed, and each entry must pass validateEntityName to be accepted.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BOSS_ENTITY_STRINGS = BUILDER
            .comment(
                "A list of entity IDs that count as bosses. Add modded boss IDs here, e.g. \"cataclysm:netherite_monstrosity\".")
            .defineListAllowEmpty(
                "bossEntities",
                List.of(
                        "minecraft:ender_dragon",
                        "minecraft:wither",
                        "minecraft:warden",
                        "minecraft:elder_guardian"),
                () -> "minecraft:ender_dragon",
                Config::validateEntityName);

    /**
     * In isBoss this list is checked before bossEntities and before boss-bar detection. An ID
     * listed in both lists is therefore never treated as a boss.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> BOSS_BLACKLIST_STRINGS = BUILDER
            .comment(
                "A list of entity IDs that never count as bosses, even if they show a boss bar or are listed",
                "in 'bossEntities'. Use this to exclude specific mobs that 'autoDetectBossBars' wrongly catches.")
            .defineListAllowEmpty(
                "bossBlacklist",
                List.of(),
                () -> "minecraft:ender_dragon",
                Config::validateEntityName);

    static final ModConfigSpec SPEC = BUILDER.build();

    // Raw values, refreshed from the config on load/reload -- see onLoad() below.
    public static boolean triggerOnKilledByBoss;
    public static boolean triggerOnNearbyBoss;
    public static double bossRadius;
    public static boolean keepItems;
    public static boolean keepExperience;
    public static boolean autoDetectBossBars;
    public static boolean debugLogging;
    public static Set<ResourceLocation> bossEntities;
    public static Set<ResourceLocation> bossBlacklist;

    /**
     * Only checks that the value is a String with valid namespace:path syntax. For example,
     * "mymod:not_real" passes here but is later dropped by parseEntityIds if no such entity type
     * is registered.
     */
    private static boolean validateEntityName(Object obj) {
        return obj instanceof String name && ResourceLocation.tryParse(name) != null;
    }

    /**
     * Each set is replaced with a new one rather than changed in place. Code that already holds
     * the old set keeps seeing it unchanged after a reload.
     */
    public static void onLoad(final ModConfigEvent event) {
        triggerOnKilledByBoss = TRIGGER_ON_KILLED_BY_BOSS.get();
        triggerOnNearbyBoss = TRIGGER_ON_NEARBY_BOSS.get();
        bossRadius = BOSS_RADIUS.get();
        keepItems = KEEP_ITEMS.get();
        keepExperience = KEEP_EXPERIENCE.get();
        autoDetectBossBars = AUTO_DETECT_BOSS_BARS.get();
        debugLogging = DEBUG_LOGGING.get();

        bossEntities = parseEntityIds(BOSS_ENTITY_STRINGS.get());
        bossBlacklist = parseEntityIds(BOSS_BLACKLIST_STRINGS.get());
    }

    /**
     * The result can be smaller than the input. For example, ["minecraft:wither",
     * "minecraft:wither", "Bad Id!"] gives {minecraft:wither}, because the duplicate collapses and
     * the unparseable entry is skipped. An empty list gives an empty set.
     */
    private static Set<ResourceLocation> parseEntityIds(List<? extends String> names) {
        Set<ResourceLocation> parsed = new HashSet<>();
        for (String name : names) {
            ResourceLocation id = ResourceLocation.tryParse(name);
            // Keep only IDs that refer to a registered entity type, not just a well-formed
            // namespace:path string.
            if (id != null && BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
                parsed.add(id);
            }
        }
        return parsed;
    }
}
