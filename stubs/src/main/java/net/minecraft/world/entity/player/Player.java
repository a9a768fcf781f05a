// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;
    /**
     * Set directly here; Minecraft derives spectator status from the player's game mode.
     */
    public boolean spectator;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.byString("player"), level);
        this.gameProfile = gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public boolean isSpectator() {
        return spectator;
    }
}
