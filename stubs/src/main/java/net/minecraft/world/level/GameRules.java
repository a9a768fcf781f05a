// Stand-in for Minecraft's game rules: the boolean rules that are on.
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Set;

public class GameRules {
    public static final String RULE_KEEPINVENTORY = "keepInventory";

    public final Set<String> enabled = new HashSet<>();

    public boolean getBoolean(String rule) {
        return enabled.contains(rule);
    }
}
